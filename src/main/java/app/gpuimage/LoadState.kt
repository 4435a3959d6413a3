/*
 * Results of one filter run: a filtered bitmap, a failure, or a progress tick.
 */
package app.gpuimage

import android.graphics.Bitmap

sealed class LoadState {
  data class Success(val filterAppliedBitmap: Bitmap?) : LoadState()
  data class Error(val throwable: Throwable) : LoadState()
  data class Running(val progress: Int) : LoadState()
}
