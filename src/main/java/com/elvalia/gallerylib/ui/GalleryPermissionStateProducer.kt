/*
 * Combines the latest storage reading with whether a request was made. A change to either input
 * re-evaluates the state, and distinctUntilChanged drops repeats.
 */
package com.elvalia.gallerylib.ui

import com.elvalia.gallerylib.ui.common.data.StoragePermissionState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull

/**
 * Turns the storage access read on each resume into gallery permission states. Nothing is emitted
 * before the first read; a denial after request() counts as permanent.
 */
class GalleryPermissionStateProducer {

    /**
     * Both inputs are StateFlows, so setting an equal value emits nothing, and a new collector
     * gets the current values at once.
     */
    private val storagePermissionState = MutableStateFlow<StoragePermissionState?>(null)

    private val isRequested = MutableStateFlow(false)

    fun permissionStates(): Flow<GalleryPermissionState> =
        combine(storagePermissionState.filterNotNull(), isRequested) { storageState, requested ->
            when (storageState) {
                StoragePermissionState.FULL_ACCESS -> GalleryPermissionState.GRANTED
                StoragePermissionState.PARTIALLY_GRANTED -> GalleryPermissionState.PARTIAL_GRANTED
                // Example: a DENIED reading before request() gives DENIED. After request(), the
                // same reading gives PERMANENTLY_DENIED. isRequested is only ever set to true, so
                // this holds for every later reading.
                StoragePermissionState.DENIED -> if (requested) {
                    GalleryPermissionState.PERMANENTLY_DENIED
                } else {
                    GalleryPermissionState.DENIED
                }
            }
        }.distinctUntilChanged()

    fun request() {
        isRequested.value = true
    }

    fun onStoragePermissionChanged(storagePermissionState: StoragePermissionState) {
        this.storagePermissionState.value = storagePermissionState
    }
}
