/*
 * Shows a palette of shadow colors in a RecyclerView and marks the selected entry. A click runs
 * handleItemSelected, which marks that entry and scrolls to it, then notifies the listener.
 * setShadowColorData marks entries from outside by comparing shaderData and does not notify the
 * listener.
 */
package com.elvalia.texteditorlib.ui.view.shadow.color

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import com.elvalia.texteditorlib.ui.data.model.shadow.TextStyleShadowColorData
import databinding.ViewShadowColorSelectionBinding
import com.elvalia.texteditorlib.R
import shadowcolor.ShadowColorAdapter
import shadowcolor.ShadowColorItem
import shadowcolor.ShadowColorPalette

class ShadowColorSelectionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The same item objects in colors are mutated for selection and handed to the adapter again
     * after each change.
     */
    private val adapter = ShadowColorAdapter()
    private val colors = ShadowColorPalette.createColorItems()

    private var colorSelectionListener:
                ((shadowColorItem: ShadowColorItem) -> Unit)? = null
    private val binding = DataBindingUtil.inflate<ViewShadowColorSelectionBinding>(
        LayoutInflater.from(context),
        R.layout.view_shadow_color_selection,
        this,
        true
    )

    init {
        with(binding.recyclerView) {
            adapter = this@ShadowColorSelectionView.adapter
        }

        with(adapter) {
            setItems(items = colors)
            // Clicks are routed through handleItemSelected, so the listener fires only after the
            // selection state is updated.
            setItemClickListener {
                handleItemSelected(it)
            }
        }

        // The first palette entry starts selected, and this does not call the listener, which is
        // not set yet.
        selectItem(colors.first())
    }

    fun getBinding(): ViewShadowColorSelectionBinding {
        return binding
    }

    /**
     * Every entry is flagged, so any previously selected one is cleared.
     */
    private fun selectItem(item: ShadowColorItem) {
        colors.forEach { it.setSelected(it == item) }
        // The list is resubmitted so the adapter redraws the changed selection flags.
        adapter.setItems(items = colors)

        val index = colors.indexOf(item)
        binding.recyclerView.smoothScrollToPosition(index)
    }

    fun setColorSelectionListener(itemSelectListener: (shadowColorItem: ShadowColorItem) -> Unit) {
        this.colorSelectionListener = itemSelectListener
    }

    /**
     * Matching uses shaderData alone, so every entry with equal shaderData is marked.
     */
    fun setShadowColorData(shadowColorData: TextStyleShadowColorData) {
        colors.forEach {
            it.setSelected(it.shadowColorData.shaderData == shadowColorData.shaderData)
        }
        adapter.setItems(items = colors)

        val targetColorIndex =
            colors.indexOfFirst { it.shadowColorData.shaderData == shadowColorData.shaderData }

        // If no entry matches, nothing is left selected and the list does not scroll.
        if (targetColorIndex != -1) {
            binding.recyclerView.smoothScrollToPosition(targetColorIndex)
        }
    }

    private fun handleItemSelected(it: ShadowColorItem) {
        selectItem(it)
        colorSelectionListener?.invoke(it)
    }
}
