/*
 * Wraps an optional HdrState; isLoading stays true until it is Success, and empty() starts from
 * null.
 */
package com.elvalia.popartlib.ui

import hdr.HdrState

internal data class HdrLoadingViewState(
    val hdrResult: HdrState?
) {
    val isLoading: Boolean
        get() {
            return hdrResult == null || hdrResult !is HdrState.Success
        }

    companion object {
        fun empty() = HdrLoadingViewState(hdrResult = null)
    }
}
