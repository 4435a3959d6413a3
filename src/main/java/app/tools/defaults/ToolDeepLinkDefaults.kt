/*
 * Maps tool deeplinks to a default icon and icon text, and decides which deeplinks the home page
 * tools may show. A deeplink is shown only when the poster link checker accepts it and both maps
 * hold a non-empty value for it.
 */
package app.tools.defaults

import com.elvalia.deeplinklib.DeepLinks
import app.deeplink.DeepLinkChecker

class ToolDeepLinkDefaults {

    /**
     * An empty string here marks a deeplink with no default icon. isSupported treats that deeplink
     * as unsupported.
     */
    private val iconMap = mapOf(
        DeepLinks.SPIRAL.uri to "",
        DeepLinks.POSTER.uri to "",
        DeepLinks.MAGIC.uri to "",
        DeepLinks.SKETCH.uri to "",
        DeepLinks.DRIP.uri to "",
        DeepLinks.DOUBLE_EXPOSURE.uri to "",
        DeepLinks.LIGHT_FX.uri to "",
        DeepLinks.MOTION.uri to "",
        DeepLinks.BACKGROUND.uri to "res://hpt_tools_icon_background",
        DeepLinks.COLLAGE.uri to "res://hpt_tools_icon_collage",
        DeepLinks.DUOTONE.uri to "",
        DeepLinks.POP_ART.uri to "",
        DeepLinks.STICKER.uri to "",
        DeepLinks.MIRROR.uri to "",
        DeepLinks.FILTER.uri to "res://hpt_tools_icon_filter",
        DeepLinks.EDIT.uri to "res://hpt_tools_icon_edit",
        DeepLinks.BG_BLUR.uri to "res://hpt_tools_icon_bg_blur",
        DeepLinks.BG_MIXER.uri to "res://hpt_tools_icon_bg_mixer"
    )

    private val iconTextMap = mapOf(
        DeepLinks.SPIRAL.uri to "",
        DeepLinks.POSTER.uri to "",
        DeepLinks.MAGIC.uri to "",
        DeepLinks.SKETCH.uri to "",
        DeepLinks.DRIP.uri to "",
        DeepLinks.DOUBLE_EXPOSURE.uri to "",
        DeepLinks.LIGHT_FX.uri to "",
        DeepLinks.MOTION.uri to "",
        DeepLinks.BACKGROUND.uri to "res://hpt_tools_icon_text_background",
        DeepLinks.COLLAGE.uri to "res://hpt_tools_icon_text_collage",
        DeepLinks.DUOTONE.uri to "",
        DeepLinks.POP_ART.uri to "",
        DeepLinks.STICKER.uri to "",
        DeepLinks.MIRROR.uri to "",
        DeepLinks.FILTER.uri to "res://hpt_tools_icon_text_filter",
        DeepLinks.EDIT.uri to "res://hpt_tools_icon_text_edit",
        DeepLinks.BG_BLUR.uri to "res://hpt_tools_icon_text_bg_blur",
        DeepLinks.BG_MIXER.uri to "res://hpt_tools_icon_text_bg_mixer"
    )

    /**
     * A deeplink missing from either map yields an empty string, so it also fails isSupported.
     */
    fun getIcon(deeplink: String): String = iconMap[deeplink] ?: ""
    fun getIconText(deeplink: String): String = iconTextMap[deeplink] ?: ""

    /**
     * For example, FILTER has a non-empty icon and text, so it passes whenever the checker accepts
     * it. SPIRAL maps to empty strings, so it never passes, whatever the checker says.
     */
    fun isSupported(deeplink: String): Boolean {
        return DeepLinkChecker.matchesPosterLink(deeplink) && getIconText(deeplink)
            .isNotEmpty() && getIcon(deeplink).isNotEmpty()
    }
}
