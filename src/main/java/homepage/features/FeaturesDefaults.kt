/*
 * Holds the fixed lookup tables that FeatureMapper uses to fill in home-page feature items, each
 * keyed by a DeepLinks uri string: display text, an after image, and a set of three media strings.
 * The getters turn a missing key into an empty string, or a DeepLinkPreview of empty strings,
 * instead of null. isValid and hasMedia then treat emptiness as absence. A key therefore only
 * works end to end when it sits in every table its check reads, so a new feature has to be added
 * to texts, afterImages and mediaSets together.
 */
package homepage.features

import com.elvalia.deeplinklib.DeepLinks
import app.deeplink.DeepLinkChecker
import media.DeepLinkPreview

/**
 * All tables are built once per instance in property initializers and are exposed only as
 * read-only Maps.
 */
class FeaturesDefaults {
    val title: String = "res://hpt_features_title"

    /**
     * Read through getText; if two DeepLinks shared a uri, mapOf would keep the later pair. Every
     * key here also appears in afterImages and mediaSets, which isValid and hasMedia rely on for
     * those deeplinks to pass.
     */
    val texts: Map<String, String> = mapOf(
        DeepLinks.SPIRAL.uri to "res://hpt_feature_spiral_text",
        DeepLinks.POSTER.uri to "res://hpt_feature_poster_text",
        DeepLinks.MAGIC.uri to "res://hpt_feature_magic_text",
        DeepLinks.SKETCH.uri to "res://hpt_feature_sketch_text",
        DeepLinks.DRIP.uri to "res://hpt_feature_drip_text",
        DeepLinks.DOUBLE_EXPOSURE.uri to "res://hpt_feature_double_exposure_text",
        DeepLinks.LIGHT_FX.uri to "res://hpt_feature_light_fx_text",
        DeepLinks.MOTION.uri to "res://hpt_feature_motion_text",
        DeepLinks.BACKGROUND.uri to "res://hpt_feature_background_text",
        DeepLinks.DUOTONE.uri to "res://hpt_feature_duotone_text",
        DeepLinks.FILTER.uri to "res://hpt_feature_filter_text",
        DeepLinks.MIRROR.uri to "res://hpt_feature_mirror_text",
        DeepLinks.POP_ART.uri to "res://hpt_feature_cysatix_text",
        DeepLinks.STICKER.uri to "res://hpt_feature_sticker_text",
        DeepLinks.COLLAGE.uri to "res://hpt_feature_collage_text",
        DeepLinks.SCRAP_BOOK.uri to "res://hpt_feature_scrapbook_text",
        DeepLinks.CARTOON_DEFAULT.uri to "res://hpt_feature_cartoon_default_text",
        DeepLinks.CARTOON_ANIMAL.uri to "res://hpt_feature_cartoon_animal_text",
        DeepLinks.CARTOON_CARICATURE.uri to "res://hpt_feature_cartoon_caricature_text",
        DeepLinks.CARTOON_PROFILE_PIC.uri to "res://hpt_feature_cartoon_profile_pic_text",
        DeepLinks.BODY_EDITOR.uri to "res://hpt_feature_body_editor_text",
        DeepLinks.REMOVE_OBJECT.uri to "res://hpt_feature_remove_object_text",
        DeepLinks.FACE_EDITOR.uri to "res://hpt_feature_face_editor_text",
        DeepLinks.ENHANCEMENT.uri to "res://hpt_feature_enhancement_text",
    )

    /**
     * Read through getAfterImage, which FeatureMapper uses as the image when the JSON gives no
     * override; a deeplink missing here fails isValid even if it has text.
     */
    val afterImages: Map<String, String> = mapOf(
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
        DeepLinks.SCRAP_BOOK.uri to "res://hpt_media_scrapbook_after",
        DeepLinks.CARTOON_DEFAULT.uri to "res://hpt_media_cartoon_def_after",
        DeepLinks.CARTOON_ANIMAL.uri to "res://hpt_media_cartoon_animal_after",
        DeepLinks.CARTOON_CARICATURE.uri to "res://hpt_media_cartoon_caricature_after",
        DeepLinks.CARTOON_PROFILE_PIC.uri to "res://hpt_media_cartoon_pp_after",
        DeepLinks.BODY_EDITOR.uri to "res://hpt_media_body_editor_after",
        DeepLinks.REMOVE_OBJECT.uri to "res://hpt_media_remove_object_after",
        DeepLinks.FACE_EDITOR.uri to "res://hpt_media_face_editor_after",
        DeepLinks.ENHANCEMENT.uri to "res://hpt_media_enhancement_after",
    )

    /**
     * Each DeepLinkPreview is built from three positional strings, which hasMedia and
     * FeatureMapper read back through the before, after and preview fields. In every entry the
     * last two strings are the same. For COLLAGE and SCRAP_BOOK all three are the same, so without
     * a JSON override they pass one string as both before and after.
     */
    val mediaSets: Map<String, DeepLinkPreview> = mapOf(
        DeepLinks.SPIRAL.uri to DeepLinkPreview(
            "res://hpt_media_spiral_before",
            "res://hpt_media_spiral_after",
            "res://hpt_media_spiral_after",
        ),
        DeepLinks.POSTER.uri to DeepLinkPreview(
            "res://hpt_media_poster_before",
            "res://hpt_media_poster_after",
            "res://hpt_media_poster_after",
        ),
        DeepLinks.MAGIC.uri to DeepLinkPreview(
            "res://hpt_media_magic_before",
            "res://hpt_media_magic_after",
            "res://hpt_media_magic_after",
        ),
        DeepLinks.SKETCH.uri to DeepLinkPreview(
            "res://hpt_media_sketch_before",
            "res://hpt_media_sketch_after",
            "res://hpt_media_sketch_after",
        ),
        DeepLinks.DRIP.uri to DeepLinkPreview(
            "res://hpt_media_drip_before",
            "res://hpt_media_drip_after",
            "res://hpt_media_drip_after",
        ),
        DeepLinks.DOUBLE_EXPOSURE.uri to DeepLinkPreview(
            "res://hpt_media_2x_before",
            "res://hpt_media_2x_after",
            "res://hpt_media_2x_after",
        ),
        DeepLinks.LIGHT_FX.uri to DeepLinkPreview(
            "res://hpt_media_light_fx_before",
            "res://hpt_media_light_fx_after",
            "res://hpt_media_light_fx_after",
        ),
        DeepLinks.MOTION.uri to DeepLinkPreview(
            "res://hpt_media_motion_before",
            "res://hpt_media_motion_after",
            "res://hpt_media_motion_after",
        ),
        DeepLinks.BACKGROUND.uri to DeepLinkPreview(
            "res://hpt_media_background_before",
            "res://hpt_media_background_after",
            "res://hpt_media_background_after",
        ),
        DeepLinks.DUOTONE.uri to DeepLinkPreview(
            "res://hpt_media_duotone_before",
            "res://hpt_media_duotone_after",
            "res://hpt_media_duotone_after",
        ),
        DeepLinks.FILTER.uri to DeepLinkPreview(
            "res://hpt_media_filter_before",
            "res://hpt_media_filter_after",
            "res://hpt_media_filter_after",
        ),
        DeepLinks.MIRROR.uri to DeepLinkPreview(
            "res://hpt_media_mirror_before",
            "res://hpt_media_mirror_after",
            "res://hpt_media_mirror_after",
        ),
        DeepLinks.POP_ART.uri to DeepLinkPreview(
            "res://hpt_media_cysatix_before",
            "res://hpt_media_cysatix_after",
            "res://hpt_media_cysatix_after",
        ),
        DeepLinks.STICKER.uri to DeepLinkPreview(
            "res://hpt_media_sticker_before",
            "res://hpt_media_sticker_after",
            "res://hpt_media_sticker_after",
        ),
        DeepLinks.COLLAGE.uri to DeepLinkPreview(
            "res://hpt_media_collage_after",
            "res://hpt_media_collage_after",
            "res://hpt_media_collage_after",
        ),
        DeepLinks.SCRAP_BOOK.uri to DeepLinkPreview(
            "res://hpt_media_scrapbook_after",
            "res://hpt_media_scrapbook_after",
            "res://hpt_media_scrapbook_after",
        ),
        DeepLinks.CARTOON_DEFAULT.uri to DeepLinkPreview(
            "res://hpt_media_cartoon_def_before",
            "res://hpt_media_cartoon_def_after",
            "res://hpt_media_cartoon_def_after",
        ),
        DeepLinks.CARTOON_ANIMAL.uri to DeepLinkPreview(
            "res://hpt_media_cartoon_animal_before",
            "res://hpt_media_cartoon_animal_after",
            "res://hpt_media_cartoon_animal_after",
        ),
        DeepLinks.CARTOON_CARICATURE.uri to DeepLinkPreview(
            "res://hpt_media_cartoon_caricature_before",
            "res://hpt_media_cartoon_caricature_after",
            "res://hpt_media_cartoon_caricature_after",
        ),
        DeepLinks.CARTOON_PROFILE_PIC.uri to DeepLinkPreview(
            "res://hpt_media_cartoon_pp_before",
            "res://hpt_media_cartoon_pp_after",
            "res://hpt_media_cartoon_pp_after",
        ),
        DeepLinks.BODY_EDITOR.uri to DeepLinkPreview(
            "res://hpt_media_body_editor_before",
            "res://hpt_media_body_editor_after",
            "res://hpt_media_body_editor_after",
        ),
        DeepLinks.REMOVE_OBJECT.uri to DeepLinkPreview(
            "res://hpt_media_remove_object_before",
            "res://hpt_media_remove_object_after",
            "res://hpt_media_remove_object_after",
        ),
        DeepLinks.FACE_EDITOR.uri to DeepLinkPreview(
            "res://hpt_media_face_editor_before",
            "res://hpt_media_face_editor_after",
            "res://hpt_media_face_editor_after",
        ),
        DeepLinks.ENHANCEMENT.uri to DeepLinkPreview(
            "res://hpt_media_enhancement_before",
            "res://hpt_media_enhancement_after",
            "res://hpt_media_enhancement_after",
        ),
    )

    /**
     * Never returns null: an unknown deeplink gets three empty strings, which hasMedia rejects,
     * and FeatureMapper only reads these fields after hasMedia passes. Example: a uri absent from
     * mediaSets gives before, after and preview all empty.
     */
    fun findMedia(deeplink: String): DeepLinkPreview = mediaSets[deeplink] ?: DeepLinkPreview("", "", "")

    /**
     * A missing key gives an empty string, which isValid takes as its signal that no after image
     * exists.
     */
    fun getAfterImage(deeplink: String): String {
        return afterImages[deeplink] ?: ""
    }

    /**
     * As with getAfterImage, a missing key gives an empty string; isValid rejects that, but
     * hasMedia does not look at text.
     */
    fun getText(deeplink: String): String {
        return texts[deeplink] ?: ""
    }

    /**
     * with(DeepLinkChecker) puts matchesPosterLink in scope; the three checks run left to right
     * and stop at the first false. Example: a uri in texts and afterImages passes only if
     * matchesPosterLink also accepts it, while one accepted by matchesPosterLink but absent from
     * afterImages fails on the second check.
     */
    fun isValid(deeplink: String): Boolean = with(DeepLinkChecker) {
        matchesPosterLink(deeplink) && getAfterImage(deeplink).isNotEmpty() && getText(deeplink).isNotEmpty()
    }

    /**
     * Looks the entry up again rather than taking it from the caller, and needs matchesPosterLink
     * plus all three media strings non-empty; text is not checked. Example: for
     * DeepLinks.COLLAGE.uri all three strings exist, so the result rests on matchesPosterLink
     * alone.
     */
    fun hasMedia(deeplink: String): Boolean = with(DeepLinkChecker) {
        val dl = findMedia(deeplink)
        matchesPosterLink(deeplink) && dl.before.isNotEmpty() && dl.after.isNotEmpty() && dl.preview.isNotEmpty()
    }
}
