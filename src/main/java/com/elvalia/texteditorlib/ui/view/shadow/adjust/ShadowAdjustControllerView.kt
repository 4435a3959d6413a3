/*
 * A FrameLayout with two seek bars that edit a shadow's blur radius and opacity, each shown as
 * 0–100 percent of that value's own range. setShadowAdjustData must be called first: it stores the
 * data and places both bars, and until then user drags change nothing because the stored data is
 * null. Each user drag maps the bar position back into the range and replaces the stored data with
 * a copy holding the new value. It then passes that copy to the matching listener and refreshes
 * the number label next to the bar.
 */
package com.elvalia.texteditorlib.ui.view.shadow.adjust

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.SeekBar
import androidx.databinding.DataBindingUtil
import com.elvalia.texteditorlib.ui.data.Range
import com.elvalia.texteditorlib.ui.data.model.shadow.TextStyleShadowAdjustData
import databinding.ViewShadowAdjustControllerBinding
import com.elvalia.texteditorlib.R
import seekbar.SeekBarChangeListenerAdapter

class ShadowAdjustControllerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object

    /**
     * Maps a value in min..max onto 0..100, for example range 0..25 with value 10 gives (10 − 0) ·
     * 100 / 25 = 40.
     */
    private fun Range.valueToPercent(value: Float): Float {
        return ((value - this.min) * 100) / (this.max - this.min)
    }

    /**
     * Inverse of valueToPercent, for example range 0..25 at 40 percent gives 25 · 40 / 100 + 0 =
     * 10.
     */
    private fun Range.percentToValue(valuePercent: Float): Float {
        return ((this.max - this.min) * valuePercent) / 100 + this.min
    }

    /**
     * The single source of current values, read and replaced by both seek bar callbacks, so a blur
     * change carries the latest alpha and the reverse.
     */
    private var shadowAdjustData: TextStyleShadowAdjustData? = null

    /**
     * Attached to this view (attachToRoot true), so the layout's seek bars and labels become
     * children of this FrameLayout.
     */
    private val binding = DataBindingUtil.inflate<ViewShadowAdjustControllerBinding>(
        LayoutInflater.from(context),
        R.layout.view_shadow_adjust_controller,
        this,
        true
    )

    /**
     * Each listener holds at most one callback, and a later setter call replaces the earlier one.
     */
    private var blurChangeListener: ((TextStyleShadowAdjustData) -> Unit)? = null
    private var opacityChangeListener: ((TextStyleShadowAdjustData) -> Unit)? = null

    init {
        with(binding) {
            blurSeekBar.setOnSeekBarChangeListener(object : SeekBarChangeListenerAdapter() {
                override fun onProgressChanged(
                    seekBar: SeekBar?,
                    newValue: Int,
                    fromUser: Boolean
                ) {
                    super.onProgressChanged(seekBar, newValue, fromUser)
                    // Progress set in code, as in setShadowAdjustData, arrives with fromUser false
                    // and is skipped, so loading data never calls the listeners back.
                    if (fromUser) {
                        // The lambda parameter shadows the property, so writes go through the
                        // qualified this@ShadowAdjustControllerView reference.
                        shadowAdjustData?.let { shadowAdjustData ->
                            this@ShadowAdjustControllerView.shadowAdjustData = shadowAdjustData.copy(
                                radius = shadowAdjustData.radiusRange.percentToValue(newValue.toFloat())
                            )
                            // The listener gets the already updated copy before the label changes.
                            blurChangeListener?.invoke(this@ShadowAdjustControllerView.shadowAdjustData!!)
                            val newData = this@ShadowAdjustControllerView.shadowAdjustData!!
                            // The label is computed again from the stored radius and truncated to
                            // Int, rather than taken from the raw progress.
                            blurSeekBarValue.text =
                                newData.radiusRange.valueToPercent(newData.radius)
                                    .toInt().toString()
                        }
                    }
                }
            })

            opacitySeekBar.setOnSeekBarChangeListener(object : SeekBarChangeListenerAdapter() {
                override fun onProgressChanged(
                    seekBar: SeekBar?,
                    newValue: Int,
                    fromUser: Boolean
                ) {
                    super.onProgressChanged(seekBar, newValue, fromUser)
                    if (fromUser) {
                        shadowAdjustData?.let { shadowAdjustData ->
                            this@ShadowAdjustControllerView.shadowAdjustData = shadowAdjustData.copy(
                                alpha = shadowAdjustData.alphaRange.percentToValue(newValue.toFloat())
                            )
                            opacityChangeListener?.invoke(this@ShadowAdjustControllerView.shadowAdjustData!!)
                            val newData = this@ShadowAdjustControllerView.shadowAdjustData!!
                            opacitySeekBarValue.text =
                                newData.alphaRange.valueToPercent(newData.alpha)
                                    .toInt().toString()
                        }
                    }
                }
            })
        }
    }

    fun getBinding(): ViewShadowAdjustControllerBinding {
        return binding
    }

    /**
     * Called on every user drag of the blur bar with the whole updated data, not just the radius.
     */
    fun setShadowAdjustBlurChangeListener(shadowAdjustBlurChangeListener: (TextStyleShadowAdjustData) -> Unit) {
        blurChangeListener = shadowAdjustBlurChangeListener
    }

    fun setShadowAdjustOpacityChangeListener(
        shadowAdjustOpacityChangeListener: (TextStyleShadowAdjustData) -> Unit
    ) {
        opacityChangeListener = shadowAdjustOpacityChangeListener
    }

    /**
     * Setting progress here fires the bar callbacks with fromUser false, so the listeners are not
     * called. For example, alpha range 0..255 with alpha 128 gives 50.19, shown and placed as 50.
     */
    fun setShadowAdjustData(shadowAdjustData: TextStyleShadowAdjustData) {
        this.shadowAdjustData = shadowAdjustData
        with(binding) {
            // The bar always works in percent, whatever the radius range is.
            blurSeekBar.max = 100
            blurSeekBar.progress = shadowAdjustData.radiusRange.valueToPercent(shadowAdjustData.radius).toInt()
            blurSeekBarValue.text = shadowAdjustData.radiusRange.valueToPercent(shadowAdjustData.radius).toInt().toString()

            opacitySeekBar.max = 100
            opacitySeekBar.progress = shadowAdjustData.alphaRange.valueToPercent(shadowAdjustData.alpha).toInt()
            opacitySeekBarValue.text = shadowAdjustData.alphaRange.valueToPercent(shadowAdjustData.alpha).toInt().toString()
        }
    }
}
