package com.elvalia.imageposterlib.model

/**
 * Where a poster item comes from: the bundled assets or the remote catalogue.
 */
enum class Origin {
    NONE,
    ASSET,
    REMOTE
}
