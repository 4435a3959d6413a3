/*
 * Names the drip variants, each with its lowercase string name.
 */
package com.elvalia.deeplinklib.model.drip

enum class DeepLinkDripType(val dripTypeName: String) {
    OVERLAY("overlay"),
    BACKGROUND("background"),
    COLOR("color"),
    STICKER("sticker")
}
