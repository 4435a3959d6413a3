/*
 * Tells whether a loader result means work is in progress: true for no result or a Loading result.
 */
package com.elvalia.duotonelib.ui

import hdr.HdrResult

data class HdrLoadingViewState(val hdrResult: HdrResult?) {

    fun isLoading(): Boolean {
        return hdrResult == null || hdrResult is HdrResult.Loading
    }

    companion object {
        /**
         * The null result makes isLoading() return true.
         */
        fun createEmpty() = HdrLoadingViewState(null)
    }
}
