/*
 * A FrameLayout with two seek bars that set a shadow's horizontal (dx) and vertical (dy) offset.
 * It follows a store, copy and notify flow: setShadowPositionData stores the data and places both
 * bars, and before that call user drags change nothing. Each user drag turns the 0–100 bar
 * position into a value in the axis range and stores a copy of the data with that value. It then
 * calls that axis's listener and refreshes the label. The bar always uses the plain percent of the
 * range. The label uses toPositionPercent, so on a range reaching below zero the middle reads 0.
 */
package com.elvalia.texteditorlib.ui.view.shadow.position

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.SeekBar
import androidx.databinding.DataBindingUtil
import com.elvalia.texteditorlib.ui.data.Range
import com.elvalia.texteditorlib.ui.data.model.shadow.TextStyleShadowPositionData
import databinding.ViewShadowPositionControllerBinding
import com.elvalia.texteditorlib.R
import seekbar.SeekBarChangeListenerAdapter

class ShadowPositionControllerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object

    /**
     * Used only to place the bars, for example range −20..20 with dx 10 gives 30 · 100 / 40 = 75.
     */
    private fun Range.valueToPercent(value: Float): Float {
        return ((value - this.min) * 100) / (this.max - this.min)
    }

    // Ranges reaching below zero are shown as an offset from their middle.
    private fun Range.toPositionPercent(value: Float): Float {
        // For example, range −20..20 with value 10 gives 75 − 50 = 25, and value −20 gives −50.
        // Range 0..40 with value 10 stays at 25.
        return if (this.min < 0) {
            (((value - this.min) * 100) / (this.max - this.min)) - 50
        } else {
            (((value - this.min) * 100) / (this.max - this.min))
        }
    }

    /**
     * Inverse of valueToPercent, for example range −20..20 at 75 percent gives 40 · 75 / 100 − 20
     * = 10.
     */
    private fun Range.percentToValue(valuePercent: Float): Float {
        return ((this.max - this.min) * valuePercent) / 100 + this.min
    }

    /**
     * Null until setShadowPositionData, and replaced with a fresh copy on each user drag of either
     * bar.
     */
    private var shadowPositionData: TextStyleShadowPositionData? = null

    private val binding = DataBindingUtil.inflate<ViewShadowPositionControllerBinding>(
        LayoutInflater.from(context),
        R.layout.view_shadow_position_controller,
        this,
        true
    )

    /**
     * One callback per axis, and a later setter call replaces the earlier one.
     */
    private var horizontalChangeListener: ((TextStyleShadowPositionData) -> Unit)? = null
    private var verticalChangeListener: ((TextStyleShadowPositionData) -> Unit)? = null

    init {
        with(binding) {
            horizontalSeekBar.setOnSeekBarChangeListener(object : SeekBarChangeListenerAdapter() {
                override fun onProgressChanged(
                    seekBar: SeekBar?,
                    newValue: Int,
                    fromUser: Boolean
                ) {
                    super.onProgressChanged(seekBar, newValue, fromUser)
                    // Progress set in code arrives with fromUser false and is skipped, so
                    // setShadowPositionData does not call the listeners.
                    if (fromUser) {
                        // The lambda parameter shadows the property, so the write uses the
                        // qualified this@ShadowPositionControllerView reference.
                        shadowPositionData?.let { shadowPositionData ->
                            this@ShadowPositionControllerView.shadowPositionData = shadowPositionData.copy(
                                dx = shadowPositionData.dxRange.percentToValue(
                                    newValue.toFloat()
                                )
                            )
                            // The listener receives the full updated data, including the unchanged
                            // dy.
                            horizontalChangeListener?.invoke(this@ShadowPositionControllerView.shadowPositionData!!)
                            val newPositionData = this@ShadowPositionControllerView.shadowPositionData!!
                            // On range −20..20, a bar at 75 stores dx 10 and the label shows 25,
                            // not 75.
                            horizontalPositionValue.text =
                                newPositionData.dxRange.toPositionPercent(newPositionData.dx)
                                    .toInt()
                                    .toString()
                        }
                    }
                }
            })

            verticalSeekBar.setOnSeekBarChangeListener(object : SeekBarChangeListenerAdapter() {
                override fun onProgressChanged(
                    seekBar: SeekBar?,
                    newValue: Int,
                    fromUser: Boolean
                ) {
                    super.onProgressChanged(seekBar, newValue, fromUser)
                    if (fromUser) {
                        // Same flow as the horizontal bar, but for dy and dyRange.
                        shadowPositionData?.let { shadowPositionData ->
                            this@ShadowPositionControllerView.shadowPositionData = shadowPositionData.copy(
                                dy = shadowPositionData.dyRange.percentToValue(
                                    newValue.toFloat()
                                )
                            )
                            // The listener runs before the label is refreshed.
                            verticalChangeListener?.invoke(this@ShadowPositionControllerView.shadowPositionData!!)
                            val newPositionData = this@ShadowPositionControllerView.shadowPositionData!!
                            verticalPositionValue.text =
                                newPositionData.dyRange.toPositionPercent(newPositionData.dy)
                                    .toInt()
                                    .toString()
                        }
                    }
                }
            })
        }
    }

    fun getBinding(): ViewShadowPositionControllerBinding {
        return binding
    }

    fun setShadowPositionHorizontalChangeListener(
        shadowPositionHorizontalChangeListener: (shadowPositionData: TextStyleShadowPositionData) -> Unit
    ) {
        horizontalChangeListener = shadowPositionHorizontalChangeListener
    }

    fun setShadowPositionVerticalChangeListener(
        shadowPositionVerticalChangeListener: (shadowPositionData: TextStyleShadowPositionData) -> Unit
    ) {
        verticalChangeListener = shadowPositionVerticalChangeListener
    }

    /**
     * Both bars get max 100 before progress, so the percent fits the bar, and each progress is
     * truncated to Int.
     */
    fun setShadowPositionData(shadowPositionData: TextStyleShadowPositionData) {
        this.shadowPositionData = shadowPositionData

        with(binding) {
            verticalSeekBar.max = 100
            verticalSeekBar.progress =
                shadowPositionData.dyRange.valueToPercent(shadowPositionData.dy).toInt()
            verticalPositionValue.text =
                shadowPositionData.dyRange.toPositionPercent(shadowPositionData.dy)
                    .toInt()
                    .toString()

            horizontalSeekBar.max = 100
            horizontalSeekBar.progress =
                shadowPositionData.dxRange.valueToPercent(shadowPositionData.dx).toInt()
            // The label shows the centred percent while the bar keeps the plain one, for example
            // dx 0 on range −20..20 puts the bar at 50 and shows 0.
            horizontalPositionValue.text =
                shadowPositionData.dxRange.toPositionPercent(shadowPositionData.dx)
                    .toInt()
                    .toString()
        }
    }
}
