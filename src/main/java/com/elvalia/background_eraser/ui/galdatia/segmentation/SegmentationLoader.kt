/*
 * Produces a mask for a bitmap and reports progress through state, which moves from Loading to
 * Success or Failure. resetState returns it to Idle. startSegmentation first tries a mask cached
 * under the given key in the app cache directory. When there is no cached mask, it runs the
 * Segmenter and saves the result under that key before emitting Success.
 */
package com.elvalia.background_eraser.ui.galdatia.segmentation

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.segmentation.model.Segmenter
import com.elvalia.opencvlib.OpenCVLib
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class SegmentationLoader(appContext: Context) {

    private val applicationContext = appContext.applicationContext
    private val mutableState = MutableStateFlow<SegmentationState>(SegmentationState.Idle)
    val state: StateFlow<SegmentationState> = mutableState.asStateFlow()

    suspend fun resetState() {
        mutableState.emit(SegmentationState.Idle)
    }

    fun loadMaskBitmap(maskFilePath: String): Bitmap? {
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        BitmapFactory.decodeFile(maskFilePath, options)
        // With inJustDecodeBounds only the header is read, so a missing or undecodable file leaves
        // the size at 0 and the method returns null.
        if (options.outWidth == 0 || options.outHeight == 0) {
            return null
        }
        // Allocated in ALPHA_8, one byte per pixel, at the file's size, then filled by OpenCVLib.
        val maskBitmap = Bitmap.createBitmap(options.outWidth, options.outHeight, Bitmap.Config.ALPHA_8)
        OpenCVLib.readBitmapFromFile(maskFilePath, maskBitmap)
        return maskBitmap
    }

    private fun getMaskFilePath(maskFileKey: String): String {
        return applicationContext.cacheDir.path + File.separator + "mask_bg_changer" + File.separator + maskFileKey + ".png"
    }

    private fun saveMask(maskBitmap: Bitmap, maskFileKey: String) {
        val maskFilePath = getMaskFilePath(maskFileKey)
        File(maskFilePath).parentFile?.mkdirs()
        OpenCVLib.saveBitmapToFile(maskFilePath, maskBitmap)
    }

    suspend fun startSegmentation(bitmap: Bitmap?, maskBitmapFileKey: String) {
        mutableState.emit(SegmentationState.Loading)
        // Loading is emitted before this check, so a null or recycled bitmap gives Loading and
        // then Failure, and the cache is not consulted.
        if (bitmap == null || bitmap.isRecycled) {
            mutableState.emit(SegmentationState.Failure(IllegalArgumentException("Segmentation Error. Given bitmap is null or recycled.")))
            return
        }
        // Cache lookup, segmentation and saving run on the Default dispatcher.
        withContext(Dispatchers.Default) {
            val maskFilePath = getMaskFilePath(maskBitmapFileKey)
            // Reuse a mask cached by an earlier segmentation of the same key
            val maskBitmap = loadMaskBitmap(maskFilePath)

            if (maskBitmap != null) {
                mutableState.emit(SegmentationState.Success(maskBitmap, getMaskFilePath(maskBitmapFileKey)))
            } else {
                try {
                    val segmenter = Segmenter(applicationContext)
                    val segmentedResult = segmenter.segment(bitmap)
                    saveMask(segmentedResult.bitmap, maskBitmapFileKey)

                    mutableState.emit(SegmentationState.Success(segmentedResult.bitmap, maskFilePath))
                } catch (error: Throwable) {
                    mutableState.emit(SegmentationState.Failure(error))
                }
            }
        }
    }
}
