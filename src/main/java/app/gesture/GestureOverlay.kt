package app.gesture

import android.graphics.Canvas
import android.graphics.RectF

/**
 * Handles the logic of a gesture overlay.
 */
abstract class GestureOverlay {
    /**
     * Implementations size and place their drawing from these bounds. Until this is called they
     * draw into an empty rect at scale 1.
     */
    abstract fun layout(bounds: RectF)

    /**
     * Draw the gesture on the canvas.
     */
    abstract fun draw(canvas: Canvas)

    /**
     * Starts the gesture overlay animations.
     */
    abstract fun start()

    /**
     * Stops the gesture overlay animations.
     */
    abstract fun stop()
}
