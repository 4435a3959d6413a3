/*
 * Source of a filter model: none, asset or remote; models default to ASSET.
 */
package com.elvalia.filterdatalib.japper.model

enum class Origin {
    NONE,
    ASSET,
    REMOTE
}
