package com.elvalia.imagesketchlib.editview

import com.elvalia.imagesketchlib.sketchview.BrushType

/**
 * The brush chosen in the edit panel; the paint and clear buttons show which one is active.
 */
data class BrushTypeEvent(val brushType: BrushType) {

    fun isPaintSelected(): Boolean = brushType == BrushType.PAINT

    fun isClearSelected(): Boolean = brushType == BrushType.CLEAR

    companion object {
        fun defaultEvent(): BrushTypeEvent = BrushTypeEvent(BrushType.CLEAR)
    }
}
