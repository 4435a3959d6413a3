/*
 * Wraps a segmentation state. isLoading stays true until a Segmented state arrives, so the initial
 * null state counts as loading.
 */
package com.elvalia.imageposterlib.ui

import app.mask3.SegmentationState

data class SegmentationLoadingViewState(val segmentationResult: SegmentationState?) {

    val isLoading: Boolean
        get() = segmentationResult == null || segmentationResult !is SegmentationState.Segmented

    companion object {
        fun initialState(): SegmentationLoadingViewState {
            return SegmentationLoadingViewState(null)
        }
    }
}
