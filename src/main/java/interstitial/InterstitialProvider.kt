package interstitial

import com.telriro.ads.b_2
import com.telriro.ads.fullscreen.FullscreenAdProvider
import kotlinx.coroutines.CoroutineScope

abstract class InterstitialProvider<AdType : Any>(
    phScope: CoroutineScope,
) : FullscreenAdProvider<AdType, b_2>(phScope) {

    /**
     * Same tag as the manager, so provider and manager logs share a prefix.
     */
    val tag = "[InterstitialManager]"

    override fun c(): String {
        return tag
    }
}
