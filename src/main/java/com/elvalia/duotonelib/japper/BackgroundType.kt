package com.elvalia.duotonelib.japper

import ke.c_2

/**
 * Each constant carries an annotation value identical to its own name.
 */
enum class BackgroundType {
    @c_2("GRADIENT_LINEAR")
    GRADIENT_LINEAR,

    @c_2("GRADIENT_RADIAL")
    GRADIENT_RADIAL,

    @c_2("SINGLE_COLOR")
    SINGLE_COLOR
}
