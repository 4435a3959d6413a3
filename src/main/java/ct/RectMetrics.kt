package ct

import android.graphics.RectF

object RectMetrics {

    /**
     * The area of the rect.
     */
    fun size(rect: RectF): Float = rect.width() * rect.height()
}
