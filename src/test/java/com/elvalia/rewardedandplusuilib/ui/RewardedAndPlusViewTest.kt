/*
 * A Robolectric test places RewardedAndPlusView in a plain AppCompatActivity and wires its two
 * holders to the reward-ad gate and to the paywall. It checks that a rewarded ad that is not shown
 * unlocks nothing while the PRO holder stays visible, and that the PRO holder starts the relaunch
 * activity. Test purchases are cleared first, so the premium state starts empty.
 */
package com.elvalia.rewardedandplusuilib.ui

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.core.PremiumHelperFacade
import com.telriro.premiumhelper.PremiumHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import rewardad.RewardAdGate
import rewardedandplusuilib.R

@RunWith(RobolectricTestRunner::class)
class RewardedAndPlusViewTest {

    @Test
    fun withoutAnAdTheBarStillOffersThePaywall() {
        PremiumHelper.getInstance().billing.clearTestPurchases()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val bar = RewardedAndPlusView(activity).also { activity.setContentView(it) }
        // null means the ad callback never ran; false means it ran and reported that no ad was
        // shown.
        var adShown: Boolean? = null
        // Wired the way the editors wire it: watch an ad for this module, or go PRO.
        bar.onRewardedHolderClicked = {
            RewardAdGate.showRewardedAd("magiclib", activity, { adShown = it }, { })
        }
        bar.onProHolderClicked = { PremiumHelperFacade.showPaywall(activity, "magiclib") }
        bar.setViewState(RewardedAndPlusViewState("magiclib", 3, true, 0))
        bar.show()

        bar.findViewById<View>(R.id.rewardedHolder).performClick()
        // The ad gate's callback is posted to the main looper, so adShown is only set after
        // idling.
        shadowOf(Looper.getMainLooper()).idle()
        // The ad stand-in has no ad: nothing is unlocked and PRO stays on offer.
        assertEquals(false, adShown)
        // With no ad shown, magiclib stays locked.
        assertFalse(RewardAdGate.isRewarded("magiclib"))
        val proHolder = bar.findViewById<View>(R.id.proHolder)
        assertEquals(View.VISIBLE, proHolder.visibility)
        assertTrue(RewardedAndPlusViewState("magiclib", 3, true, 0).isPremiumAvailable(activity))

        proHolder.performClick()
        // The paywall is checked through the class name of the activity it starts.
        assertEquals(
            "com.telriro.premium.base.relaunch.RelaunchActivity",
            shadowOf(activity).nextStartedActivity.component!!.className
        )
    }
}
