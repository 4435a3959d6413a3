/*
 * Lists three possible origins, NONE, ASSET and REMOTE, as a plain enum.
 */
package com.elvalia.segmentationuilib.views.main.model

enum class Origin {
    NONE,
    ASSET,
    REMOTE
}
