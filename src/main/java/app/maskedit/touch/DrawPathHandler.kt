package app.maskedit.touch

import android.graphics.Canvas
import android.graphics.Paint
import com.elvalia.maskeditlib.ui.view.data.SerializablePath

/**
 * Builds the stroke of one finger in bitmap coordinates and hands it to the listener when the
 * finger lifts.
 */
class DrawPathHandler(private val listener: PathListener) {

    interface PathListener {
        fun onPathFinished(path: SerializablePath)
    }

    private var path: SerializablePath? = null
    private var lastX = 0f
    private var lastY = 0f

    fun start(x: Float, y: Float) {
        path = SerializablePath().apply { moveTo(x, y) }
        lastX = x
        lastY = y
    }

    /**
     * Curves through the midpoints of the touch points, so fast moves give a smooth stroke.
     */
    fun moveTo(x: Float, y: Float) {
        val currentPath = path ?: return
        currentPath.quadTo(lastX, lastY, (x + lastX) / 2f, (y + lastY) / 2f)
        lastX = x
        lastY = y
    }

    fun finish() {
        val currentPath = path ?: return
        // A tap without moves still leaves a dot: the round cap draws a zero-length line.
        currentPath.lineTo(lastX, lastY)
        path = null
        listener.onPathFinished(currentPath)
    }

    fun cancel() {
        path = null
    }

    fun draw(canvas: Canvas, paint: Paint) {
        path?.let { canvas.drawPath(it, paint) }
    }
}
