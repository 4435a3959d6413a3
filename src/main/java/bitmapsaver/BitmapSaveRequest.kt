package bitmapsaver

import android.graphics.Bitmap
import com.elvalia.android_core.bitmapsaver.ImageFileExtension

/**
 * A bitmap to write under the app's cache folder, in the folder named by the string resource
 * directoryRes.
 */
data class BitmapSaveRequest(
    val bitmap: Bitmap,
    val fileExtension: ImageFileExtension,
    val directoryRes: Int
)
