/*
 * Declares a fixed set of three origin constants with no extra state.
 */
package com.elvalia.doubleexposurelib.model

enum class Origin {
    NONE, ASSET, REMOTE
}
