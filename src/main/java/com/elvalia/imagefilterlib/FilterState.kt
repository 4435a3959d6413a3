/*
 * The filter, glitch and overlay tabs each have the same five cases: an item change, a layer
 * change, a cleared selection, a selection and a reselection. Adjust has only item and layer
 * cases, and both carry the index of the adjust control they refer to.
 */
package com.elvalia.imagefilterlib

/**
 * What changed last on the filter screen. Item states rebuild the whole filter group, layer states
 * only reapply a value to the filter already built.
 */
sealed class FilterState {
    /**
     * Carries no tab and no flag, unlike the tab-specific cases below.
     */
    object NoneState : FilterState()

    /**
     * isUserSet tells a change made from the list apart from one set by code; each tab's item and
     * layer cases carry it.
     */
    class FilterItemState(val isUserSet: Boolean) : FilterState()
    class FilterLayerState(val isUserSet: Boolean) : FilterState()
    object FilterNoneState : FilterState()
    class FilterSelected(val isUserSelection: Boolean) : FilterState()
    object FilterReselected : FilterState()

    class GlitchItemState(val isUserSet: Boolean) : FilterState()
    class GlitchLayerState(val isUserSet: Boolean) : FilterState()
    object GlitchNoneState : FilterState()
    class GlitchSelected(val isUserSelection: Boolean) : FilterState()
    object GlitchReselected : FilterState()

    class OverlayItemState(val isUserSet: Boolean) : FilterState()
    class OverlayLayerState(val isUserSet: Boolean) : FilterState()
    object OverlayNoneState : FilterState()
    class OverlaySelected(val isUserSelection: Boolean) : FilterState()
    object OverlayReselected : FilterState()

    /**
     * isVisible defaults to true when the caller does not pass it.
     */
    class AdjustLayerState(val adjustIndex: Int, val isUserSet: Boolean, val isVisible: Boolean = true) : FilterState()
    class AdjustItemState(val adjustIndex: Int, val isUserSet: Boolean, val isVisible: Boolean = true) : FilterState() {
        /**
         * index is only another name for adjustIndex.
         */
        val index: Int
            get() = adjustIndex
    }
}
