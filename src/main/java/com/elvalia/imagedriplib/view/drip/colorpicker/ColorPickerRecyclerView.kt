/*
 * Hosts a scrollable list of drip colors from DripColorProvider in an inflated layout and slides
 * vertically in and out of view. The isSelected flags on the shared items list hold the selection,
 * and each change pushes the whole list back to the adapter. Sliding needs a height from
 * onSizeChanged, so slideIn and slideOut do nothing before layout. Listeners learn of changes
 * through onColorChanged, whose flag is true for taps and false for selectColor.
 */
package com.elvalia.imagedriplib.view.drip.colorpicker

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import app.drip.databinding.ColorPickerBinding
import com.elvalia.imagedriplib.DripResourceIds
import com.elvalia.imagedriplib.ViewSlideState
import zenlania.colorpicker.DripColorAdapter
import zenlania.colorpicker.DripColorItemViewState
import zenlania.colorpicker.DripColorProvider

class ColorPickerRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding: ColorPickerBinding = DataBindingUtil.inflate(
        LayoutInflater.from(context), DripResourceIds.layout_color_selection, this, true
    )

    private var slideState = ViewSlideState.SLIDED_OUT
    private var slideDistance: Float = 0F
    private var currentTranslationY: Float = 0F

    /**
     * Created without values; slideIn and slideOut set them before each start, beginning at the
     * last animated position so a reversal mid-slide continues from where it is.
     */
    private val slideAnimator = ValueAnimator.ofFloat().apply {
        duration = 200

        addUpdateListener {
            currentTranslationY = it.animatedValue as Float
            translationY = it.animatedValue as Float
            // With slideDistance 400 and value 100, alpha is 1 - 100/400 = 0.75; fully out gives
            // 0.
            alpha = 1F - it.animatedValue as Float / slideDistance
        }
    }

    private val items = DripColorProvider.getDripColorItems()

    private val adapter = DripColorAdapter()

    var onColorChanged: ((dripColor: DripColor, isNeedEvent: Boolean) -> Unit)? = null
    var onDoneClicked: (() -> Unit)? = null

    init {
        binding.colorRecyclerView.adapter = adapter

        adapter.setItems(items)

        adapter.setOnItemClickListener { clickedItem ->
            selectItem(clickedItem)

            onColorChanged?.invoke(
                clickedItem.dripColor, true
            )
        }

        binding.doneButton.setOnClickListener {
            onDoneClicked?.invoke()
        }

        // Reads items[0], so the provider list must be non-empty.
        selectItem(items[0])
    }

    /**
     * Unlike a tap, this does not fire onColorChanged.
     */
    fun resetSelection() {
        selectItem(items[0])
    }

    /**
     * Matches by dripColor equality; if several items match, the last index is the one scrolled
     * to.
     */
    private fun selectItem(itemClicked: DripColorItemViewState) {

        var selectedItemIndex = -1

        items.forEachIndexed { index, dripColorItemViewState ->
            dripColorItemViewState.isSelected =
                dripColorItemViewState.dripColor == itemClicked.dripColor

            if (dripColorItemViewState.isSelected) {
                selectedItemIndex = index
            }
        }

        // -1 remains only when nothing matched, leaving every flag cleared and no scroll.
        if (selectedItemIndex != -1) {
            binding.colorRecyclerView.smoothScrollToPosition(selectedItemIndex)
        }

        adapter.setItems(items)
    }

    fun slideIn() {
        // Zero means no size has been measured yet.
        if (slideDistance == 0F) return
        if (slideState == ViewSlideState.SLIDED_OUT) {
            slideState = ViewSlideState.SLIDED_IN
            isClickable = true
            slideAnimator.setFloatValues(currentTranslationY, 0f)
            slideAnimator.start()
        }
    }

    fun slideOut() {
        if (slideDistance == 0F) return
        if (slideState == ViewSlideState.SLIDED_IN) {
            slideState = ViewSlideState.SLIDED_OUT
            isClickable = false
            slideAnimator.setFloatValues(currentTranslationY, slideDistance)
            slideAnimator.start()
        }
    }

    fun selectColor(selectedColor: DripColor) {
        val selectedItem = items.firstOrNull { it.dripColor == selectedColor }
        selectedItem?.let {
            selectItem(it)
            onColorChanged?.invoke(it.dripColor, false)
        }
    }


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // The distance equals the height, so slid out means shifted fully below its own bounds.
        slideDistance = h.toFloat()

        // The offset only moves while the view is out, since a slid-in view rests at 0.
        if (slideState == ViewSlideState.SLIDED_OUT) {
            translationY = slideDistance
            currentTranslationY = slideDistance
        }
    }

    /**
     * The selection flags stay as they are; only selectable changes before the list is
     * republished.
     */
    fun setColorPickingEnabled(isEnabled: Boolean) {
        this.items.forEach {
            it.selectable = isEnabled
        }
        adapter.setItems(this.items)
    }

}
