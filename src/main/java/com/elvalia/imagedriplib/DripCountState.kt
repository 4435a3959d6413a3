package com.elvalia.imagedriplib

/**
 * How many premium backgrounds and drips the lists hold.
 */
data class DripCountState(
    val bgProCount: Int = 0,
    val dripProCount: Int = 0
)
