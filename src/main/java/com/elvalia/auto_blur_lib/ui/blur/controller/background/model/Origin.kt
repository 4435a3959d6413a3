package com.elvalia.auto_blur_lib.ui.blur.controller.background.model

/**
 * Where a background comes from: nowhere (none, gallery), the assets or the content server.
 */
enum class Origin {
    NONE,
    ASSET,
    REMOTE
}
