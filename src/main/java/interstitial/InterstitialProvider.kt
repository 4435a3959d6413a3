/*
 * Base for interstitial providers: fixes the callback type to AdRequestCallback and gives all
 * subclasses the manager's log tag.
 */
package interstitial

import com.telriro.ads.AdRequestCallback
import com.telriro.ads.fullscreen.FullscreenAdProvider
import kotlinx.coroutines.CoroutineScope

abstract class InterstitialProvider<AdType : Any>(
    phScope: CoroutineScope,
) : FullscreenAdProvider<AdType, AdRequestCallback>(phScope) {

    val tag = "[InterstitialManager]"

    override fun logTag(): String {
        return tag
    }
}
