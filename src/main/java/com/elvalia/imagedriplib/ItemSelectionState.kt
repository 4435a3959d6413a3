package com.elvalia.imagedriplib

/**
 * The last picked drip or background and whether the picked drip and background are premium.
 */
data class ItemSelectionState(
    val selectedItemId: String? = null,
    val isBgPremium: Boolean = false,
    val isDripPremium: Boolean = false
)
