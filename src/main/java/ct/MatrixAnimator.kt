package ct

import android.animation.ValueAnimator
import android.graphics.Matrix

object MatrixAnimator {

    /**
     * Moves the values of matrix to those of target over 200 ms, calling onUpdate on each frame.
     */
    fun animate(matrix: Matrix, target: Matrix, onUpdate: () -> Unit) {
        val start = FloatArray(9).also(matrix::getValues)
        val end = FloatArray(9).also(target::getValues)
        val current = FloatArray(9)
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 200
            addUpdateListener {
                val fraction = it.animatedValue as Float
                for (i in 0 until 9) current[i] = start[i] + (end[i] - start[i]) * fraction
                matrix.setValues(current)
                onUpdate()
            }
            start()
        }
    }
}
