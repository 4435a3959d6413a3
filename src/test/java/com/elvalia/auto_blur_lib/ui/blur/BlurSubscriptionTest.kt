/*
 * Checks the blur screen's pro flow. A blank bitmap in BlurBitmapStore lets BlurActivity start,
 * and the pro button opens SubscriptionFragment. The purchase button is then pressed twice: once
 * as is, and once after a test purchase is approved for the configured features. Each click idles
 * the main looper so fragment transactions and view changes settle before the assertions. tearDown
 * stops the server, empties the bitmap store and clears test purchases, so what these shared
 * objects hold does not carry into the next test.
 */
package com.elvalia.auto_blur_lib.ui.blur

import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import app.core.AppVersionProvider
import com.elvalia.background_eraser.R
import com.elvalia.billinguilib.fragment.SubscriptionFragment
import com.telriro.premiumhelper.ConfigKeys
import com.telriro.premiumhelper.PremiumHelper
import common.BlurBitmapStore
import localserver.LocalContentServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BlurSubscriptionTest {

    private val server = LocalContentServer()

    @After
    fun tearDown() {
        server.stop()
        BlurBitmapStore.setSourceBitmap(null)
        PremiumHelper.getInstance().billing.clearTestPurchases()
    }

    @Test
    fun proButtonOpensSubscriptionWhereOnlyTheTestsPurchaseMakesTheScreenPro() {
        AppVersionProvider.baseUrl = server.start()
        // BlurActivity is given its photo through BlurBitmapStore, as in the other blur tests; a
        // 60x60 blank bitmap is enough here.
        BlurBitmapStore.setSourceBitmap(Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888))
        val activity = Robolectric.buildActivity(BlurActivity::class.java).setup().get()
        val proLayout = activity.findViewById<View>(R.id.proLayout)
        click(activity.findViewById(R.id.proButton))
        // The cast throws ClassCastException if the container holds anything else, and a null
        // result fails the test at this point.
        val subscription = activity.supportFragmentManager.findFragmentById(R.id.pro_fragment_container) as SubscriptionFragment
        val buy = subscription.requireView().findViewById<View>(com.elvalia.billinguilib.R.id.purchaseButton)
        // The store stand-in refuses the purchase: the screen stays not pro.
        click(buy)
        assertFalse(AppVersionProvider.isAppPro(activity))
        assertEquals(View.VISIBLE, proLayout.visibility)
        // With the test's own approval the purchase goes through: its result closes the screen and applies the flag.
        with(PremiumHelper.getInstance()) { billing.approveTestPurchase(configuration.get(ConfigKeys.FEATURES)) }
        click(buy)
        // A null lookup means the subscription fragment was removed from its container.
        assertNull(activity.supportFragmentManager.findFragmentById(R.id.pro_fragment_container))
        assertEquals(View.GONE, proLayout.visibility)
    }

    /**
     * Idling after each click runs everything the click posted to the main looper before the next
     * assertion.
     */
    private fun click(view: View) {
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
