/*
 * Holds a decoded background, if any, and the foreground layers in order.
 */
package poster.background

data class BitmapLoadResult(
  val backgroundBitmapLoadResult: BackgroundBitmapLoadResult?,
  val foregroundBitmapLoadResultList: List<ForegroundBitmapLoadResult>
)
