/*
 * Keeps one handler per deep-link type in a map built when the registry is created, and
 * findHandler is a plain lookup in it, so a type without an entry gives null. Each handler reads
 * at most the link's paramsMap and copies most values straight through. Typed fields are parsed
 * leniently, so a malformed value becomes null or a default rather than an error. Results with no
 * fields are shared objects, while the entries written with parentheses build a new result on each
 * call.
 */
package app.deeplinkhandler

import com.elvalia.deeplinklib.model.DeepLinkObject
import com.elvalia.deeplinklib.model.DeepLinkResult
import com.elvalia.deeplinklib.model.DeepLinkType
import com.elvalia.deeplinklib.model.cartoon.DeepLinkCartoonType
import com.elvalia.deeplinklib.model.drip.DeepLinkDripType
import com.elvalia.deeplinklib.model.filter.DeepLinkFilterType
import com.elvalia.deeplinklib.model.segmentation.DeepLinkSegmentationType

/**
 * Turns a parsed deep link into its result. Query parameters carry the result's fields under the
 * same names; a missing or unknown "tab" or "type" falls back to the result's default.
 */
class DeepLinkHandlerRegistry {

    /**
     * A single-method interface, so each map entry below can be written as a lambda that receives
     * the parsed link.
     */
    fun interface DeepLinkHandler {
        fun createResult(deepLinkObject: DeepLinkObject): DeepLinkResult
    }

    /**
     * UNDEFINED has no handler, so the caller keeps the raw link as UndefinedDeepLinkData.
     */
    fun findHandler(deepLinkObject: DeepLinkObject): DeepLinkHandler? =
        handlers[deepLinkObject.deepLinkType]

    /**
     * One entry per supported type, read only through findHandler. In the one-line entries,
     * mirrorId goes through toIntOrNull, so "3" gives 3 while "3.0" or " 3" gives null.
     */
    private val handlers: Map<DeepLinkType, DeepLinkHandler> = mapOf(
        DeepLinkType.SEGMENTATION to DeepLinkHandler {
            // hasMotion and hasBlur use toBooleanStrictOrNull, which accepts exactly "true" or
            // "false": "true" gives true, while "TRUE", "1" or a missing value give null.
            val params = it.paramsMap
            DeepLinkResult.SegmentationDeepLinkData(
                tab = DeepLinkSegmentationType.values().firstOrNull { type -> type.segmentationTypeName == params["tab"] }
                    ?: DeepLinkSegmentationType.SPIRAL,
                spiralId = params["spiralId"],
                backgroundId = params["backgroundId"],
                hasMotion = params["hasMotion"]?.toBooleanStrictOrNull(),
                hasBlur = params["hasBlur"]?.toBooleanStrictOrNull()
            )
        },
        DeepLinkType.DRIP to DeepLinkHandler {
            // The tab lookup compares dripTypeName with the raw parameter, case-sensitively; the
            // id fields stay strings and any of them may be null.
            val params = it.paramsMap
            DeepLinkResult.DripDeepLinkData(
                tab = DeepLinkDripType.values().firstOrNull { type -> type.dripTypeName == params["tab"] }
                    ?: DeepLinkDripType.OVERLAY,
                dripId = params["dripId"],
                backgroundId = params["backgroundId"],
                colorId = params["colorId"]
            )
        },
        DeepLinkType.FILTER to DeepLinkHandler {
            // Tab matching works as above, against filterTypeName; filterId, glitchId and
            // overlayId are independent and any of them can be absent.
            val params = it.paramsMap
            DeepLinkResult.FilterDeepLinkData(
                tab = DeepLinkFilterType.values().firstOrNull { type -> type.filterTypeName == params["tab"] }
                    ?: DeepLinkFilterType.FILTER,
                filterId = params["filterId"],
                glitchId = params["glitchId"],
                overlayId = params["overlayId"]
            )
        },
        DeepLinkType.TEXT to DeepLinkHandler {
            // Only text has a fallback, the empty string; colour, shadow offset and alignment
            // values pass on unparsed, so "2.5" stays the string "2.5".
            val params = it.paramsMap
            DeepLinkResult.TextDeepLinkData(
                text = params["text"] ?: "",
                fontId = params["fontId"],
                colorId = params["colorId"],
                strokeColorId = params["strokeColorId"],
                backgroundColorId = params["backgroundColorId"],
                shadowColorId = params["shadowColorId"],
                shadow = params["shadow"],
                shadowX = params["shadowX"],
                shadowY = params["shadowY"],
                alignment = params["alignment"]
            )
        },
        DeepLinkType.CARTOON_LIB to DeepLinkHandler {
            // This handler reads "type", not "tab", and matches literally: "animal" gives Animal,
            // but "Animal" or no value gives Default.
            DeepLinkResult.CartoonDeepLinkData(
                when (it.paramsMap["type"]) {
                    "animal" -> DeepLinkCartoonType.Animal
                    "profile" -> DeepLinkCartoonType.ProfilePicture
                    "caricature" -> DeepLinkCartoonType.Caricature
                    else -> DeepLinkCartoonType.Default
                }
            )
        },
        DeepLinkType.FACE_EDITOR to DeepLinkHandler {
            val params = it.paramsMap
            // mainCategories splits on commas without trimming. "a,b" gives ["a", "b"], "a, b"
            // keeps the space in " b", and an empty value gives a one-element list holding "".
            // allowMainCategoryUsage uses the same strict true/false parsing as segmentation.
            DeepLinkResult.FaceEditorDeepLinkData(
                categoryID = params["categoryID"],
                filterID = params["filterID"],
                variantID = params["variantID"],
                gender = params["gender"],
                allowMainCategoryUsage = params["allowMainCategoryUsage"]?.toBooleanStrictOrNull(),
                mainCategories = params["mainCategories"]?.split(',')
            )
        },
        DeepLinkType.AI_AVATAR to DeepLinkHandler {
            // Both values go through unchanged, and either may be null.
            DeepLinkResult.AiAvatarDeepLinkData(it.paramsMap["collectionID"], it.paramsMap["aiAvatarPath"])
        },
        DeepLinkType.SUBSCRIPTION to DeepLinkHandler {
            // A link without "source" is attributed to the literal source "deeplink".
            DeepLinkResult.SubscriptionDeepLinkData(it.paramsMap["source"] ?: "deeplink")
        },
        DeepLinkType.MIRROR to DeepLinkHandler { DeepLinkResult.MirrorDeepLinkData(it.paramsMap["mirrorId"]?.toIntOrNull()) },
        DeepLinkType.LIGHT_FX to DeepLinkHandler { DeepLinkResult.LightFxDeepLinkData(it.paramsMap["filterId"]) },
        DeepLinkType.POP_ART to DeepLinkHandler { DeepLinkResult.PopArtDeepLinkData(it.paramsMap["filterId"]) },
        DeepLinkType.MAGIC to DeepLinkHandler { DeepLinkResult.MagicDeepLinkData(it.paramsMap["styleId"]) },
        DeepLinkType.DOUBLE_EXPOSURE to DeepLinkHandler { DeepLinkResult.DoubleExposureDeepLinkData(it.paramsMap["itemId"]) },
        DeepLinkType.DUOTONE to DeepLinkHandler { DeepLinkResult.DuotoneDeepLinkData(it.paramsMap["itemId"]) },
        DeepLinkType.POSTER to DeepLinkHandler { DeepLinkResult.PosterDeepLinkData(it.paramsMap["itemId"]) },
        DeepLinkType.CROSS_PROMO to DeepLinkHandler {
            // Package name and schema are passed as given; nothing here checks that they are
            // present or well formed.
            DeepLinkResult.CrossPromoDeepLinkData(it.paramsMap["packageName"], it.paramsMap["schema"])
        },
        DeepLinkType.PORTRAIT to DeepLinkHandler { DeepLinkResult.PortraitDeepLinkData },
        DeepLinkType.COLLAGE to DeepLinkHandler { DeepLinkResult.CollageDeepLinkData },
        DeepLinkType.EDIT to DeepLinkHandler { DeepLinkResult.EditDeepLinkData },
        DeepLinkType.SKETCH to DeepLinkHandler { DeepLinkResult.SketchDeepLinkData },
        DeepLinkType.STICKER to DeepLinkHandler { DeepLinkResult.StickerDeepLinkData },
        DeepLinkType.CROP to DeepLinkHandler { DeepLinkResult.CropDeepLinkData },
        DeepLinkType.CONTRAST to DeepLinkHandler { DeepLinkResult.ContrastDeepLinkData },
        DeepLinkType.PIP to DeepLinkHandler { DeepLinkResult.PIPDeepLinkData },
        DeepLinkType.SCRAP_BOOK to DeepLinkHandler { DeepLinkResult.ScrapBookDeepLinkData },
        DeepLinkType.COLLAGE_BLUR to DeepLinkHandler { DeepLinkResult.CollageBlurDeepLinkData },
        DeepLinkType.SQUARE to DeepLinkHandler { DeepLinkResult.SquareDeepLinkData },
        DeepLinkType.FIT to DeepLinkHandler { DeepLinkResult.FitDeepLinkData },
        DeepLinkType.TRANSFORM to DeepLinkHandler { DeepLinkResult.TransformDeepLinkData },
        DeepLinkType.MAKE_UP to DeepLinkHandler { DeepLinkResult.MakeUpDeepLinkData },
        DeepLinkType.FACE_CAMERA to DeepLinkHandler { DeepLinkResult.FaceCameraDeepLinkData },
        DeepLinkType.CAMERA to DeepLinkHandler { DeepLinkResult.CameraDeepLinkData },
        DeepLinkType.TOONIFY to DeepLinkHandler { DeepLinkResult.ToonifyDeepLinkData },
        DeepLinkType.BG_BLUR to DeepLinkHandler { DeepLinkResult.BgBlurDeepLinkData },
        DeepLinkType.BG_MIXER to DeepLinkHandler { DeepLinkResult.BgMixerDeepLinkData },
        DeepLinkType.COLOR_EFFECT to DeepLinkHandler { DeepLinkResult.ColorEffectDeepLinkData },
        DeepLinkType.BG_ERASER to DeepLinkHandler { DeepLinkResult.BgEraserDeepLinkData },
        DeepLinkType.COLOR_SPLASH to DeepLinkHandler { DeepLinkResult.ColorSplashDeepLinkData },
        DeepLinkType.COLOR_SESSION to DeepLinkHandler { DeepLinkResult.ColorSessionDeepLinkData },
        DeepLinkType.APP_SETTINGS to DeepLinkHandler { DeepLinkResult.AppSettingsDeepLinkData },
        DeepLinkType.NATIVE_GALLERY to DeepLinkHandler { DeepLinkResult.NativeGalleryDeepLinkData },
        DeepLinkType.REMOVE_OBJECT to DeepLinkHandler { DeepLinkResult.RemoveObjectDeepLinkData },
        DeepLinkType.BODY_EDITOR to DeepLinkHandler { DeepLinkResult.BodyEditorDeepLinkData },
        DeepLinkType.ENHANCEMENT to DeepLinkHandler { DeepLinkResult.EnhancementDeepLinkData() },
        DeepLinkType.AI_AVATAR_HISTORY to DeepLinkHandler { DeepLinkResult.AiAvatarHistoryDeepLinkData() },
        DeepLinkType.HAIR_COLOR to DeepLinkHandler { DeepLinkResult.HairColorDeepLinkData() }
    )
}
