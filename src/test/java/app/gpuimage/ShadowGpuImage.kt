package app.gpuimage

import android.graphics.Bitmap
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Stands for GPUImage's off-screen rendering (the GPU, through `PixelBuffer` and EGL, which
 * Robolectric lacks): the picture handed to it comes back as it was, unfiltered, as a copy. The other
 * forms of `getBitmapWithFilterApplied` end here. Given to every test in robolectric.properties.
 */
@Implements(className = "jp.co.cyberagent.android.gpuimage.GPUImage")
class ShadowGpuImage {
    @Implementation
    fun getBitmapWithFilterApplied(bitmap: Bitmap, recycle: Boolean): Bitmap =
        bitmap.copy(Bitmap.Config.ARGB_8888, true).also { if (recycle) bitmap.recycle() }
}
