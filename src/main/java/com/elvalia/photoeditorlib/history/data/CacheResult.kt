package com.elvalia.photoeditorlib.history.data

import com.elvalia.photoeditorlib.main.HistoryViewState

/**
 * What the edit history reports: Completed carries the undo/redo state and, after an undo, redo or
 * reload, the bitmap to show; CriticallyFailed means no bitmap of the history can be loaded.
 */
sealed class CacheResult(val isLoading: Boolean) {
    object Loading : CacheResult(true)

    object Failed : CacheResult(false)

    object CriticallyFailed : CacheResult(false)

    data class Completed(
        val historyViewState: HistoryViewState,
        val cacheResultData: CacheResultData?
    ) : CacheResult(false)
}
