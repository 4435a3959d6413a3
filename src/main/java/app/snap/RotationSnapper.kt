package app.snap

import android.graphics.Matrix
import app.textsticker.Rotate
import app.textsticker.getRotation
import kotlin.math.absoluteValue

/**
 * threshold is in the same degree units as the snap angles 0, ±90 and 180.
 */
class RotationSnapper(private val threshold: Int) {

    var onRotationChanged: ((Float, Boolean) -> Unit)? = null

    /**
     * Deltas add up across calls while a fine rotation is kept, and are reset once a rotation is
     * applied.
     */
    private var accumulatedRotation: Float = 0f

    fun snapRotation(stickerViewMatrix: Matrix, rotationDelta: Float): Rotate {
        accumulatedRotation += rotationDelta
        val currentRotation = stickerViewMatrix.getRotation()

        // If the current angle is already a snap angle and the accumulated delta is within the threshold,
        // do not snap to any angle value to enable fine rotations
        val defaultRotations = listOf(0f, 90f, 180f, -180f, -90f)
        val fineRotation = accumulatedRotation.absoluteValue <= threshold
        if (defaultRotations.any { it == currentRotation } && fineRotation) {
            onRotationChanged?.invoke(currentRotation, true)
            return Rotate(0f)
        }

        // Example: current 88, accumulated -1.5 gives next 89.5. With threshold 5, |90 - 89.5| <
        // 5, so the result is 88 - 90 = -2 and snap is true.
        val nextRotation = currentRotation - accumulatedRotation
        val (resultRotation,snap ) = when {
            nextRotation.absoluteValue < threshold -> Pair(currentRotation, true)
            (90f - nextRotation).absoluteValue < threshold -> Pair(currentRotation + -90f, true)  //Snap to 90
            (180f - nextRotation).absoluteValue < threshold -> Pair(currentRotation + -180f, true) //Snap to 180
            (-180f - nextRotation).absoluteValue < threshold -> Pair(currentRotation + -180f, true) //Snap to -180
            (-90f - nextRotation).absoluteValue < threshold -> Pair(currentRotation + 90f, true) //Snap to -90
            else -> Pair(accumulatedRotation, false)
        }
        // Reset after every applied rotation, whether it snapped or not.
        accumulatedRotation = 0f
        onRotationChanged?.invoke(resultRotation, snap)
        return Rotate(resultRotation)
    }

    companion object
}
