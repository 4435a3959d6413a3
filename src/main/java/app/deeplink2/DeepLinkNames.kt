/*
 * Maps every DeepLinkResult variant to a short string key. Variants without data are matched as
 * singleton objects by equality, and variants with data are matched with is. Some variants read
 * their fields to choose among several keys.
 */
package app.deeplink2

import com.elvalia.deeplinklib.model.DeepLinkResult
import com.elvalia.deeplinklib.model.cartoon.DeepLinkCartoonType

fun DeepLinkResult.toDeepLinkKey(): String {
    // The when is used as an expression over a sealed type without an else branch, so adding a
    // DeepLinkResult subclass stops compilation until it gets a key here.
    return when (this) {
        DeepLinkResult.CameraDeepLinkData -> "camera"
        DeepLinkResult.CollageDeepLinkData -> "collage"
        DeepLinkResult.EditDeepLinkData -> "edit"
        is DeepLinkResult.SegmentationDeepLinkData -> {
            // The order sets priority: a non-empty backgroundId beats motion, and motion beats
            // blur. A result with backgroundId empty, hasMotion true and hasBlur true gives
            // "motion". The == true comparisons treat a null flag as false, and spiral is the
            // fallback.
            if (this.backgroundId.isNullOrEmpty().not())
                "background"
            else if (this.hasMotion == true)
                "motion"
            else if (this.hasBlur == true)
                "blur"
            else
                "spiral"
        }
        is DeepLinkResult.DripDeepLinkData -> "drip"
        is DeepLinkResult.LightFxDeepLinkData -> "light_fx"
        is DeepLinkResult.MirrorDeepLinkData -> "mirror"
        DeepLinkResult.PortraitDeepLinkData -> "portrait"
        DeepLinkResult.SketchDeepLinkData -> "sketch"
        DeepLinkResult.StickerDeepLinkData -> "sticker"
        is DeepLinkResult.MagicDeepLinkData -> "magic"
        DeepLinkResult.PIPDeepLinkData -> "pip"
        is DeepLinkResult.DoubleExposureDeepLinkData -> "2x"
        DeepLinkResult.ScrapBookDeepLinkData -> "scrap_book"
        DeepLinkResult.CropDeepLinkData -> "crop"
        DeepLinkResult.FitDeepLinkData -> "fit"
        DeepLinkResult.SquareDeepLinkData -> "square"
        DeepLinkResult.ContrastDeepLinkData -> "contrast"
        DeepLinkResult.TransformDeepLinkData -> "transform"
        is DeepLinkResult.TextDeepLinkData -> "text"
        is DeepLinkResult.FilterDeepLinkData -> "filter"
        is DeepLinkResult.PopArtDeepLinkData -> "cysatix"
        is DeepLinkResult.PosterDeepLinkData -> "poster"
        is DeepLinkResult.DuotoneDeepLinkData -> "duotone"
        DeepLinkResult.MakeUpDeepLinkData -> "beauty"
        DeepLinkResult.FaceCameraDeepLinkData -> "face_camera"
        is DeepLinkResult.CartoonDeepLinkData -> {
            // Any cartoon type not listed here falls back to the same key as Default.
            if (this.type is DeepLinkCartoonType.Default)
                "cartoon_default"
            else if (this.type is DeepLinkCartoonType.Animal)
                "cartoon_animal"
            else if (this.type is DeepLinkCartoonType.ProfilePicture)
                "cartoon_profile"
            else if (this.type is DeepLinkCartoonType.Caricature)
                "cartoon_caricature"
            else
                "cartoon_default"
        }
        DeepLinkResult.CollageBlurDeepLinkData -> "collage_blur"
        DeepLinkResult.ToonifyDeepLinkData -> "toonify"
        DeepLinkResult.BgBlurDeepLinkData -> "bg_blur"
        DeepLinkResult.BgMixerDeepLinkData -> "bg_mixer"
        is DeepLinkResult.CrossPromoDeepLinkData -> "cross_promo"
        DeepLinkResult.ColorEffectDeepLinkData -> "color_effect"
        DeepLinkResult.BgEraserDeepLinkData -> "bg_eraser"
        DeepLinkResult.ColorSplashDeepLinkData -> "color_splash"
        DeepLinkResult.ColorSessionDeepLinkData -> "color_sessiom"
        DeepLinkResult.AppSettingsDeepLinkData -> "app_settings"
        DeepLinkResult.NativeGalleryDeepLinkData -> "native_gallery"
        is DeepLinkResult.SubscriptionDeepLinkData -> "subscription"
        DeepLinkResult.RemoveObjectDeepLinkData -> "remove_object"
        DeepLinkResult.BodyEditorDeepLinkData -> "body_editor"
        is DeepLinkResult.FaceEditorDeepLinkData -> "face_editor"
        is DeepLinkResult.EnhancementDeepLinkData -> "enhancement"
        is DeepLinkResult.AiAvatarDeepLinkData -> "ai_avatar_${this.aiAvatarPath}"
        is DeepLinkResult.AiAvatarHistoryDeepLinkData -> "ai_avatar_history"
        is DeepLinkResult.HairColorDeepLinkData -> "hair_color"
        is DeepLinkResult.UndefinedDeepLinkData -> "undefined"
    }
}
