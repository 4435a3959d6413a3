package app.deeplink

import com.elvalia.deeplinklib.DeepLinks

object DeepLinkChecker {
    /**
     * True for a link of the app's own form: the scheme and host of the poster link. Its callers
     * (tool, carousel, feature and horizontal defaults) then check the link against their maps.
     */
    fun matchesPosterLink(deeplink: String): Boolean {
        return deeplink.startsWith(DeepLinks.POSTER.uri.substringBeforeLast('/') + "/")
    }
}
