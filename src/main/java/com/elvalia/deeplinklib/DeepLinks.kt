package com.elvalia.deeplinklib

/**
 * The app's own deep links, in the form that app.deeplink2.DeepLinkManager parses: the first path
 * segment names the DeepLinkType, query parameters carry the result's fields.
 */
enum class DeepLinks(path: String) {
    SPIRAL("segmentation?tab=spiral"),
    BACKGROUND("segmentation?tab=background"),
    MOTION("segmentation?tab=motion"),
    DRIP("drip"),
    FILTER("filter"),
    MIRROR("mirror"),
    SKETCH("sketch"),
    STICKER("sticker"),
    LIGHT_FX("fx"),
    MAGIC("magic"),
    DOUBLE_EXPOSURE("double_exposure"),
    COLLAGE("collage"),
    SCRAP_BOOK("scrap_book"),
    POP_ART("pop_art"),
    POSTER("poster"),
    DUOTONE("duotone"),
    EDIT("edit"),
    SUBSCRIPTION("subscription"),
    BG_BLUR("bg_blur"),
    BG_MIXER("bg_mixer"),
    APP_SETTINGS("app_settings"),
    NATIVE_GALLERY("native_gallery"),
    REMOVE_OBJECT("remove_object"),
    BODY_EDITOR("body_editor"),
    FACE_EDITOR("face_editor"),
    ENHANCEMENT("enhancement"),
    AI_AVATAR_HISTORY("ai_avatar_history"),
    CARTOON_DEFAULT("cartoon_lib?type=default"),
    CARTOON_ANIMAL("cartoon_lib?type=animal"),
    CARTOON_PROFILE_PIC("cartoon_lib?type=profile"),
    CARTOON_CARICATURE("cartoon_lib?type=caricature");

    val uri: String = "https://deeplink.example/$path"
}
