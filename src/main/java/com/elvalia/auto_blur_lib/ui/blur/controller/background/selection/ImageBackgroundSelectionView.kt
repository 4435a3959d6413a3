/*
 * Shows background items in a RecyclerView under a TabLayout of categories and forwards item
 * clicks to registered listeners. Item data and selection flow in through bindBackgroundViewState
 * and onSelectedItemChanged into the adapter. bindCategoryViewState rebuilds the tabs and ties
 * them to list positions through a TabScrollAttacher. Adapter clicks pass through
 * notifyItemClicked, which drops them while clicks are disabled. Selecting a tab reports its shown
 * title as a category event.
 */
package com.elvalia.auto_blur_lib.ui.blur.controller.background.selection

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.SimpleItemAnimator
import com.google.android.material.tabs.TabLayout
import com.iammert.tabscrollattacherlib.TabScrollAttacher
import com.elvalia.auto_blur_lib.ui.blur.controller.background.model.BackgroundCategoryDataInfo
import com.elvalia.auto_blur_lib.ui.blur.controller.background.model.SegmentationEvents
import com.elvalia.background_eraser.R
import databinding.LayoutBackgroundSelectionBinding
import viewstate.BackgroundViewState
import viewstate.CategoryViewState
import app.tabs.NoOpTabListener
import event.SelectedBackgroundItemChangedEvent
import itemstate.BackgroundItemViewState
import java.util.Locale

class ImageBackgroundSelectionView @JvmOverloads constructor(context: Context, attrSet: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrSet, defStyleAttr) {

    private val binding = LayoutBackgroundSelectionBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    /**
     * Listeners receive adapter clicks in the order they were added.
     */
    private val itemClickListeners = arrayListOf<(position: Int, item:BackgroundItemViewState) -> Unit>()

    /**
     * Null until the first category bind, then replaced on each later bind.
     */
    private var tabScrollAttacher: TabScrollAttacher? = null

    // While true, item clicks are not forwarded to the listeners
    private var clickDisabled = false

    private val adapter = BackgroundItemAdapter(
        BackgroundItemViewConfiguration(
            border = BackgroundItemBorder.Stroke(R.color.color_stroke)
        )
    )

    /**
     * Read once when the view is built, so a later locale change does not rename the tabs until a
     * new view is made.
     */
    private val language = Locale.getDefault().language

    init {
        binding.backgroundRecyclerView.adapter = adapter
        // Adapter clicks are routed through notifyItemClicked rather than straight to the
        // listeners, so the clickDisabled check applies to every click.
        adapter.setItemClickListener {
                position, item ->

            notifyItemClicked(position, item)
        }

        (binding.backgroundRecyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        // This listener only reports a category event; moving the list when a tab is picked is
        // left to the attacher created in bindCategoryViewState.
        binding.backgroundCategoriesTabLayout.addOnTabSelectedListener(CategorySelectedListener())
    }

    /**
     * Listeners are compared by equality, so passing the same lambda instance twice registers it
     * only once.
     */
    fun addItemClickListener(itemClickedListener: (position: Int, item: BackgroundItemViewState) -> Unit) {
        if (!itemClickListeners.contains(itemClickedListener)) {
            itemClickListeners.add(itemClickedListener)
        }
    }

    /**
     * Listeners stop hearing item clicks because of the flag; the isClickable changes only touch
     * the two container views.
     */
    fun disableClicks() {
        clickDisabled = true
        binding.backgroundRecyclerView.isClickable = false
        binding.backgroundCategoriesTabLayout.isClickable = false
    }

    fun enableClicks() {
        clickDisabled = false
        binding.backgroundRecyclerView.isClickable = true
        binding.backgroundCategoriesTabLayout.isClickable = true
    }

    private fun populateCategoryTabs(categoryItemList: List<BackgroundCategoryDataInfo>) {

        // Old tabs are removed first, so calling this again with new data replaces the tabs
        // instead of appending to them.
        binding.backgroundCategoriesTabLayout.removeAllTabs()

        categoryItemList.forEach { backgroundCategoryDataInfo ->

            // Use the translated title matching the device language, if any
            var name = backgroundCategoryDataInfo.categoryName
            // There is no break, so if several translations share the language code the last one
            // wins; with no match the category name is kept, which may be null.
            backgroundCategoryDataInfo.translate?.forEach { it ->

                if (it.code == language) {

                    name = it.name
                }
            }
            val tab = binding.backgroundCategoriesTabLayout.newTab()
            tab.text = name

            binding.backgroundCategoriesTabLayout.addTab(tab)
        }
    }


    /**
     * While clicks are disabled nothing is delivered; for example, a tap after disableClicks
     * leaves every listener uncalled.
     */
    private fun notifyItemClicked(position: Int, item: BackgroundItemViewState) {
        itemClickListeners.forEach { itemClickedListener ->
            if (!clickDisabled) {
                itemClickedListener.invoke(position, item)
            }
        }
    }

    fun clearItems() {
        adapter.clearItems()
    }

    /**
     * Drops the marks of newly fetched items once the user has seen them.
     */
    fun clearNotification() {
        adapter.clearNotification()
    }

    /**
     * Re-binds the items, so pro badges follow the current pro state.
     */
    fun refreshPremiumItems() {
        adapter.notifyDataSetChanged()
    }

    /**
     * Only scrolls the list; the highlighted item changes through onSelectedItemChanged.
     */
    fun selectItem(position: Int) {
        binding.backgroundRecyclerView.scrollToPosition(position)
    }

    fun scrollToPosition(position: Int) {
        binding.backgroundRecyclerView.scrollToPosition(position)
    }

    fun bindCategoryViewState(categoryViewState: CategoryViewState) {

        // The old attacher is detached first, so only one attacher links the tab layout and the
        // list at a time.
        tabScrollAttacher?.detach()
        populateCategoryTabs(categoryViewState.backgroundDataWrapper.categoryItemList)
        // Created after the tabs exist, since it pairs the tabs with the indexes in
        // categoryBackgroundIndexMap.
        tabScrollAttacher = TabScrollAttacher(
            binding.backgroundCategoriesTabLayout,
            binding.backgroundRecyclerView,
            categoryViewState.backgroundDataWrapper.categoryBackgroundIndexMap
        )
        tabScrollAttacher?.attach()
    }

    fun onSelectedItemChanged(selectedBackgroundItemChangedEvent: SelectedBackgroundItemChangedEvent) {

       // The binding gets the event before the adapter moves the highlight from previousIndex to
       // selectedIndex.
       binding.selectedBackgroundItemChangedEvent = selectedBackgroundItemChangedEvent
        adapter.updateSelectedItem(
            selectedBackgroundItemChangedEvent.item.id,
            selectedBackgroundItemChangedEvent.selectedIndex,
            selectedBackgroundItemChangedEvent.previousIndex
        )
    }

    internal fun bindBackgroundViewState(backgroundViewState: BackgroundViewState) {
        adapter.updateItems(backgroundViewState.backgroundItems, backgroundViewState.selectedIndex)
    }

    fun setItemViewConfiguration(backgroundItemViewConfiguration: BackgroundItemViewConfiguration) {
        adapter.setItemViewConfiguration(backgroundItemViewConfiguration)
    }

    class CategorySelectedListener : NoOpTabListener() {
        override fun onTabSelected(tab: TabLayout.Tab?) {

            super.onTabSelected(tab)

            // The event carries the shown title, which is the translated name when one matched,
            // not the category id.
            tab?.text?.toString()
                ?.let {

                    SegmentationEvents.INSTANCE.sendBackgroundCategorySelectedEvent(it)
                }
        }
    }

}
