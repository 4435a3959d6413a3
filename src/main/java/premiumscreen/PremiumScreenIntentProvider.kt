package premiumscreen

import android.content.Context
import android.content.Intent
import com.telriro.premium.delegate.PremiumScreenType

/** Gives the Intent of a paywall screen, or null when that screen cannot be shown now. */
interface PremiumScreenIntentProvider {
    fun createIntent(context: Context, screenType: PremiumScreenType, productId: String?): Intent?
}
