package processing

import android.graphics.Bitmap
import com.elvalia.android_core.bitmapsaver.ImageFileExtension

/**
 * directoryPath is a folder name under the app's files directory.
 */
data class ProcessorRequest(
    val bitmap: Bitmap,
    val fileExtension: ImageFileExtension,
    val directoryPath: String
)

data class ProcessorResult(val bitmap: Bitmap, val file: java.io.File)
