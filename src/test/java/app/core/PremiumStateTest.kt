/*
 * Checks that recording a test purchase through PremiumHelper's billing turns the app's premium
 * checks from false to true. Both PremiumHelperFacade and AppVersionProvider are asserted false
 * before the purchase and true after it.
 */
package app.core

import com.telriro.premiumhelper.PremiumHelper
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

// The Application feeds the premium state to AppVersionProvider (on a background dispatcher).
@RunWith(RobolectricTestRunner::class)
class PremiumStateTest {

    @Test
    fun premiumStateFollowsBilling() {
        val app = RuntimeEnvironment.getApplication()
        val helper = PremiumHelper.getInstance()

        assertFalse(PremiumHelperFacade.isPremium())
        assertFalse(AppVersionProvider.isAppPro(app))

        helper.billing.recordTestPurchase("premium_test")

        assertTrue(PremiumHelper.P.a().C0().value)
        // AppVersionProvider can lag the purchase, so it is polled every 10 ms for up to 5 seconds
        // before the final asserts.
        val deadline = System.currentTimeMillis() + 5_000
        while (!AppVersionProvider.isAppPro(app) && System.currentTimeMillis() < deadline) Thread.sleep(10)
        assertTrue(AppVersionProvider.isAppPro(app))
        assertTrue(PremiumHelperFacade.isPremium())
    }
}
