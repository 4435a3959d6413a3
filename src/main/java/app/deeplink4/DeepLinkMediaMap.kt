/*
 * Looks up the preview resources for a deep link. Three parallel maps, keyed by the same DeepLinks
 * uri strings, give a text resource, an after image and a before/after/preview triple, and one
 * title is shared by every link. Lookups are exact string matches, and a link missing from a map
 * gets empty strings rather than null. isSupported and isComplete combine DeepLinkChecker's
 * poster-link test with these lookups, so a new link must be added to every map for both checks to
 * pass.
 */
package app.deeplink4

import app.deeplink.DeepLinkChecker
import com.elvalia.deeplinklib.DeepLinks
import media.DeepLinkPreview

class DeepLinkMediaMap {

    /**
     * Shared by every deep link; getTitleUri returns it without looking at the link.
     */
    private val titleUri = "res://hpt_horizontals_title"

    /**
     * Text resource per link, read by getTextUri and so by isSupported. The POP_ART key points at
     * the cysatix resource names here and in both maps below.
     */
    private val textUris: Map<String, String> = mapOf(
        DeepLinks.SPIRAL.uri to "res://hpt_horizontals_spiral_text",
        DeepLinks.POSTER.uri to "res://hpt_horizontals_poster_text",
        DeepLinks.MAGIC.uri to "res://hpt_horizontals_magic_text",
        DeepLinks.SKETCH.uri to "res://hpt_horizontals_sketch_text",
        DeepLinks.DRIP.uri to "res://hpt_horizontals_drip_text",
        DeepLinks.DOUBLE_EXPOSURE.uri to "res://hpt_horizontals_double_exposure_text",
        DeepLinks.LIGHT_FX.uri to "res://hpt_horizontals_light_fx_text",
        DeepLinks.MOTION.uri to "res://hpt_horizontals_motion_text",
        DeepLinks.BACKGROUND.uri to "res://hpt_horizontals_background_text",
        DeepLinks.DUOTONE.uri to "res://hpt_horizontals_duotone_text",
        DeepLinks.FILTER.uri to "res://hpt_horizontals_filter_text",
        DeepLinks.MIRROR.uri to "res://hpt_horizontals_mirror_text",
        DeepLinks.POP_ART.uri to "res://hpt_horizontals_cysatix_text",
        DeepLinks.STICKER.uri to "res://hpt_horizontals_sticker_text",
        DeepLinks.COLLAGE.uri to "res://hpt_horizontals_collage_text",
        DeepLinks.SCRAP_BOOK.uri to "res://hpt_horizontals_scrapbook_text"
    )

    /**
     * After-image resource per link; each value matches the after entry for the same key in
     * mediaPairs, so the two maps must be edited together.
     */
    private val afterUris: Map<String, String> = mapOf(
        DeepLinks.SPIRAL.uri to "res://hpt_media_spiral_after",
        DeepLinks.POSTER.uri to "res://hpt_media_poster_after",
        DeepLinks.MAGIC.uri to "res://hpt_media_magic_after",
        DeepLinks.SKETCH.uri to "res://hpt_media_sketch_after",
        DeepLinks.DRIP.uri to "res://hpt_media_drip_after",
        DeepLinks.DOUBLE_EXPOSURE.uri to "res://hpt_media_2x_after",
        DeepLinks.LIGHT_FX.uri to "res://hpt_media_light_fx_after",
        DeepLinks.MOTION.uri to "res://hpt_media_motion_after",
        DeepLinks.BACKGROUND.uri to "res://hpt_media_background_after",
        DeepLinks.DUOTONE.uri to "res://hpt_media_duotone_after",
        DeepLinks.FILTER.uri to "res://hpt_media_filter_after",
        DeepLinks.MIRROR.uri to "res://hpt_media_mirror_after",
        DeepLinks.POP_ART.uri to "res://hpt_media_cysatix_after",
        DeepLinks.STICKER.uri to "res://hpt_media_sticker_after",
        DeepLinks.COLLAGE.uri to "res://hpt_media_collage_after",
        DeepLinks.SCRAP_BOOK.uri to "res://hpt_media_scrapbook_after"
    )

    /**
     * Before, after and preview resources per link; getMedia hands out these map instances
     * directly, and isComplete needs all three strings to be non-empty.
     */
    private val mediaPairs: Map<String, DeepLinkPreview> = mapOf(
        DeepLinks.SPIRAL.uri to DeepLinkPreview(
            "res://hpt_media_spiral_before",
            "res://hpt_media_spiral_after",
            "res://hpt_media_spiral_after"
        ),
        DeepLinks.POSTER.uri to DeepLinkPreview(
            "res://hpt_media_poster_before",
            "res://hpt_media_poster_after",
            "res://hpt_media_poster_after"
        ),
        DeepLinks.MAGIC.uri to DeepLinkPreview(
            "res://hpt_media_magic_before",
            "res://hpt_media_magic_after",
            "res://hpt_media_magic_after"
        ),
        DeepLinks.SKETCH.uri to DeepLinkPreview(
            "res://hpt_media_sketch_before",
            "res://hpt_media_sketch_after",
            "res://hpt_media_sketch_after"
        ),
        DeepLinks.DRIP.uri to DeepLinkPreview(
            "res://hpt_media_drip_before",
            "res://hpt_media_drip_after",
            "res://hpt_media_drip_after"
        ),
        DeepLinks.DOUBLE_EXPOSURE.uri to DeepLinkPreview(
            "res://hpt_media_2x_before",
            "res://hpt_media_2x_after",
            "res://hpt_media_2x_after"
        ),
        DeepLinks.LIGHT_FX.uri to DeepLinkPreview(
            "res://hpt_media_light_fx_before",
            "res://hpt_media_light_fx_after",
            "res://hpt_media_light_fx_after"
        ),
        DeepLinks.MOTION.uri to DeepLinkPreview(
            "res://hpt_media_motion_before",
            "res://hpt_media_motion_after",
            "res://hpt_media_motion_after"
        ),
        DeepLinks.BACKGROUND.uri to DeepLinkPreview(
            "res://hpt_media_background_before",
            "res://hpt_media_background_after",
            "res://hpt_media_background_after"
        ),
        DeepLinks.DUOTONE.uri to DeepLinkPreview(
            "res://hpt_media_duotone_before",
            "res://hpt_media_duotone_after",
            "res://hpt_media_duotone_after"
        ),
        DeepLinks.FILTER.uri to DeepLinkPreview(
            "res://hpt_media_filter_before",
            "res://hpt_media_filter_after",
            "res://hpt_media_filter_after"
        ),
        DeepLinks.MIRROR.uri to DeepLinkPreview(
            "res://hpt_media_mirror_before",
            "res://hpt_media_mirror_after",
            "res://hpt_media_mirror_after"
        ),
        DeepLinks.POP_ART.uri to DeepLinkPreview(
            "res://hpt_media_cysatix_before",
            "res://hpt_media_cysatix_after",
            "res://hpt_media_cysatix_after"
        ),
        DeepLinks.STICKER.uri to DeepLinkPreview(
            "res://hpt_media_sticker_before",
            "res://hpt_media_sticker_after",
            "res://hpt_media_sticker_after"
        ),
        DeepLinks.COLLAGE.uri to DeepLinkPreview(
            "res://hpt_media_collage_before",
            "res://hpt_media_collage_after",
            "res://hpt_media_collage_after"
        ),
        DeepLinks.SCRAP_BOOK.uri to DeepLinkPreview(
            "res://hpt_media_scrapbook_after",
            "res://hpt_media_scrapbook_after",
            "res://hpt_media_scrapbook_after"
        )
    )

    /**
     * An unmapped link gets a new preview of three empty strings, never null, so callers must test
     * the fields rather than the reference.
     */
    fun getMedia(deeplink: String): DeepLinkPreview {
        return mediaPairs[deeplink] ?: DeepLinkPreview("", "", "")
    }

    /**
     * Returns an empty string for a link outside afterUris; keys must match the full uri exactly,
     * so an added query or trailing slash misses.
     */
    fun getAfterUri(deeplink: String): String {
        return afterUris[deeplink] ?: ""
    }

    /**
     * Same empty-string fallback as getAfterUri, but reading textUris.
     */
    fun getTextUri(deeplink: String): String {
        return textUris[deeplink] ?: ""
    }

    fun getTitleUri(): String {
        return titleUri
    }

    /**
     * True only when the checker accepts the link and both afterUris and textUris hold it; the
     * checker runs first and short-circuits the map lookups. Example: a link the checker accepts
     * but that has no map entry returns false.
     */
    fun isSupported(deeplink: String): Boolean {
        return DeepLinkChecker.matchesPosterLink(deeplink) &&
                getAfterUri(deeplink).isNotEmpty() &&
                getTextUri(deeplink).isNotEmpty()
    }

    /**
     * Builds the preview before testing the checker, so getMedia runs even for rejected links; an
     * unmapped link yields the empty fallback and returns false. Unlike isSupported, it ignores
     * textUris.
     */
    fun isComplete(deeplink: String): Boolean {
        val media = getMedia(deeplink)
        return DeepLinkChecker.matchesPosterLink(deeplink) &&
                media.before.isNotEmpty() &&
                media.after.isNotEmpty() &&
                media.preview.isNotEmpty()
    }
}
