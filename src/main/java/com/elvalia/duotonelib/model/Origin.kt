package com.elvalia.duotonelib.model

enum class Origin {

    /**
     * Neither asset nor remote. ItemCombineMapper never assigns it.
     */
    NONE,

    /**
     * If the background will be taken from assets directory.
     */
    ASSET,

    /**
     * If the background will be downloaded from remote path.
     */
    REMOTE
}
