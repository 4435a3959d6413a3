package com.elvalia.portraitlib.view.main.model

/**
 * Where a portrait item comes from: the none item, the bundled assets, or the remote catalogue.
 */
enum class Origin {
    NONE,
    ASSET,
    REMOTE
}
