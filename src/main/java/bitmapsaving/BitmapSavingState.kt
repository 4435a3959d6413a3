package bitmapsaving

import android.graphics.Bitmap
import java.io.File

/**
 * The editor's save: Saving while the file is written, then Success with the saved file or Error.
 */
sealed class BitmapSavingState {
    object Idle : BitmapSavingState()

    object Saving : BitmapSavingState()

    object Error : BitmapSavingState()

    data class Success(val bitmap: Bitmap, val file: File) : BitmapSavingState()
}
