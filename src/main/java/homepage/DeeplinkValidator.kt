/*
 * Accepts a deeplink only when DeepLinkChecker matches it as a poster link.
 */
package homepage

import app.deeplink.DeepLinkChecker

class DeeplinkValidator {
    
    fun isValidDeeplink(deeplink: String): Boolean {
        return DeepLinkChecker.matchesPosterLink(deeplink)
    }
}
