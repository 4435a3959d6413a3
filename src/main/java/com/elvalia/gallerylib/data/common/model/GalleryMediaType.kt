package com.elvalia.gallerylib.data.common.model

/**
 * Enum class representing the types of media in a gallery.
 * This enum defines the different types of media that can be present in a gallery.
 *
 * Possible values:
 * - IMAGE: Represents image media.
 * - VIDEO: Represents video media.
 * - ALL: Represents both image and video media.
 */
enum class GalleryMediaType {
    /**
     * ALL is its own value, not a combination of IMAGE and VIDEO.
     */
    IMAGE, VIDEO, ALL
}
