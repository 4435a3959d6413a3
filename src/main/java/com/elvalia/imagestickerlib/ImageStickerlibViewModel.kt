/*
 * Saves the photo handed to the tool into the cache folder and publishes it as state. When only a
 * path is given, the photo is decoded from that file instead.
 */
package com.elvalia.imagestickerlib

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.io.File

/**
 * Holds the photo of the sticker tool. The photo is kept in the cache folder, so a recreated
 * screen reloads it from its path.
 */
class ImageStickerlibViewModel(application: Application) : AndroidViewModel(application) {

    private val stateLiveData = MutableLiveData<ImageStickerState>(ImageStickerState.Idle)

    val state: LiveData<ImageStickerState> = stateLiveData

    fun setBitmap(sourceBitmap: Bitmap?, picturePath: String?) {
        // Once a photo is loaded, later calls change nothing, such as a call from a recreated
        // screen.
        if (stateLiveData.value is ImageStickerState.Loaded) {
            return
        }
        val file = File(getApplication<Application>().cacheDir, PICTURE_NAME)
        val bitmap = when {
            sourceBitmap != null && !sourceBitmap.isRecycled -> {
                file.outputStream().use { sourceBitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                sourceBitmap
            }
            // A null or recycled bitmap falls back to the path. A failed decode gives null and so
            // leads to Empty.
            picturePath != null -> BitmapFactory.decodeFile(picturePath)
            else -> null
        }
        stateLiveData.value = if (bitmap == null) {
            ImageStickerState.Empty
        } else {
            // The same bitmap serves as both the full and the preview image. A given picturePath
            // is used over the cache file's path.
            ImageStickerState.Loaded(bitmap, bitmap, picturePath ?: file.absolutePath)
        }
    }

    companion object {
        private const val PICTURE_NAME = "image_sticker_source.png"
    }
}
