/*
 * Pairs a decoded background bitmap, null when undecodable, with its blend mode.
 */
package poster.background

import android.graphics.Bitmap
import com.elvalia.imageposterlib.japper.BlendMode

data class BackgroundBitmapLoadResult(
  val bitmap: Bitmap?,
  val blendMode: BlendMode
)
