/*
 * Offers a list of color and pattern fills for text plus a 0..100 opacity seek bar, and reports
 * edits through two optional callbacks. The items come once from ColorFontItemsProvider. The same
 * objects get their isSelected flag changed and are passed back to the adapter. Both handlers copy
 * the stored TextStyleColorFontData, so nothing is reported until setColorFontData has supplied
 * it. The color and pattern tabs follow the list: a tab click scrolls to that section, and
 * scrolling re-highlights the tab from the last visible item.
 */
package com.elvalia.texteditorlib.ui.view.color.font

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
import app.textstyle.ColorFontItemViewState
import app.textstyle.ColorFontItemsProvider
import app.textstyle.ColorFontSelectionAdapter
import com.elvalia.texteditorlib.sticker.shader.ShaderData
import com.elvalia.texteditorlib.ui.data.Range
import com.elvalia.texteditorlib.ui.data.model.color.TextStyleColorFontData
import databinding.ViewColorFontControllerBinding
import com.elvalia.texteditorlib.R
import seekbar.SeekBarChangeListenerAdapter

class ColorFontControllerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Declared first so the layout is inflated and attached before the init block reads its child
     * views.
     */
    val binding: ViewColorFontControllerBinding = DataBindingUtil.inflate(
        LayoutInflater.from(context),
        R.layout.view_color_font_controller,
        this,
        true
    )

    private val adapter = ColorFontSelectionAdapter()

    /**
     * Loaded from the application context; it must hold at least one item, because the init block
     * calls first() on it.
     */
    private var items = ColorFontItemsProvider.loadItems(context.applicationContext)

    /**
     * Scroll target of the color tab; indexOfFirst gives -1 when no item has a plain color shader.
     */
    private val colorIndex = items.indexOfFirst { it.textStyleColorFontData.shaderData is ShaderData.Color }

    /**
     * Boundary between the two tab sections: positions before it count as color in the scroll
     * listener.
     */
    private val patternIndex = items.indexOfFirst { it.textStyleColorFontData.shaderData is ShaderData.Pattern }

    private var opacityChangeListener: ((TextStyleColorFontData) -> Unit)? = null

    private var selectionListener: ((TextStyleColorFontData, Int) -> Unit)? = null

    /**
     * Style being edited; null until setColorFontData, then replaced by copies in the click and
     * seek bar handlers.
     */
    private var colorFontData: TextStyleColorFontData? = null

    private fun valueToProgress(range: Range, value: Float): Float {
        // Maps a value onto 0..100 within the range, e.g. alpha 0.5 in 0..1 gives 50; expects max
        // to differ from min.
        return 100f * (value - range.min) / (range.max - range.min)
    }

    private fun valueToPercent(range: Range, value: Float): Float {
        // Same mapping as valueToProgress, used for the label; callers truncate with toInt, so
        // 0.999 in 0..1 shows 99.
        return 100f * (value - range.min) / (range.max - range.min)
    }

    private fun progressToValue(range: Range, progress: Float): Float {
        // Inverse of valueToProgress: progress 50 on a 0..255 range gives 127.5.
        return range.min + progress * (range.max - range.min) / 100f
    }

    init {
        binding.recyclerView.adapter = adapter
        // The highlight moves even while colorFontData is null, but only shaderData is swapped in
        // and the listener runs only once data exists; the adapter position is forwarded as given.
        adapter.setOnItemClickListener { selectedItemViewState, position ->
            updateSelection(selectedItemViewState)
            colorFontData = colorFontData?.copy(
                shaderData = selectedItemViewState.textStyleColorFontData.shaderData
            )

            colorFontData?.let { selectionListener?.invoke(it, position) }
        }

        binding.seekBar.setOnSeekBarChangeListener(object : SeekBarChangeListenerAdapter() {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                super.onProgressChanged(seekBar, progress, fromUser)
                // Skips programmatic changes, such as the progress set in setColorFontData, so
                // loading data does not echo to the opacity listener.
                if (fromUser) {
                    colorFontData?.also {
                        // Progress 40 on an alphaRange of 0..255 gives alpha 102.
                        val newColorFontData = it.copy(alpha = progressToValue(it.alphaRange, progress.toFloat()))
                        colorFontData = newColorFontData
                        opacityChangeListener?.invoke(colorFontData!!)
                        binding.valueText.text = valueToPercent(colorFontData!!.alphaRange, colorFontData!!.alpha).toInt().toString()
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
                        // With patternIndex 12, a last visible position of 11 keeps the color tab
                        // lit and 12 switches to the pattern tab.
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
            // The tab is lit at once; while the smooth scroll runs, onScrolled keeps re-deciding
            // the tab from the visible items.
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

    private fun updateSelection(selected: ColorFontItemViewState) {
        // Items are compared to the tapped one with ==, and every other item is cleared.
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
     * Loads outside state: it marks items by shaderData equality rather than identity, scrolls to
     * the first match, and sets the seek bar and label without calling either listener.
     */
    fun setColorFontData(colorFontData: TextStyleColorFontData) {
        this.colorFontData = colorFontData

        // set selection
        for (item in items) {
            // No item stays highlighted when the given shaderData matches none of them.
            item.isSelected = item.textStyleColorFontData.shaderData == colorFontData.shaderData
        }
        adapter.setItems(items)

        // find index of selected item
        val index = items.indexOfFirst { it.textStyleColorFontData.shaderData == colorFontData.shaderData }
        // A shaderData with no matching item leaves the scroll position unchanged.
        if (index != -1) {
            binding.recyclerView.smoothScrollToPosition(index)
        }

        // update seek bar
        binding.seekBar.max = 100
        // Max is set first so the 0..100 mapping holds; the result is truncated, so 0.505 in 0..1
        // lands on 50.
        binding.seekBar.progress = valueToProgress(colorFontData.alphaRange, colorFontData.alpha).toInt()

        // update value text
        binding.valueText.text = valueToPercent(colorFontData.alphaRange, colorFontData.alpha).toInt().toString()
    }

    /**
     * Called on each user drag of the seek bar with the whole updated data, not just alpha.
     */
    fun setColorFontOpacityChangeListener(colorFontOpacityChangeListener: (TextStyleColorFontData) -> Unit) {
        opacityChangeListener = colorFontOpacityChangeListener
    }

    /**
     * Called after an item tap with the updated data and the tapped adapter position.
     */
    fun setColorFontSelectionListener(itemSelectListener: (TextStyleColorFontData, Int) -> Unit) {
        selectionListener = itemSelectListener
    }

    private fun showPatternTab() {
        binding.colorTabText.setTextColor(ContextCompat.getColor(context, R.color.color_white))
        binding.colorIndicator.visibility = View.INVISIBLE

        binding.patternTabText.setTextColor(ContextCompat.getColor(context, R.color.texteditorlib_blue))
        binding.patternIndicator.visibility = View.VISIBLE
    }

    companion object
}
