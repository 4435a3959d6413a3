package com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.texture.model

/**
 * Origin of texture.
 *
 * NONE: setup state.
 * ASSET: texture is from assets folder.
 * REMOTE: texture is downloaded from remote location.
 */
enum class Origin {
    /**
     * NONE is the default origin of every new or empty TextureItem.
     */
    NONE, ASSET, REMOTE
}
