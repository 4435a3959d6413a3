package app.core

import android.app.Application
import com.telriro.premiumhelper.PremiumHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

// The plain Application until PhotoLibApplication builds; the test feeds setPremium the way its
// onCreate does.
@Config(application = Application::class)
@RunWith(RobolectricTestRunner::class)
class PremiumStateTest {

    @Test
    fun premiumStateFollowsBilling() {
        val app = RuntimeEnvironment.getApplication()
        val helper = PremiumHelper.initialize(app)
        val scope = CoroutineScope(Dispatchers.Unconfined)
        PremiumHelper.P.a().C0()
            .onEach { premium -> AppVersionProvider.setPremium(app, premium) }
            .launchIn(scope)

        assertFalse(PremiumHelperFacade.isPremium())
        assertFalse(AppVersionProvider.isAppPro(app))

        helper.billing.recordTestPurchase("premium_test")

        assertTrue(PremiumHelper.P.a().C0().value)
        assertTrue(AppVersionProvider.isAppPro(app))
        assertTrue(PremiumHelperFacade.isPremium())
        scope.cancel()
    }
}
