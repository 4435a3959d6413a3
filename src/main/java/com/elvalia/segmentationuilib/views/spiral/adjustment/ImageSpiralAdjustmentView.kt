/*
 * Panel whose two seek bars report user drags only: hue as progress minus 180, a signed degree
 * value, and saturation as progress divided by 100. reset puts both bars back at their neutral
 * values without firing callbacks. The panel slides vertically by its own height; setSlided
 * records the state, slideIn and slideOut animate it, and onSizeChanged supplies the height that
 * sliding needs.
 */
package com.elvalia.segmentationuilib.views.spiral.adjustment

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
 * The spiral's adjustment panel: the shape's hue (-180..180 degrees) and the saturation (bar
 * 0..200 for 0..2, 1 leaves the colours as they are). Slides like the motion controller.
 */
class ImageSpiralAdjustmentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val seekBarHue: SeekBar
    private val seekBarSaturation: SeekBar

    /**
     * 0 until onSizeChanged runs. Both slide methods return early while it is 0, so the alpha
     * division never sees zero.
     */
    private var viewHeight = 0f
    private var currentSlideState = ViewSlideState.SLIDED_OUT
    /**
     * Last applied translation, so a reversed slide continues from the current position.
     */
    private var currentTranslation = 0f

    private var slideAnimator: ValueAnimator = ValueAnimator.ofFloat().apply {
        duration = 200
        addUpdateListener { valueAnimator ->
            currentTranslation = valueAnimator.animatedValue as Float
            translationY = currentTranslation
            // Linear fade: translation 0 gives alpha 1, 100 of a 400 height gives 0.75, and the
            // full height gives 0.
            alpha = 1f - currentTranslation / viewHeight
        }
    }

    private var hueProgressListener: ((Int) -> Unit)? = null
    private var saturationProgressListener: ((Float) -> Unit)? = null
    private var onCheckClicked: (() -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_spiral_adjustment, this, true)
        seekBarHue = findViewById(R.id.seekBarHue)
        seekBarSaturation = findViewById(R.id.seekBarSpiralSaturation)
        // Centres the bar on zero: progress 90 gives -90, 180 gives 0 and 270 gives 90.
        seekBarHue.setOnSeekBarChangeListener(userChanges { hueProgressListener?.invoke(it - 180) })
        // Progress 0..200 becomes 0..2, so 50 gives 0.5.
        seekBarSaturation.setOnSeekBarChangeListener(userChanges { saturationProgressListener?.invoke(it / 100f) })
        findViewById<ImageView>(R.id.imageViewSpiralCheck).setOnClickListener { onCheckClicked?.invoke() }
        // The listeners are already attached, but progress set in code is not from the user, so no
        // callback fires.
        reset()
    }

    // Only user drags are reported, so setting progress in code does not echo back to listeners.
    private fun userChanges(listener: (Int) -> Unit) = object : SeekBarChangeListenerAdapter() {
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            if (fromUser) listener(progress)
        }
    }

    fun setHueProgressListener(listener: ((Int) -> Unit)?) {
        hueProgressListener = listener
    }

    fun setSpiralSaturationProgressListener(listener: ((Float) -> Unit)?) {
        saturationProgressListener = listener
    }

    fun setOnCheckClickedListener(listener: (() -> Unit)?) {
        onCheckClicked = listener
    }

    /**
     * Back to no hue shift and unchanged saturation, as for a newly loaded shape.
     */
    fun reset() {
        // 180 is the progress that the hue callback maps to 0 degrees.
        seekBarHue.progress = 180
        seekBarSaturation.progress = 100
    }

    fun setSlided(slided: Boolean) {
        currentSlideState = if (slided) ViewSlideState.SLIDED_IN else ViewSlideState.SLIDED_OUT
    }

    fun slideIn() {
        // Not yet measured or already in: no animation.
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
        // A panel recorded as slid out is parked one full height down whenever its size changes,
        // so it starts hidden.
        if (currentSlideState == ViewSlideState.SLIDED_OUT) {
            translationY = viewHeight
            currentTranslation = viewHeight
        }
    }
}
