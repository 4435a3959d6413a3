package segmentation

import android.app.Application
import android.graphics.Bitmap
import androidx.lifecycle.AndroidViewModel
import app.segmentation.SegmentationLoader2

/**
 * Segments the blur screen's photo. Results go out through [segmentationLoader], which the
 * background list shares.
 */
class SegmentationViewModel(application: Application) : AndroidViewModel(application) {

    val segmentationLoader = SegmentationLoader2(application)

    /**
     * The mask is cached under a key of the bitmap's size and identity, so a new photo is
     * segmented again while a recreated screen reuses the mask.
     */
    fun segment(bitmap: Bitmap) {
        val key = "auto_blur_${bitmap.width}x${bitmap.height}_${System.identityHashCode(bitmap)}"
        segmentationLoader.setBitmap(bitmap, key)
    }

    override fun onCleared() {
        segmentationLoader.destroy()
        super.onCleared()
    }
}
