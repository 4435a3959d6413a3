/*
 * Draws an animated one-finger hint: a dim overlay and a finger bitmap sliding right from the view
 * center and back. Starting the move animator fades the paints in, and cancelling it fades them
 * out. Every frame rebuilds the matrix and calls the owner's callback. setBounds must run before
 * drawing so that the scale and center are known.
 */
package app.hint

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.core.content.ContextCompat
import com.elvalia.portraitlib.R
import kotlin.math.min

/**
 * Logic of single finger hint drawing
 */
internal class SingleFingerHint(
    val context: Context,
    val updateNeedListener: () -> Unit
) : FingerHintBase() {
    private val fingerBitmap =
        BitmapFactory.decodeResource(context.resources, R.drawable.ic_finger_right)
    private val matrix = Matrix()
    private var viewRect = RectF()
    private var scale = 1f

    /**
     * Its alpha sets the bitmap's opacity, and starting at 0 keeps it hidden until the hint
     * starts.
     */
    private val fadePaint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.color_blue)
        isAntiAlias = true
        alpha = 0
    }

    private val overlayPaint = Paint().apply {
        isAntiAlias = true
        color = ContextCompat.getColor(context, R.color.colorBlackTransparent)
        alpha = 0
    }

    /**
     * Its values are set by the move listeners: 0 to 255 when the motion starts, 255 to 0 when it
     * is cancelled.
     */
    private val fadeAnimator = ValueAnimator.ofInt().apply {
        interpolator = AccelerateDecelerateInterpolator()
        duration = 300L
        addUpdateListener(::updateFade)
    }

    /**
     * Slides 0 to 100 pixels and back, 700 ms each way; 300 repeats make 301 passes, about 210.7
     * s.
     */
    private val moveAnimator = ValueAnimator.ofFloat(0f, 100f).apply {
        interpolator = AccelerateDecelerateInterpolator()
        duration = 700L
        repeatCount = 300
        repeatMode = ValueAnimator.REVERSE
        addUpdateListener(::updateMove)

        addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) = Unit
            override fun onAnimationEnd(animation: Animator) = Unit
            override fun onAnimationCancel(animation: Animator) = Unit
            override fun onAnimationStart(animation: Animator) {
                fadeAnimator.setIntValues(0, 255)
                fadeAnimator.start()
            }
        })

        addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) = Unit
            override fun onAnimationEnd(animation: Animator) = Unit
            override fun onAnimationStart(animation: Animator) = Unit
            override fun onAnimationCancel(animation: Animator) {
                fadeAnimator.setIntValues(255, 0)
                fadeAnimator.start()
            }
        })
    }

    private fun updateFade(animation: ValueAnimator) {
        val alpha = animation.animatedValue as Int
        fadePaint.alpha = alpha
        // The overlay gets a quarter of the bitmap alpha, so full alpha 255 gives the overlay 63.
        overlayPaint.alpha = alpha / 4
        updateNeedListener.invoke()
    }

    private fun updateMove(animation: ValueAnimator) {
        val progress = animation.animatedValue as Float
        applyMatrix(progress)
        updateNeedListener.invoke()
    }

    override fun start() = moveAnimator.start()

    override fun stop() = moveAnimator.cancel()

    private fun applyMatrix(progress: Float) {
        matrix.setScale(scale, scale)
        // The bitmap's top-left corner sits at the view center and shifts right by progress in
        // view pixels; only x moves.
        matrix.postTranslate(viewRect.centerX() + progress, viewRect.centerY())
    }

    override fun setBounds(viewRectF: RectF) {
        viewRect.set(viewRectF)
        // Fits the bitmap into a fifth of the view: a 600 by 1200 view and a 50 by 100 bitmap give
        // min(12, 12) / 5 = 2.4.
        scale = min(viewRectF.width() / fingerBitmap.width, viewRectF.height() / fingerBitmap.height) / 5f
        applyMatrix(0f)
    }

    override fun draw(canvas: Canvas) {
        canvas.drawRect(viewRect, overlayPaint)
        canvas.drawBitmap(fingerBitmap, matrix, fadePaint)
    }
}
