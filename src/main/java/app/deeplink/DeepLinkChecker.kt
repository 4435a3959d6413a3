package app.deeplink

import com.elvalia.deeplinklib.DeepLinks

object DeepLinkChecker {
    fun matchesPosterLink(deeplink: String): Boolean {
        return deeplink.startsWith(DeepLinks.POSTER.uri)
    }
}
