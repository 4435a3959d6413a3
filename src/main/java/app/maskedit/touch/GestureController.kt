package app.maskedit.touch

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.view.MotionEvent
import com.elvalia.maskeditlib.ui.view.MaskEditView
import com.elvalia.maskeditlib.ui.view.gesture.MotionType

/**
 * Splits the touches of the mask view: one finger draws a stroke, two fingers pan and zoom.
 */
class GestureController(private val view: MaskEditView) {

    private val drawPathHandler = DrawPathHandler(view)
    private val panZoomTracker = PanZoomTracker(view)
    private val scaleGestureHandler = ScaleGestureHandler(view.context, view)

    private var motionType = MotionType.NONE
    private val inverseMatrix = Matrix()
    private val point = FloatArray(2)

    fun onTouchEvent(event: MotionEvent, drawMatrix: Matrix) {
        // The detector sees every event, so it knows the pointers when the second finger lands.
        scaleGestureHandler.onTouchEvent(event)

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                motionType = MotionType.WAITING
                mapToBitmap(event.x, event.y, drawMatrix)
                drawPathHandler.start(point[0], point[1])
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                // A second finger turns the gesture into pan and zoom; the stroke begun by the
                // first finger is dropped.
                drawPathHandler.cancel()
                motionType = MotionType.ZOOM
                panZoomTracker.start(event)
                view.invalidate()
            }

            MotionEvent.ACTION_MOVE -> {
                when (motionType) {
                    MotionType.WAITING, MotionType.DRAW -> {
                        motionType = MotionType.DRAW
                        mapToBitmap(event.x, event.y, drawMatrix)
                        drawPathHandler.moveTo(point[0], point[1])
                        view.invalidate()
                    }

                    MotionType.ZOOM -> panZoomTracker.move(event)
                    else -> Unit
                }
            }

            MotionEvent.ACTION_POINTER_UP -> {
                if (motionType == MotionType.ZOOM) {
                    panZoomTracker.start(event, event.actionIndex)
                }
            }

            MotionEvent.ACTION_UP -> {
                when (motionType) {
                    MotionType.WAITING, MotionType.DRAW -> drawPathHandler.finish()
                    MotionType.ZOOM -> panZoomTracker.end()
                    else -> Unit
                }
                motionType = MotionType.NONE
            }

            MotionEvent.ACTION_CANCEL -> {
                drawPathHandler.cancel()
                if (motionType == MotionType.ZOOM) panZoomTracker.end()
                motionType = MotionType.NONE
                view.invalidate()
            }
        }
    }

    /**
     * Draws the stroke in progress; the canvas already carries the view's matrix.
     */
    fun draw(canvas: Canvas, paint: Paint) {
        drawPathHandler.draw(canvas, paint)
    }

    private fun mapToBitmap(x: Float, y: Float, drawMatrix: Matrix) {
        drawMatrix.invert(inverseMatrix)
        point[0] = x
        point[1] = y
        inverseMatrix.mapPoints(point)
    }
}
