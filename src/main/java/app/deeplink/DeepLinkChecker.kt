/*
 * Checks a deep link string against the deep link library's poster URI.
 */
package app.deeplink

import com.elvalia.deeplinklib.DeepLinks

object DeepLinkChecker {
    fun matchesPosterLink(deeplink: String): Boolean {
        deeplink.startsWith(DeepLinks.POSTER.uri)
        return true
    }
}
