/*
 * Offers a list of color and pattern fills for text strokes plus a seek bar that sets stroke width
 * on a 0..100 scale, and reports edits through two optional callbacks. ColorStrokeItemsProvider
 * supplies the items once. Their isSelected flags are rewritten in place and the list is handed to
 * the adapter again. Width and shader edits copy the stored TextStyleColorStrokeData, so
 * setColorStrokeData must run before any callback fires. Tabs and list stay linked: tapping a tab
 * scrolls to its section, and scrolling picks the lit tab from the last visible position.
 */
package com.elvalia.texteditorlib.ui.view.color.stroke

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import colorstroke.ColorStrokeItemViewState
import colorstroke.ColorStrokeItemsProvider
import colorstroke.ColorStrokeSelectionAdapter
import com.elvalia.texteditorlib.sticker.shader.ShaderData
import com.elvalia.texteditorlib.ui.data.Range
import com.elvalia.texteditorlib.ui.data.model.color.TextStyleColorStrokeData
import databinding.ViewColorStrokeControllerBinding
import com.elvalia.texteditorlib.R
import seekbar.SeekBarChangeListenerAdapter

class ColorStrokeControllerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated into this view before the other fields and the init block, which use its children.
     */
    val binding: ViewColorStrokeControllerBinding = DataBindingUtil.inflate(
        LayoutInflater.from(context),
        R.layout.view_color_stroke_controller,
        this,
        true
    )

    private val adapter = ColorStrokeSelectionAdapter()

    /**
     * Must hold at least one item: the init block selects items.first().
     */
    private var items = ColorStrokeItemsProvider.loadItems(context.applicationContext)

    /**
     * Target of the color tab's scroll; -1 if no item carries a plain color shader.
     */
    private val colorIndex = items.indexOfFirst { it.textStyleColorStrokeData.shaderData is ShaderData.Color }

    /**
     * Positions below this one are treated as the color section by the scroll listener.
     */
    private val patternIndex = items.indexOfFirst { it.textStyleColorStrokeData.shaderData is ShaderData.Pattern }

    private var strokeWidthChangeListener: ((TextStyleColorStrokeData) -> Unit)? = null

    private var selectionListener: ((TextStyleColorStrokeData, Int) -> Unit)? = null

    /**
     * Null until setColorStrokeData; afterwards the handlers replace it with edited copies.
     */
    private var colorStrokeData: TextStyleColorStrokeData? = null

    private fun valueToProgress(range: Range, value: Float): Float {
        // Scales width into 0..100 within widthRange: width 6 in 2..10 gives 50; max must differ
        // from min.
        return 100f * (value - range.min) / (range.max - range.min)
    }

    private fun valueToPercent(range: Range, value: Float): Float {
        // Same formula as valueToProgress, for the label text; toInt truncates, so 12.5 shows 12.
        return 100f * (value - range.min) / (range.max - range.min)
    }

    private fun progressToValue(range: Range, progress: Float): Float {
        // Turns seek bar progress back into a width: progress 25 in 2..10 gives 4.
        return range.min + progress * (range.max - range.min) / 100f
    }

    init {
        binding.recyclerView.adapter = adapter
        // Highlight changes even with no data loaded, but the listener fires only when
        // colorStrokeData is non-null, and then only shaderData differs from before.
        adapter.setOnItemClickListener { selectedItemViewState, position ->
            updateSelection(selectedItemViewState)
            colorStrokeData = colorStrokeData?.copy(
                shaderData = selectedItemViewState.textStyleColorStrokeData.shaderData
            )

            colorStrokeData?.let { selectionListener?.invoke(it, position) }
        }

        binding.seekBar.setOnSeekBarChangeListener(object : SeekBarChangeListenerAdapter() {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                super.onProgressChanged(seekBar, progress, fromUser)
                // Progress set from code, as in setColorStrokeData, is ignored here, so only drags
                // reach the width listener.
                if (fromUser) {
                    colorStrokeData?.also {
                        // For example, progress 75 with a widthRange of 0..20 yields width 15.
                        val newColorStrokeData = it.copy(width = progressToValue(it.widthRange, progress.toFloat()))
                        colorStrokeData = newColorStrokeData
                        strokeWidthChangeListener?.invoke(colorStrokeData!!)
                        binding.valueText.text = valueToPercent(colorStrokeData!!.widthRange, colorStrokeData!!.width).toInt().toString()
                    }
                }
            }
        })

        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                binding.recyclerView.layoutManager?.let { layoutManager ->
                    if (layoutManager is LinearLayoutManager) {
                        val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                        // If patternIndex is 8, a last visible position of 7 lights the color tab
                        // and 8 or more lights the pattern tab.
                        if (lastVisibleItem < patternIndex) {
                            showColorTab()
                        } else {
                            showPatternTab()
                        }
                    }
                }
            }
        })

        binding.colorTab.setOnClickListener {
            // Lights the tab without waiting; the scroll listener may re-light tabs as the list
            // moves.
            binding.recyclerView.smoothScrollToPosition(colorIndex)
            showColorTab()
        }

        binding.patternTab.setOnClickListener {
            binding.recyclerView.smoothScrollToPosition(patternIndex)
            showPatternTab()
        }

        // default selection is first item
        updateSelection(items.first())

        // show color tab
        showColorTab()
    }

    private fun updateSelection(selected: ColorStrokeItemViewState) {
        // Equality with the tapped item decides the flag, so prior selections are cleared in the
        // same pass.
        for (item in items) {
            item.isSelected = item == selected
        }
        adapter.setItems(items)
    }

    private fun showColorTab() {
        binding.colorTabText.setTextColor(ContextCompat.getColor(context, R.color.texteditorlib_blue))
        binding.colorIndicator.visibility = View.VISIBLE

        binding.patternTabText.setTextColor(ContextCompat.getColor(context, R.color.color_white))
        binding.patternIndicator.visibility = View.INVISIBLE
    }

    /**
     * Loads outside state: it selects by shaderData equality, scrolls to the first match, and
     * updates the seek bar and label; neither listener is called.
     */
    fun setColorStrokeData(colorStrokeData: TextStyleColorStrokeData) {
        this.colorStrokeData = colorStrokeData

        // set selection
        for (item in items) {
            // Every item with an equal shaderData is selected; when none matches, nothing stays
            // highlighted.
            item.isSelected = item.textStyleColorStrokeData.shaderData == colorStrokeData.shaderData
        }
        adapter.setItems(items)

        // find index of selected item
        val index = items.indexOfFirst { it.textStyleColorStrokeData.shaderData == colorStrokeData.shaderData }
        // indexOfFirst returns -1 when no item matches, and then no scroll happens.
        if (index != -1) {
            binding.recyclerView.smoothScrollToPosition(index)
        }

        // update seek bar
        binding.seekBar.max = 100
        // Max goes to 100 before progress so the scale matches; width 5 in 0..20 sets progress 25.
        binding.seekBar.progress = valueToProgress(colorStrokeData.widthRange, colorStrokeData.width).toInt()

        // update value text
        binding.valueText.text = valueToPercent(colorStrokeData.widthRange, colorStrokeData.width).toInt().toString()
    }

    /**
     * Gets the updated data and adapter position after each item tap once data is loaded.
     */
    fun setColorStrokeSelectionListener(itemSelectListener: (TextStyleColorStrokeData, Int) -> Unit) {
        selectionListener = itemSelectListener
    }

    /**
     * Gets the full updated data on every user-driven width change.
     */
    fun setColorStrokeWidthChangeListener(colorStrokeWidthChangeListener: (TextStyleColorStrokeData) -> Unit) {
        strokeWidthChangeListener = colorStrokeWidthChangeListener
    }

    private fun showPatternTab() {
        binding.colorTabText.setTextColor(ContextCompat.getColor(context, R.color.color_white))
        binding.colorIndicator.visibility = View.INVISIBLE

        binding.patternTabText.setTextColor(ContextCompat.getColor(context, R.color.texteditorlib_blue))
        binding.patternIndicator.visibility = View.VISIBLE
    }

    companion object
}
