/*
 * Chooses whether actions or media come first; parcelled by constant name.
 */
package com.elvalia.gallerylib.ui.common.data

enum class LayoutOrder {
    ACTIONS_FIRST, MEDIA_CONTENT_FIRST
}
