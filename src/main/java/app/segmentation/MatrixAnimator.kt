/*
 * Slides a Matrix horizontally by offset over 300 ms on an accelerate-decelerate curve, calling
 * onValueChanged after every frame so the owner can redraw.
 */
package app.segmentation

import android.animation.ValueAnimator
import android.graphics.Matrix
import android.view.animation.AccelerateDecelerateInterpolator
import kotlin.jvm.internal.Ref

fun Matrix.animateTranslateX(
    offset: Float,
    onValueChanged: () -> Unit
) {
    val previousValue = Ref.FloatRef()
    // matrix slide animation
    val matrixAnimator = ValueAnimator.ofFloat(
        0f, offset
    )
    matrixAnimator.addUpdateListener {
        val value = it.animatedValue as Float
        // postTranslate accumulates, so only the change since the last frame is added; frames at
        // 10 then 25 add 10, then 15.
        postTranslate(
            value - previousValue.element, 0f
        )
        previousValue.element = value
        onValueChanged()
    }
    matrixAnimator.interpolator = AccelerateDecelerateInterpolator()
    matrixAnimator.duration = 300
    matrixAnimator.start()
}
