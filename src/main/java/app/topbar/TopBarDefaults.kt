package app.topbar

import com.elvalia.deeplinklib.DeepLinks

/**
 * Fallback resolver for the optional top bar icons, by deeplink:
 *
 *  - history icon for AI Avatar history  (DeepLinks.AI_AVATAR_HISTORY)
 *  - settings icon for app settings      (DeepLinks.APP_SETTINGS)
 *
 * Only consulted when the JSON leaves an icon's image path null.
 */
class TopBarDefaults {

    /**
     * Keys are full deeplink URIs, so a lookup needs an exact string match.
     */
    private val iconsByDeeplink: Map<String, String> = mapOf(
        DeepLinks.APP_SETTINGS.uri to "res://hpt_top_bar_icon",
        DeepLinks.AI_AVATAR_HISTORY.uri to "res://hpt_top_bar_history_icon",
    )

    /**
     * An unlisted deeplink returns null, which makes TopBarMapper drop that icon.
     */
    fun iconFor(deeplink: String): String? = iconsByDeeplink[deeplink]

    /** The title text asset is name-based, not deeplink-based. */
    fun titleText(): String = "res://hpt_top_bar_title_text"
}
