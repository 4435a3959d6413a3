package com.elvalia.common_libs

import java.util.Locale

/**
 * Events that one app logs for another app of the family; the logged name is the lower-case
 * constant name.
 */
enum class PHEventName {
    BACKGROUND_SAVED,
    BLUR_PHOTO,
    COLLAGE_PHOTO_SAVED,
    COLLAGE_SAVED,
    DRIP_SAVED,
    EDIT_PHOTO_SAVED,
    FILTER_APPLIED,
    FILTER_PHOTO,
    FILTER_SAVED,
    IMAGE_SELECTED,
    INTENSITY_ADJUSTED,
    MAGIC_SAVED,
    MIRROR_PHOTO,
    PHOTO_BACKGROUND,
    PHOTO_COLLAGE,
    PHOTO_DRIP,
    PHOTO_EDIT,
    PHOTO_MAGIC,
    PHOTO_SPIRAL,
    POP_ART_PHOTO,
    POP_ART_SAVED,
    PORTRAIT_SAVED,
    POSTER_SAVED,
    SCRAPBOOK_PHOTO,
    SCRAPBOOK_SAVED,
    SPIRAL_PHOTO_SAVED,
    SPIRAL_SAVED,
    X2_SAVED_PHOTO;

    val eventName: String
        get() = name.lowercase(Locale.ROOT)
}
