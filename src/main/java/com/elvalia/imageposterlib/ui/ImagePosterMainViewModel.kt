/*
 * Turns the screen's request into one photo bitmap, publishes whether that worked, then hands the
 * same bitmap to the GPU loader and the segmenter. setRequestData sets LiveData values directly,
 * so it must run on the main thread. Once any state is set, later calls do nothing, even after a
 * failure.
 */
package com.elvalia.imageposterlib.ui

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.gpuimage.GpuImageLoader
import app.mask3.MaskSegmenter

/**
 * Reads the photo once, hands it to the GPU loader (bitmapStore) and starts the person
 * segmentation (repository) under the mask file name.
 */
class ImagePosterMainViewModel(app: Application) : AndroidViewModel(app) {

    val repository = MaskSegmenter(app)

    val bitmapStore = GpuImageLoader(app)

    private val stateLiveData = MutableLiveData<InitialBitmapState>()

    private var currentBitmap: Bitmap? = null

    fun getStateLiveData(): LiveData<InitialBitmapState> = stateLiveData

    fun getCurrentBitmap(): Bitmap? = currentBitmap

    /**
     * Runs once per view model; a recreated fragment finds the photo and segmentation already
     * there.
     */
    fun setRequestData(requestData: ImagePosterRequestData?, maskFileName: String) {
        if (stateLiveData.value != null) return
        // A passed-in bitmap wins over the path; 1500 is the cap only when the request itself is
        // null.
        val bitmap = requestData?.bitmap ?: decode(requestData?.picturePath, requestData?.screenCount ?: 1500)
        if (bitmap == null) {
            stateLiveData.value = InitialBitmapState.Failure(IllegalArgumentException("Can not read ${requestData?.picturePath}"))
            return
        }
        currentBitmap = bitmap
        stateLiveData.value = InitialBitmapState.Success(bitmap)
        bitmapStore.setOriginalBitmap(bitmap)
        repository.startSegmentation(bitmap, maskFileName)
    }

    /**
     * Decodes the photo with its larger side at most maxSize.
     */
    private fun decode(path: String?, maxSize: Int): Bitmap? {
        path ?: return null
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        if (options.outWidth <= 0 || options.outHeight <= 0) return null
        var sampleSize = 1
        // Doubles the power-of-two sample size while one more doubling keeps the larger side at or
        // above maxSize. A 4000x3000 photo with maxSize 1500 stops at 2, since 4000/4 = 1000 is
        // below 1500, and decodes near 2000x1500.
        while (maxOf(options.outWidth, options.outHeight) / (sampleSize * 2) >= maxSize) sampleSize *= 2
        val bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sampleSize }) ?: return null
        // Continuing, 1500/2000 = 0.75 gives 1500x1125; a 1200x800 photo gets 1.25 and is returned
        // as decoded.
        val scale = maxSize.toFloat() / maxOf(bitmap.width, bitmap.height)
        if (scale >= 1f) return bitmap
        return Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt().coerceAtLeast(1), (bitmap.height * scale).toInt().coerceAtLeast(1), true)
    }

    override fun onCleared() {
        repository.dispose()
        super.onCleared()
    }
}
