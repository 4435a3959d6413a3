/*
 * Counts as loading for any result other than MaskSuccess, including null, so empty() starts out
 * loading.
 */
package com.elvalia.doubleexposurelib.ui

import evnotra.MaskResult

data class SegmentationLoadingViewState(
    val hdrResult: MaskResult?
) {
    companion object {
        fun empty(): SegmentationLoadingViewState {
            return SegmentationLoadingViewState(null)
        }
    }

    fun isLoading(): Boolean {
        return hdrResult !is MaskResult.MaskSuccess
    }
}
