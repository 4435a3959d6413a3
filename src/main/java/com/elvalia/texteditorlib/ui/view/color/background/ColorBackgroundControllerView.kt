/*
 * Lets the user pick a background shader from a list of color and pattern groups and set its
 * opacity with a seek bar. The current choice lives in selectedColorData, which
 * setColorBackgroundData sets from outside. Item taps and user slider moves copy it with a new
 * shader or alpha and pass the copy to the registered listeners. A two-tab header tracks the list:
 * tapping a tab scrolls to that section, and scrolling highlights the section of the first visible
 * item. Alpha is mapped between its own range and 0..100 for the slider and the percentage label.
 */
package com.elvalia.texteditorlib.ui.view.color.background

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
import colorpicker.ColorGroupProvider
import colorpicker.ColorItemsAdapter
import colorpicker.FilterGroupViewState
import com.elvalia.texteditorlib.sticker.shader.ShaderData
import com.elvalia.texteditorlib.ui.data.Range
import com.elvalia.texteditorlib.ui.data.model.color.TextStyleColorBackgroundData
import databinding.ViewColorBackgroundControllerBinding
import com.elvalia.texteditorlib.R
import seekbar.SeekBarChangeListenerAdapter

class ColorBackgroundControllerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Scale of the opacity slider and label. It serves as the seek bar max and as the 100 in
         * every percent conversion.
         */
        private const val numberHelper = 100
    }

    val binding: ViewColorBackgroundControllerBinding = DataBindingUtil.inflate(
        LayoutInflater.from(context),
        R.layout.view_color_background_controller,
        this,
        true
    )

    private val colorAdapter = ColorItemsAdapter()
    /**
     * Null until setColorBackgroundData runs. Until then, taps and slider moves notify no
     * listener.
     */
    private var selectedColorData: TextStyleColorBackgroundData? = null

    private val items: List<FilterGroupViewState>
    /**
     * Position of the first Color shader group, or -1 from indexOfFirst if there is none.
     */
    private val firstColorIndex: Int
    /**
     * Position of the first Pattern shader group. Scroll positions at or after it count as the
     * pattern section.
     */
    private val patternIndex: Int
    private var opacityChangeListener: ((TextStyleColorBackgroundData) -> Unit)? = null
    private var selectionListener: ((TextStyleColorBackgroundData, Int) -> Unit)? = null

    init {
        val applicationContext = context.applicationContext
        // The group list is loaded once. Selection flags are later set on these same objects.
        items = ColorGroupProvider.getColorGroups(applicationContext)
        firstColorIndex = items
            .indexOfFirst { it.backgroundItem.shader is ShaderData.Color }

        patternIndex = items
            .indexOfFirst { it.backgroundItem.shader is ShaderData.Pattern }

        with(binding.recyclerView) {
            adapter = colorAdapter
        }

        colorAdapter.setOnItemSelectedListener { selectedItemViewState, position ->
            selectItem(selectedItemViewState)
            // Keeps alpha and the other fields and swaps only the shader. The tapped position goes
            // to the listener together with the copy.
            selectedColorData = selectedColorData?.copy(
                shaderData = selectedItemViewState.backgroundItem.shader
            )
            selectedColorData?.let {
                selectionListener?.invoke(it, position)
            }
        }

        with(binding.seekBarOpacity) {
            setOnSeekBarChangeListener(object : SeekBarChangeListenerAdapter() {
                override fun onProgressChanged(
                    seekBar: SeekBar?,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    super.onProgressChanged(seekBar, progress, fromUser)
                    // Ignores progress changes made in code, such as the one
                    // setColorBackgroundData makes.
                    if (fromUser) {
                        selectedColorData?.let {
                            // Example: alphaRange 0..255 and progress 40 give alpha 255 * 40 / 100
                            // + 0 = 102.
                            selectedColorData = it.copy(
                                alpha = percentToValue(
                                    it.alphaRange,
                                    progress.toFloat()
                                )
                            )
                            selectedColorData?.let {
                                opacityChangeListener?.invoke(it)
                            }

                            // The label is recomputed from the stored alpha: 102 in 0..255 maps
                            // back to 40.
                            binding.textViewOpacity.text =
                                selectedColorData
                                    ?.run {
                                        valueToPercent(alphaRange, alpha).toInt().toString()
                                    }
                        }
                    }
                }
            })
        }

        // Highlight the tab of the section that is scrolled into view
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                binding.recyclerView.layoutManager?.run {
                    if (this is LinearLayoutManager) {
                        when {
                            // A first visible position at or beyond patternIndex lights the
                            // pattern tab, and anything before it counts as color. If no pattern
                            // group exists, patternIndex is -1 and every position counts as
                            // pattern.
                            findFirstVisibleItemPosition() >= patternIndex -> {
                                showPatternTab()
                            }

                            else -> {
                                showColorTab()
                            }
                        }
                    }
                }
            }
        })

        binding.layoutColorTab.setOnClickListener { view ->
            onColorTabClick(view)
        }

        binding.layoutPatternTab.setOnClickListener { view ->
            onPatternTabClick(view)
        }

        // Marks the first group as selected. items.first() requires the provider to return at
        // least one group.
        selectItem(items.first())
        showColorTab()
    }

    private fun onColorTabClick(view: View) {
        // Highlights the tab at once; the scroll listener keeps updating it while the list moves.
        binding.recyclerView.smoothScrollToPosition(firstColorIndex)
        showColorTab()
    }

    private fun onPatternTabClick(view: View) {
        binding.recyclerView.smoothScrollToPosition(patternIndex)
        showPatternTab()
    }

    /**
     * Marks only the item equal to the given one as selected, then hands the whole list back to
     * the adapter.
     */
    private fun selectItem(selectedItemViewState: FilterGroupViewState) {
        items.forEach {
            it.setSelected(it == selectedItemViewState)
        }
        colorAdapter.setItems(items)
    }

    private fun showColorTab() {
        binding.textViewColorTab.setTextColor(ContextCompat.getColor(context, R.color.texteditorlib_blue))

        binding.indicatorColorTab.visibility = View.VISIBLE
        binding.textViewPatternTab.setTextColor(ContextCompat.getColor(context, R.color.color_white))
        // INVISIBLE, unlike GONE, keeps the indicator's space in the layout.
        binding.indicatorPatternTab.visibility = View.INVISIBLE
    }

    private fun showPatternTab() {
        binding.textViewColorTab.setTextColor(ContextCompat.getColor(context, R.color.color_white))

        binding.indicatorColorTab.visibility = View.INVISIBLE
        binding.textViewPatternTab.setTextColor(ContextCompat.getColor(context, R.color.texteditorlib_blue))
        binding.indicatorPatternTab.visibility = View.VISIBLE
    }

    // Maps a value inside the range to 0..100
    private fun rangePercent(range: Range, value: Float): Float {
        // Example: alpha 0.3 in range 0..1 gives (0.3 - 0) * 100 / 1 = 30.
        return (value - range.min) * numberHelper / (range.max - range.min)
    }

    private fun valueToPercent(range: Range, value: Float): Float {
        return (value - range.min) * numberHelper / (range.max - range.min)
    }

    // Maps a 0..100 percentage back into the range
    private fun percentToValue(range: Range, value: Float): Float {
        // Example: 50 in range 0..1 gives 1 * 50 / 100 + 0 = 0.5.
        return (range.max - range.min) * value / numberHelper + range.min
    }

    fun setColorBackgroundOpacityChangeListener(colorBackgroundOpacityChangeListener: (TextStyleColorBackgroundData) -> Unit) {
        opacityChangeListener = colorBackgroundOpacityChangeListener
    }

    fun setColorBackgroundSelectionListener(itemSelectListener: (TextStyleColorBackgroundData, Int) -> Unit) {
        selectionListener = itemSelectListener
    }

    /**
     * Items are matched by shader equality. If the shader matches no item, nothing is selected and
     * no scroll happens. The seek bar and label are still updated.
     */
    fun setColorBackgroundData(colorBackgroundData: TextStyleColorBackgroundData) {
        selectedColorData = colorBackgroundData
        items.forEach {
            it.setSelected(it.backgroundItem.shader == colorBackgroundData.shaderData)
        }
        colorAdapter.setItems(items)

        val scrollPosition = items.indexOfFirst {
            it.backgroundItem.shader == colorBackgroundData.shaderData
        }

        if (scrollPosition != -1) {
            binding.recyclerView.smoothScrollToPosition(scrollPosition)
        }

        binding.apply {
            // Max is set before progress so that the new progress is not clamped to an older max.
            seekBarOpacity.max = numberHelper
            seekBarOpacity.progress = colorBackgroundData.run {
                // toInt truncates, so 29.9 becomes progress 29.
                rangePercent(alphaRange, alpha).toInt()
            }

            textViewOpacity.text = colorBackgroundData.run {
                valueToPercent(alphaRange, alpha).toInt().toString()
            }
        }
    }
}
