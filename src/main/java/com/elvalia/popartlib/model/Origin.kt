/*
 * Plain enum of three constants: NONE, ASSET and REMOTE.
 */
package com.elvalia.popartlib.model

enum class Origin {
    NONE, ASSET, REMOTE
}
