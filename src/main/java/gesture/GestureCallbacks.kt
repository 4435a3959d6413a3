package gesture

import android.view.ScaleGestureDetector

interface ScaleGestureCallbacks {
    /** Pinch on the whole picture. */
    fun onScale(scaleFactor: ScaleGestureDetector)

    /** Pinch on the shape layers only. */
    fun onLayerScale(scaleFactor: ScaleGestureDetector)
}

interface TransformGestureCallbacks {
    /** Drag of the whole picture; the deltas are the scroll distances (last minus current). */
    fun onMove(dx: Float, dy: Float)

    fun onRotate(deltaAngle: Float)

    /** Drag of the motion trail centre. */
    fun onCenterMove(dxValue: Float, dyValue: Float)

    /** Drag of the shape layers. */
    fun onLayerMove(dxValue: Float, dyValue: Float)

    /** Rotation of the shape layers. */
    fun onTransformRotate(deltaAngle: Float)
}

interface ResetGestureCallbacks {
    /** Double tap: back to the fitted picture. */
    fun onReset()
}
