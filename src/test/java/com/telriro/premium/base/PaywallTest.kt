/*
 * Checks the premium path from the home page. The crown icon starts the paywall activity, which
 * shows the store price; its CTA purchase fails. Purchases through PremiumHelper keep failing
 * until the test billing approves the SKU, after which AppVersionProvider reports pro, a premium
 * tool item is unlocked and the crown hides. State is shared through the PremiumHelper singleton,
 * which is why test purchases are cleared first, and through the analytics shadow that records
 * logged events.
 */
package com.telriro.premium.base

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.core.AppVersionProvider
import com.elvalia.background_eraser.AppStartTest
import com.elvalia.homepagelib.HomePageView
import com.elvalia.homepagelib.Ids
import com.elvalia.photoactivity.PhotoActivity
import com.elvalia.rewardedandplusuilib.ui.RewardedAndPlusViewState
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.billing.PremiumOffer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// The test also feeds the premium state to AppVersionProvider at once: the Application's own
// collector runs on a background dispatcher.
@Config(
    shadows = [AppStartTest.ShadowFirebaseAnalytics::class],
    instrumentedPackages = ["com.google.firebase.analytics"]
)
@RunWith(RobolectricTestRunner::class)
class PaywallTest {

    /**
     * Unconfined starts the collector on the caller's thread and resumes it on whichever thread
     * emits, with no dispatch hop. AppVersionProvider is therefore updated during the emission,
     * not at some later scheduled time.
     */
    private val scope = CoroutineScope(Dispatchers.Unconfined)

    @After
    fun tearDown() {
        // Cancelling stops the collector, so it cannot keep writing into AppVersionProvider after
        // the test ends.
        scope.cancel()
    }

    @Test
    fun crownOpensPaywallAndOnlyTheTestsPurchaseMakesThePageProHidesItAndUnlocksAProItem() {
        val app = RuntimeEnvironment.getApplication()
        val helper = PremiumHelper.getInstance()
        // The helper outlives a test in this process; start unpaid.
        helper.billing.clearTestPurchases()
        // launchIn ties this collection to scope, which tearDown cancels; it is started before any
        // screen opens so every later change is forwarded.
        helper.C0().onEach { AppVersionProvider.setPremium(app, it) }.launchIn(scope)

        val home = Robolectric.buildActivity(PhotoActivity::class.java, Intent()).setup().get()
        // Runs 100 idle rounds and sleeps 20 ms only while the home page view is still missing;
        // once the view is found, the remaining rounds only idle.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (home.findViewById<View>(Ids.homePageView) == null) Thread.sleep(20)
        }
        val crown = home.findViewById<HomePageView>(Ids.homePageView)!!.binding.imageViewIconOne
        assertEquals(View.VISIBLE, crown.visibility)

        // The crown routes through the launcher's SUBSCRIPTION deep link to the paywall.
        crown.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val paywallIntent = shadowOf(home).nextStartedActivity
        // The target is checked as a class name string and then loaded by reflection below.
        assertEquals("com.telriro.premium.base.relaunch.RelaunchActivity", paywallIntent.component!!.className)

        // Class.forName returns Class<*>, so the cast to Class<Activity> that buildActivity needs
        // is unchecked.
        @Suppress("UNCHECKED_CAST")
        val paywallClass = Class.forName(paywallIntent.component!!.className) as Class<Activity>
        val paywall = Robolectric.buildActivity(paywallClass, paywallIntent).setup().get()
        // The store's catalogue gives the offer its price; the CTA's purchase is refused.
        val price = paywall.findViewById<TextView>(com.telriro.premiumhelper.R.id.tvPriceCurrent)
        // Same polling pattern as above, ending once the price text has been filled from the
        // store's catalogue.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (price.text.isEmpty()) Thread.sleep(20)
        }
        assertEquals("US\$4.99", price.text.toString())
        assertEquals(View.GONE, paywall.findViewById<View>(com.telriro.premiumhelper.R.id.progress).visibility)
        val cta = paywall.findViewById<TextView>(com.telriro.premiumhelper.R.id.btnCta)
        assertTrue(cta.text.isNotBlank())
        cta.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The shadow logs pairs of event name and bundle; last picks the most recent
        // purchase_failed, so failures logged earlier in the process are ignored.
        val failed = AppStartTest.ShadowFirebaseAnalytics.logged.last { it.first == "purchase_failed" }.second!!
        assertEquals(3, failed.getInt("response_code"))
        assertFalse(PremiumHelper.getInstance().isPremium())

        val offer = PremiumOffer.Static("premium_subscription", null)
        // first() takes the flow's first result, and runBlocking holds the test thread until that
        // result arrives.
        val refused = runBlocking { helper.launchPurchaseFlow(paywall, offer).first() }
        assertFalse(refused.isSuccess)
        assertFalse(AppVersionProvider.isAppPro(app))
        // A selected premium item of a tool still asks for PRO (or an ad).
        val proItem = RewardedAndPlusViewState("magiclib", 3, true, 0)
        // Before any purchase, the premium item reports that it is still behind PRO.
        assertTrue(proItem.isPremiumAvailable(app))

        // After the SKU is approved in the test billing, the next launchPurchaseFlow for that
        // offer succeeds.
        helper.billing.approveTestPurchase(offer.sku)
        val bought = runBlocking { helper.launchPurchaseFlow(paywall, offer).first() }
        assertTrue(bought.isSuccess)
        assertTrue(AppVersionProvider.isAppPro(app))
        // With pro the item is unlocked: no PRO offer and no ad for it.
        assertFalse(proItem.isPremiumAvailable(app))
        assertEquals(View.GONE, proItem.getProVisibility())

        // The crown's visibility changes through work posted to the main looper, so the looper is
        // idled before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, crown.visibility)
    }
}
