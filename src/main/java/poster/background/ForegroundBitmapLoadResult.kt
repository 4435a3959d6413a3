/*
 * Pairs one decoded foreground layer bitmap, possibly null, with its blend mode.
 */
package poster.background

import android.graphics.Bitmap
import com.elvalia.imageposterlib.japper.BlendMode

data class ForegroundBitmapLoadResult(
  val bitmap: Bitmap?,
  val blendMode: BlendMode
)
