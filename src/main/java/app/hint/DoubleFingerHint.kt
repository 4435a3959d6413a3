/*
 * Draws an animated two-finger hint: a dim overlay and two finger bitmaps that slide apart and
 * back along a diagonal. Starting the move animator fades both paints in, and cancelling it fades
 * them out. Each frame rebuilds both matrices and calls the owner's callback. setBounds must run
 * first, because the scale and the center come from it.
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
 * Logic of double finger hint drawing
 */
internal class DoubleFingerHint(
    val context: Context,
    val updateNeedListener: () -> Unit
) : FingerHintBase() {

    private val rightBitmap =
        BitmapFactory.decodeResource(context.resources, R.drawable.ic_finger_right)
    private val leftBitmap =
        BitmapFactory.decodeResource(context.resources, R.drawable.ic_finger_left)

    private val leftMatrix = Matrix()
    private val rightMatrix = Matrix()

    private val viewRect = RectF()
    /**
     * Scale shared by both bitmaps; it stays 1 until setBounds computes it.
     */
    private var scale = 1f

    /**
     * Its alpha sets the opacity of both finger bitmaps, and starting at 0 keeps them hidden until
     * the hint starts.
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
     * Has no values until a move listener picks the direction: 0 to 255 on start, 255 to 0 on
     * cancel.
     */
    private val fadeAnimator = ValueAnimator.ofInt().apply {
        interpolator = AccelerateDecelerateInterpolator()
        duration = 300L
        addUpdateListener(::updateFade)
    }

    /**
     * The offset runs from 0 to 100 pixels and back, 700 ms each way; 300 repeats make 301 passes,
     * about 210.7 s, unless stopped.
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
        overlayPaint.alpha = alpha / 4
        updateNeedListener.invoke()
    }

    private fun updateMove(animation: ValueAnimator) {
        val progress = animation.animatedValue as Float
        applyMatrices(progress)
        updateNeedListener.invoke()
    }

    override fun start() = moveAnimator.start()

    override fun stop() = moveAnimator.cancel()

    private fun applyMatrices(progress: Float) {
        leftMatrix.setScale(scale, scale)
        // Translation is applied after scaling, so offsets are in view pixels: at progress 100 the
        // left finger sits 100 px left of and below its rest point, and the right one 100 px right
        // of and above it.
        leftMatrix.postTranslate(viewRect.centerX() - leftBitmap.width / 2f - progress, viewRect.centerY() + progress)

        rightMatrix.setScale(scale, scale)
        rightMatrix.postTranslate(viewRect.centerX() + progress, viewRect.centerY() - rightBitmap.height / 2f - progress)
    }

    override fun setBounds(viewRectF: RectF) {
        viewRect.set(viewRectF)
        // Fits the left bitmap into a fifth of the view, and the right one reuses that scale: a
        // 1000 by 800 view and a 100 by 100 bitmap give min(10, 8) / 5 = 1.6.
        scale = min(viewRectF.width() / leftBitmap.width, viewRectF.height() / leftBitmap.height) / 5f
        applyMatrices(0f)
    }

    override fun draw(canvas: Canvas) {
        // The overlay is drawn first so both fingers appear on top of it.
        canvas.drawRect(viewRect, overlayPaint)
        canvas.drawBitmap(leftBitmap, leftMatrix, fadePaint)
        canvas.drawBitmap(rightBitmap, rightMatrix, fadePaint)
    }
}
