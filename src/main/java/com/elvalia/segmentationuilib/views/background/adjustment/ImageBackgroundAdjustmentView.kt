/*
 * Panel whose three seek bars report user drags to callbacks: blur and shadow alpha as the raw
 * progress, saturation as progress divided by 100. Callers register the callbacks through the
 * setters. updateSaturation pushes a value back into the bar, and reset restores the defaults;
 * because they set progress in code, neither one fires a callback. The panel slides vertically by
 * its own height. Its state is recorded by setSlided or changed by slideIn and slideOut, and
 * onSizeChanged supplies the height that both slides need.
 */
package com.elvalia.segmentationuilib.views.background.adjustment

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import com.elvalia.segmentationuilib.R
import com.elvalia.segmentationuilib.ViewSlideState
import seekbar.SeekBarChangeListenerAdapter

/**
 * The background's adjustment panel: blur level, background saturation and the figure's shadow.
 * Saturation bars run 0..200 for 0..2 (1 leaves the colours as they are). Slides like the motion
 * controller.
 */
class ImageBackgroundAdjustmentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val seekBarBlur: SeekBar
    private val seekBarSaturation: SeekBar
    private val seekBarShadow: SeekBar

    /**
     * Measured in onSizeChanged and 0 until the first layout. Both slide methods return early
     * while it is 0, so the alpha update never divides by a zero height.
     */
    private var viewHeight = 0f
    private var currentSlideState = ViewSlideState.SLIDED_OUT
    /**
     * Last translation applied by the animator or by onSizeChanged. A slide that starts
     * mid-animation continues from where the view is instead of jumping.
     */
    private var currentTranslation = 0f

    private var slideAnimator: ValueAnimator = ValueAnimator.ofFloat().apply {
        duration = 200
        addUpdateListener { valueAnimator ->
            currentTranslation = valueAnimator.animatedValue as Float
            translationY = currentTranslation
            // Alpha falls linearly with distance: 1 at rest, 0.5 at translation 150 of a 300
            // height, and 0 when fully slid out.
            alpha = 1f - currentTranslation / viewHeight
        }
    }

    private var blurProgressListener: ((Int) -> Unit)? = null
    private var saturationProgressListener: ((Float) -> Unit)? = null
    private var shadowAlphaProgressListener: ((Int) -> Unit)? = null
    private var onCheckClicked: (() -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_background_adjustment, this, true)
        seekBarBlur = findViewById(R.id.seekBarBlur)
        seekBarSaturation = findViewById(R.id.seekBarSaturation)
        seekBarShadow = findViewById(R.id.seekBarShadow)
        seekBarBlur.setOnSeekBarChangeListener(userChanges { blurProgressListener?.invoke(it) })
        // Progress 0..200 becomes 0..2, so 150 gives 1.5 and 100 gives 1.
        seekBarSaturation.setOnSeekBarChangeListener(userChanges { saturationProgressListener?.invoke(it / 100f) })
        seekBarShadow.setOnSeekBarChangeListener(userChanges { shadowAlphaProgressListener?.invoke(it) })
        findViewById<ImageView>(R.id.imageViewCheck).setOnClickListener { onCheckClicked?.invoke() }
        // Runs after the listeners are attached, but these progress changes come from code, not
        // from the user, so no callback fires.
        reset()
    }

    // Only user drags are reported, so setting progress in code does not echo back to listeners.
    private fun userChanges(listener: (Int) -> Unit) = object : SeekBarChangeListenerAdapter() {
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            if (fromUser) listener(progress)
        }
    }

    fun setBlurProgressListener(listener: ((Int) -> Unit)?) {
        blurProgressListener = listener
    }

    fun setBackgroundSaturationProgressListener(listener: ((Float) -> Unit)?) {
        saturationProgressListener = listener
    }

    fun setShadowAlphaProgressListener(listener: ((Int) -> Unit)?) {
        shadowAlphaProgressListener = listener
    }

    fun setOnCheckClickedListener(listener: (() -> Unit)?) {
        onCheckClicked = listener
    }

    fun updateSaturation(saturation: Float) {
        // Inverse of the saturation callback's mapping, so 0.75 becomes 75. toInt truncates, so
        // 0.759 also becomes 75.
        seekBarSaturation.progress = (saturation * 100).toInt()
    }

    /**
     * Back to no blur, unchanged saturation and the initial shadow, as for a newly loaded background.
     */
    fun reset() {
        seekBarBlur.progress = 0
        seekBarSaturation.progress = 100
        seekBarShadow.progress = resources.getInteger(R.integer.shadowInitialProgress)
    }

    fun setSlided(slided: Boolean) {
        currentSlideState = if (slided) ViewSlideState.SLIDED_IN else ViewSlideState.SLIDED_OUT
    }

    fun slideIn() {
        // Does nothing before the first measurement or when already slid in, so repeated calls do
        // not restart the animation.
        if (viewHeight == 0f || currentSlideState == ViewSlideState.SLIDED_IN) return
        currentSlideState = ViewSlideState.SLIDED_IN
        slideAnimator.setFloatValues(currentTranslation, 0f)
        slideAnimator.start()
    }

    fun slideOut() {
        if (viewHeight == 0f || currentSlideState == ViewSlideState.SLIDED_OUT) return
        currentSlideState = ViewSlideState.SLIDED_OUT
        slideAnimator.setFloatValues(currentTranslation, viewHeight)
        slideAnimator.start()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewHeight = h.toFloat()
        // A panel recorded as slid out is parked one full height down on every size change, so it
        // starts hidden. A slid-in panel keeps its translation.
        if (currentSlideState == ViewSlideState.SLIDED_OUT) {
            translationY = viewHeight
            currentTranslation = viewHeight
        }
    }
}
