/*
 * Wraps the save status so callers can check whether saving has started.
 */
package app.eraser

import com.elvalia.maskeditlib.ui.SaveStatus

internal data class MaskEditFragmentSaveState(val saveStatus: SaveStatus = SaveStatus.NONE) {

    val isStarted: Boolean
        get() = saveStatus == SaveStatus.STARTED
}
