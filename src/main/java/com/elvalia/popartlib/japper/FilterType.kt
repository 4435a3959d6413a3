package com.elvalia.popartlib.japper

/**
 * How a tile draws the person: desaturated under a screen or multiply colour, or in two colours;
 * from the HDR image (SATURATION_*) or from its threshold (THRESHOLD_*). DOTTED types lay the
 * halftone tile over the background.
 */
enum class FilterType {
    SATURATION_SCREEN,
    SATURATION_SCREEN_DOTTED,
    SATURATION_MULTIPLY,
    SATURATION_MULTIPLY_DOTTED,
    SATURATION_DUO,
    SATURATION_DUO_DOTTED,
    THRESHOLD_ADD,
    THRESHOLD_MULTIPLY,
    THRESHOLD_DUO;

    fun hasDottedBg(): Boolean = name.endsWith("_DOTTED")

    /**
     * The analytics suffix, e.g. "saturation_screen_dotted".
     */
    fun getEventSuffix(): String = name.lowercase()
}
