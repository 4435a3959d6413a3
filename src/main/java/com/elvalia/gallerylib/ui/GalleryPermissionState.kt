package com.elvalia.gallerylib.ui

/**
 * Permission outcomes. Partial access is its own state, separate from full grant.
 */
enum class GalleryPermissionState {
    GRANTED,
    PARTIAL_GRANTED,
    DENIED,
    PERMANENTLY_DENIED;

    /**
     * The folders and the grid show with full or partial access.
     */
    fun isContentVisible(): Boolean = this == GRANTED || this == PARTIAL_GRANTED

    fun isPartialAccessVisible(): Boolean = this == PARTIAL_GRANTED
}
