/*
 * Undo and redo availability, parcelable for saving in a Bundle; createInitial disables both
 * buttons.
 */
package com.elvalia.photoeditorlib.main

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class HistoryViewState(val isUndoEnabled: Boolean, val isRedoEnabled: Boolean) : Parcelable {
    companion object {
        fun createInitial() = HistoryViewState(isUndoEnabled = false, isRedoEnabled = false)
    }
}
