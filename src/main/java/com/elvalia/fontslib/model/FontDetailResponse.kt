package com.elvalia.fontslib.model

/**
 * One looked-up font, null when it was not found.
 */
data class FontDetailResponse(
    val fontItem: FontItem?
)
