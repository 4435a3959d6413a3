/*
 * Keeps the undo and redo stack sizes and turns them into enabled checks and button colours. A
 * count above zero gives showColor and true, while zero or a negative count gives light_gray_color
 * and false; for example redo 3 and undo 0 highlights only redo.
 */
package app.eraser

import android.content.Context
import androidx.core.content.ContextCompat
import com.elvalia.maskeditlib.R

data class EraserUndoRedoViewState(
    val undoStackCount: Int = 0,
    val redoStackCount: Int = 0
) {
    fun getRedoColor(context: Context): Int {
        return if (redoStackCount > 0) {
            ContextCompat.getColor(context, R.color.showColor)
        } else {
            ContextCompat.getColor(context, R.color.light_gray_color)
        }
    }

    fun getUndoColor(context: Context): Int {
        return if (undoStackCount > 0) {
            ContextCompat.getColor(context, R.color.showColor)
        } else {
            ContextCompat.getColor(context, R.color.light_gray_color)
        }
    }

    fun canRedo(): Boolean {
        return redoStackCount > 0
    }

    fun canUndo(): Boolean {
        return undoStackCount > 0
    }

    companion object
}
