/*
 * Contract for animated finger hints: started, stopped, sized to a view, then drawn.
 */
package app.hint

import android.graphics.Canvas
import android.graphics.RectF

abstract class FingerHintBase {

    abstract fun start()

    abstract fun stop()

    abstract fun setBounds(viewRectF: RectF)

    abstract fun draw(canvas: Canvas)
}
