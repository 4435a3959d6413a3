/*
 * A LinearLayout panel inflates layout_motion with two seek bars and apply and cancel buttons, and
 * forwards user-driven seek bar changes and button clicks to nullable callback properties. It
 * hides by sliding down one full height through translationY and fades its alpha in proportion to
 * the offset. onSizeChanged supplies that height, and until it runs slideIn and slideOut do
 * nothing. currentSlideState keeps the same transition from being restarted, and
 * currentTranslation lets a reversal begin from wherever a running animation stopped.
 */
package com.elvalia.segmentationuilib.views.motion

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.SeekBar

import androidx.databinding.DataBindingUtil

import databinding.MotionBinding

import com.elvalia.segmentationuilib.R
import com.elvalia.segmentationuilib.ViewSlideState

class ImageMotionControllerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val binding: MotionBinding =
        DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.layout_motion, this, true)
    /**
     * Stays 0 until the first size change; it serves as both the slide distance and the alpha
     * divisor.
     */
    private var viewHeight = 0f
    private var currentSlideState = ViewSlideState.SLIDED_OUT

    /**
     * Last offset the animator produced, so a new slide starts from the current position rather
     * than jumping.
     */
    private var currentTranslation = 0f
    private var slideAnimator: ValueAnimator = ValueAnimator.ofFloat().apply {
        duration = 200
        addUpdateListener { valueAnimator ->
            currentTranslation = valueAnimator.animatedValue as Float
            translationY = valueAnimator.animatedValue as Float
            // Fades linearly with the offset; with height 400, offset 100 gives alpha 0.75 and
            // offset 400 gives 0.
            alpha =
                1f - (valueAnimator.animatedValue as Float) / viewHeight
        }
    }

    init {
        binding.seekBarAlpha.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Progress set from code is ignored, so only drags by the user reach the callback.
                if (fromUser) {
                    alphaProgressListener?.invoke(progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) = Unit

            override fun onStopTrackingTouch(seekBar: SeekBar) = Unit
        })

        binding.seekBarDensity.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    densityProgressListener?.invoke(progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) = Unit

            override fun onStopTrackingTouch(seekBar: SeekBar) = Unit
        })

        binding.imageViewApply.setOnClickListener {
            onApplyClicked?.invoke()
        }

        binding.imageViewCancel.setOnClickListener {
            onCancelClicked?.invoke()
        }
    }

    var alphaProgressListener: ((progress: Int) -> Unit)? = null
    var densityProgressListener: ((progress: Int) -> Unit)? = null

    var onApplyClicked: (() -> Unit)? = null
    var onCancelClicked: (() -> Unit)? = null

    /**
     * Only flips the state flag without animating; if it is set to false before layout,
     * onSizeChanged later places the view hidden.
     */
    fun setSlided(slided: Boolean) {
        currentSlideState = when (slided) {
            true -> ViewSlideState.SLIDED_IN
            else -> ViewSlideState.SLIDED_OUT
        }
    }

    fun getCurrentMotionAlpha(): Int {
        return binding.seekBarAlpha.progress
    }

    fun getCurrentMotionDensity(): Int {
        return binding.seekBarDensity.progress
    }

    fun slideIn() {
        if (viewHeight == 0f) {
            return
        }

        if (currentSlideState == ViewSlideState.SLIDED_OUT) {
            currentSlideState = ViewSlideState.SLIDED_IN
            isClickable = true

            // Starting from currentTranslation lets a slide-in interrupt a half-finished slide-out
            // smoothly.
            slideAnimator.setFloatValues(currentTranslation, 0f)
            slideAnimator.start()
        }
    }

    fun slideOut() {
        if (viewHeight == 0f) {
            return
        }

        if (currentSlideState == ViewSlideState.SLIDED_IN) {
            currentSlideState = ViewSlideState.SLIDED_OUT
            isClickable = false

            slideAnimator.setFloatValues(currentTranslation, viewHeight)
            slideAnimator.start()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        viewHeight = h.toFloat()
        // Resizing while hidden re-parks the view one new height down; a shown view keeps its
        // offset.
        if (currentSlideState == ViewSlideState.SLIDED_OUT) {
            translationY = viewHeight
            currentTranslation = viewHeight
        }
    }
}
