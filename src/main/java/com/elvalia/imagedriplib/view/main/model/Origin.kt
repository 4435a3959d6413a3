/*
 * Enumerates three origin kinds, NONE, ASSET and REMOTE, with no data.
 */
package com.elvalia.imagedriplib.view.main.model

enum class Origin {
    NONE,
    ASSET,
    REMOTE
}
