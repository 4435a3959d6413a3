/*
 * FrameLayout showing a list of default color picker items, keeping one selected and reporting
 * user or programmatic picks through onColorChanged. It also slides vertically out of view and
 * back with a fade. onSizeChanged records the height that every slide depends on; until then,
 * slide calls do nothing. currentTranslation follows the animator, so a slide that reverses midway
 * starts from the view's current position.
 */
package com.elvalia.portraitlib.view.portrait.selection.color

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import app.portrait.colorpicker.ColorPickerAdapter
import app.portrait.colorpicker.ColorPickerItemViewState
import app.portrait.colorpicker.ColorPickerItemsProvider
import com.elvalia.portraitlib.R
import com.elvalia.portraitlib.ViewSlideState
import com.elvalia.portraitlib.view.portrait.japper.PortraitColor
import app.databinding.RecyclerViewBinding

class ColorSelectionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding: RecyclerViewBinding =
        DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.layout_portrait_color_selection, this, true)
    private var slideHeight: Float = 0f
    private var slideState: ViewSlideState = ViewSlideState.SLIDED_OUT
    private var currentTranslation: Float = 0f

    /**
     * Translation runs from 0 (fully in) to slideHeight (fully out), and alpha is 1 -
     * translation/slideHeight; for example, height 300 and translation 150 give alpha 0.5.
     */
    private var slideAnimator: ValueAnimator = ValueAnimator.ofFloat().apply {
        duration = 200L
        addUpdateListener { animation ->
            currentTranslation = animation.animatedValue as Float
            translationY = animation.animatedValue as Float
            alpha = 1 - currentTranslation / slideHeight}
    }

    private val colorItems: List<ColorPickerItemViewState> = ColorPickerItemsProvider.getDefaultItems()
    private val adapter: ColorPickerAdapter = ColorPickerAdapter().apply {
        setItems(colorItems)
        setOnItemClickListener {
            selectItem(it)
            onColorChanged?.invoke(it.portraitColor)
        }
    }

    init {
        binding.recyclerView.adapter = adapter
        // Marks the first default item as selected without invoking onColorChanged.
        selectItem(colorItems[0])
    }

    var onColorChanged: ((PortraitColor) -> Unit)? = null

    /**
     * Unlike selectColor, this does not invoke onColorChanged.
     */
    fun resetSelection() {
        selectItem(colorItems[0])
    }

    /**
     * Matching is by color equality, so every item with an equal color becomes selected and the
     * whole list is sent to the adapter again.
     */
    private fun selectItem(item: ColorPickerItemViewState) {
        colorItems.forEach {
            it.isSelected = it.portraitColor == item.portraitColor
        }
        adapter.setItems(colorItems)
    }

    /**
     * Only changes state without animating; onSizeChanged then snaps an out view down by its full
     * height and leaves an in view where it is.
     */
    fun setSlideIn(isIn: Boolean) {
        slideState = if (isIn) ViewSlideState.SLIDED_IN else ViewSlideState.SLIDED_OUT
    }

    fun slideIn() {
        // slideHeight stays 0 until the first size change; this check also keeps the alpha formula
        // from dividing by zero.
        if (slideHeight == 0f) {
            return
        }

        if (slideState == ViewSlideState.SLIDED_OUT) {
            slideState = ViewSlideState.SLIDED_IN
            isClickable = true
            // Starting from currentTranslation lets an interrupted slide-out reverse from where it
            // stopped.
            slideAnimator.setFloatValues(currentTranslation, 0f)
            slideAnimator.start()
        }
    }

    fun slideOut() {
        if (slideHeight == 0f) {
            return
        }

        if (slideState == ViewSlideState.SLIDED_IN) {
            slideState = ViewSlideState.SLIDED_OUT
            isClickable = false
            slideAnimator.setFloatValues(currentTranslation, slideHeight)
            slideAnimator.start()
        }
    }

    /**
     * A color not among the items is ignored, with no callback.
     */
    fun selectColor(color: PortraitColor) {
        val item = colorItems.find { it.portraitColor == color }
        if (item != null) {
            selectItem(item)
            onColorChanged?.invoke(item.portraitColor)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldW: Int, oldH: Int) {
        super.onSizeChanged(w, h, oldW, oldH)
        // When slid out, the view is shifted down by its full height so it sits hidden below its
        // position.
        slideHeight = h.toFloat()
        if (slideState == ViewSlideState.SLIDED_OUT) {
            this.translationY = slideHeight
            currentTranslation = slideHeight
        }
    }

    /**
     * Sets selectable on every item and refreshes the list, leaving the current selection flags
     * unchanged.
     */
    fun setColorPickingEnabled(isEnabled: Boolean) {
        colorItems.forEach {
            it.selectable = isEnabled
        }
        adapter.setItems(colorItems)
    }
}
