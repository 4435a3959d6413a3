/*
 * Shows mask items in a list under category tabs and forwards item clicks to every registered
 * listener. setCategoryViewState rebuilds the tabs and replaces the FilterUiState that ties the
 * tab layout, the list and the category index map together. setMaskViewState and
 * onSelectedMaskItemChanged push item and selection updates into the adapter. A selection also
 * schedules a delayed scroll to the selected mask, and the view's single Handler holds that scroll
 * until it runs or is cancelled.
 */
package com.elvalia.doubleexposurelib.ui.selection

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.SimpleItemAnimator
import com.elvalia.doubleexposurelib.R
import com.elvalia.doubleexposurelib.japper.MaskCategoryTitle
import com.elvalia.doubleexposurelib.model.MaskCategoryDataInfo
import com.elvalia.doubleexposurelib.ui.MaskDataState
import com.elvalia.doubleexposurelib.ui.MaskViewState
import databinding.LayoutMaskSelectionBinding
import app.exposure.ExposureItemState
import mask.MaskItemAdapter
import mask.MaskItemViewState
import ui.FilterUiState
import java.util.Locale

class ImageMaskSelectionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToParent set to true, so the layout's views become children of this
     * FrameLayout as soon as the view is constructed.
     */
    private val binding: LayoutMaskSelectionBinding = DataBindingUtil.inflate(
        LayoutInflater.from(context), R.layout.layout_mask_selection, this, true
    )

    /**
     * Null until the first setCategoryViewState call; afterwards it holds the mediator for the
     * current categories, which is detached before a new one replaces it.
     */
    private var categoryMediator: FilterUiState? = null

    /**
     * Kept in registration order; notifyItemClicked invokes every entry for each adapter click.
     */
    private val itemClickListeners = ArrayList<(Int, MaskItemViewState) -> Unit>()

    private val adapter: MaskItemAdapter = MaskItemAdapter()
    /**
     * Read once at construction, so a locale change after the view is built does not affect the
     * tab names.
     */
    private val language = Locale.getDefault().language
    private val country = Locale.getDefault().country

    init {
        binding.maskRecyclerView.adapter = adapter
        adapter.setOnItemClickListener { position, changedItem ->
            notifyItemClicked(position, changedItem)
        }

        (binding.maskRecyclerView.itemAnimator as SimpleItemAnimator).apply {
            // Turning off change animations lets items that the adapter reports as changed be
            // rebound in place, without the default cross-fade.
            supportsChangeAnimations = false
        }

        // Tells RecyclerView that adapter content changes do not alter its own size, so it can
        // skip a full relayout on item updates.
        binding.maskRecyclerView.setHasFixedSize(true)
    }

    private val handler = Handler()

    /**
     * Scrolls to the event's maskIndex, not its position.
     */
    private fun scrollToSelectedItem(event: ExposureItemState) {
        binding.maskRecyclerView.smoothScrollToPosition(event.maskIndex)
    }

    /**
     * A listener equal to one already registered is skipped, so registering the same lambda
     * instance twice still gives one callback per click.
     */
    fun addItemClickListener(itemClickedListener: (Int, MaskItemViewState) -> Unit) {
        if (!itemClickListeners.contains(itemClickedListener)) {
            itemClickListeners.add(itemClickedListener)
        }
    }

    /**
     * Picks the translation whose code matches the device locale and falls back to categoryName
     * when the list is null or has no match. For example, zh_CN looks for "zh-CN", zh_HK or zh_TW
     * look for "zh-TW", and en_US looks for "en".
     */
    private fun getLocalizedCategoryName(translates: List<MaskCategoryTitle>?, categoryName: String): String {

        val languageCode = if (language == "zh") {
            val countryCode = if (country == "CN") {
                "zh-CN"
            } else {
                "zh-TW"
            }

            translates?.firstOrNull { title ->
                title.code == countryCode
            }?.name ?: categoryName
        } else {
            translates?.firstOrNull { title ->
                title.code == language
            }?.name ?: categoryName
        }

        return languageCode
    }

    fun setCategories(filterCategories: List<MaskCategoryDataInfo>) {
        // Clears the existing tabs first, so repeated calls replace the tabs instead of appending
        // to them.
        binding.maskCategoriesTabLayout.removeAllTabs()
        for (filterCategory in filterCategories) {
            val categoryTab = binding.maskCategoriesTabLayout.newTab()

            // A null categoryName becomes an empty string, which is used only when no translation
            // matches.
            val translateName: String? =
                getLocalizedCategoryName(filterCategory.translate, filterCategory.categoryName ?: "")

            categoryTab.text = translateName

            binding.maskCategoriesTabLayout.addTab(categoryTab)
        }
    }

    private fun notifyItemClicked(position: Int, changedItem: MaskItemViewState) {
        for (itemClickListener in itemClickListeners) {
            itemClickListener.invoke(position, changedItem)
        }
    }

    fun setCategoryViewState(categoryViewState: MaskDataState) {
        // The previous mediator is detached before the tabs are rebuilt and the new FilterUiState
        // is built over the same tab layout and list.
        categoryMediator?.detach()
        setCategories(categoryViewState.data.categoryItemList)
        categoryMediator = FilterUiState(
            binding.maskCategoriesTabLayout,
            binding.maskRecyclerView,
            categoryViewState.data.categoryIndexMap
        ).apply {
            setup()
        }
    }

    fun onSelectedMaskItemChanged(selectedMaskItemChangedEvent: ExposureItemState) {
        adapter.updateSelection(
            selectedMaskItemChangedEvent.viewState.viewStateListMask,
            selectedMaskItemChangedEvent.maskIndex,
            selectedMaskItemChangedEvent.position,
            selectedMaskItemChangedEvent.isSelected
        )
        // Each new event cancels any scroll still pending from an earlier one, so only the latest
        // selection scrolls, and a deselection cancels without scheduling.
        handler.removeCallbacksAndMessages(null)
        if (selectedMaskItemChangedEvent.isSelected) {
            // The scroll waits 500 ms after the adapter update.
            handler.postDelayed(
                {
                    scrollToSelectedItem(
                        selectedMaskItemChangedEvent
                    )
                }, 500
            )
        }
    }

    fun setMaskViewState(maskViewState: MaskViewState) {
        adapter.updateItems(maskViewState.viewStateListMask, maskViewState.changedPosition)
    }

    override fun onDetachedFromWindow() {
        // Drops a pending scroll so it cannot run after the view has left the window.
        handler.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()
    }
}
