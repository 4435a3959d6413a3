package interstitial

import androidx.appcompat.app.AppCompatActivity
import app.core.PremiumHelperFacade
import com.telriro.ads.AdError
import com.telriro.ads.AdRequestCallback
import com.telriro.premiumhelper.PremiumHelper
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class InterstitialAdManagerTest {

    @Test
    fun withoutAnAdNothingShowsAndTheCallerGoesOn() {
        val helper = PremiumHelper.getInstance()
        helper.billing.clearTestPurchases()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

        // The editors' call: it returns at once and they go on with their own work.
        PremiumHelperFacade.showInterstitialAd(activity)

        var failure: AdError? = null
        var showed = false
        helper.adManager.showInterstitialAd(activity, object : AdRequestCallback() {
            override fun onAdShowed() {
                showed = true
            }

            override fun onAdFailedToShow(error: AdError) {
                failure = error
            }
        })
        // The ad stand-in has no ad: the caller is told so and no ad screen opens. The app is in the
        // foreground (androidx.startup's ProcessLifecycleOwner sees the activity).
        assertNotNull(failure)
        assertNotEquals(AdError.AppIsInBackground, failure)
        assertFalse(showed)
        assertFalse(helper.adManager.interstitialManager.isAdReady())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun aReturnFromALinkIsIgnoredOnlyOnce() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val helper = PremiumHelper.getInstance()

        // The editors' call before they open the store; then the user leaves and comes back.
        PremiumHelperFacade.ignoreNextAppStart()
        controller.pause().stop()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(helper.isNextAppStartIgnored)
        controller.start().resume()

        // Later returns are app starts again.
        assertFalse(helper.isNextAppStartIgnored)
    }
}
