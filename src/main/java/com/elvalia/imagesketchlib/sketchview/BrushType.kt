package com.elvalia.imagesketchlib.sketchview

/**
 *
 * Type of the brush to draw.
 *
 */
enum class BrushType {
    /**
     * Declaration order sets each ordinal, so reordering these changes their ordinal values.
     */
    CLEAR,
    PAINT
}
