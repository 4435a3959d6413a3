package com.elvalia.gallerylib.ui

/**
 * Permission outcomes. Partial access is its own state, separate from full grant.
 */
enum class GalleryPermissionState {
    GRANTED,
    PARTIAL_GRANTED,
    DENIED,
    PERMANENTLY_DENIED
}
