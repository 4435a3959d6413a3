package saver

import android.graphics.Bitmap
import androidx.annotation.StringRes
import com.elvalia.android_core.bitmapsaver.ImageFileExtension

/**
 * directory is a string resource naming the folder under the app's files directory.
 */
data class BitmapSaveRequest(
    val bitmap: Bitmap,
    val imageFileExtension: ImageFileExtension,
    @StringRes val directory: Int
)
