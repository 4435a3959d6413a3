/*
 * Tweens a Matrix's scale and translation toward another matrix's over 300 ms. It also reads
 * translation entries through a shared scratch array.
 */
package app.matrix

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.graphics.Matrix
import android.view.animation.AccelerateDecelerateInterpolator
import app.graphics.getScaleX

/**
 * Shared by both translation getters, and each getValues overwrites it.
 */
private val scratchValues = FloatArray(9)

// Animates this matrix's scale and translation towards those of targetMatrix
fun Matrix.animate(targetMatrix: Matrix, onUpdate: () -> Unit) {

    val scaleAnimator = ValueAnimator.ofFloat(this.getScaleX(), targetMatrix.getScaleX())
    val translateXAnimator =
        ValueAnimator.ofFloat(this.getTranslateX(), targetMatrix.getTranslateX())
    val translateYAnimator =
        ValueAnimator.ofFloat(this.getTranslateY(), targetMatrix.getTranslateY())

    // All three animators share the set's duration and interpolator, so this one listener rebuilds
    // the matrix from all three current values each frame.
    translateYAnimator.addUpdateListener {

        // reset drops any rotation or skew. The X scale is used for both axes, then the
        // translation is added, so scale 2 with translation (10, 20) maps point (1, 1) to (12,
        // 22).
        reset()
        preScale(scaleAnimator.animatedValue as Float, scaleAnimator.animatedValue as Float)
        postTranslate(
            translateXAnimator.animatedValue as Float,
            translateYAnimator.animatedValue as Float
        )

        onUpdate()
    }

    val set = AnimatorSet()
    set.playTogether(scaleAnimator, translateXAnimator, translateYAnimator)
    set.interpolator = AccelerateDecelerateInterpolator()
    set.duration = 300
    set.start()
}

fun Matrix.getTranslateX(): Float {
    this.getValues(scratchValues)
    // Index 2 is Matrix.MTRANS_X in the row-major 3x3 values array, and index 5 is MTRANS_Y.
    return scratchValues[2]
}

fun Matrix.getTranslateY(): Float {
    this.getValues(scratchValues)
    return scratchValues[5]
}
