/*
 * Wraps the inflated selection layout and keeps its two tab rows and the overlay list in step with
 * state pushed in from outside. A tap on a blend-mode tab goes through notifyBlendMode to
 * whichever listener is set. A tap on a category tab scrolls the list to that group's first item,
 * using the indices stored by updateFilterGroupState. Item clicks and the frame configuration are
 * handed on to the adapter. updateViewState, updateItemState and updateLoadingStatus only redraw
 * what the caller sends.
 */
package com.elvalia.imagefxlib.selection

import android.content.Context
import android.graphics.BlendMode
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import app.fx.FxListItemState
import app.fx.SelectedItemLoadingStatus
import brireria.FxCategoriesBinding
import com.elvalia.imagefxlib.FilterGroupViewState
import com.elvalia.imagefxlib.ImageFxLayouts
import com.elvalia.imagefxlib.ImageFxViewState
import com.elvalia.imagefxlib.japper.FXBlendMode
import com.google.android.material.tabs.TabLayout
import fx.item.FxItemViewState

/**
 * The bottom of the light FX screen: blend-mode tabs (shown once the selected overlay is loaded,
 * a progress bar while it loads), category tabs and the overlay list.
 */
class ImageFXSelectionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * attachToRoot is true, so the layout's views become children of this FrameLayout.
     */
    private val binding: FxCategoriesBinding = DataBindingUtil.inflate(
        LayoutInflater.from(context), ImageFxLayouts.layout_fx_selection, this, true
    )

    private val adapter = ImageFxAdapter()

    /**
     * Null until updateFilterGroupState runs, so category taps do nothing before then.
     */
    private var filterGroupState: FilterGroupViewState? = null

    private var onFXBlendModeChanged: ((FXBlendMode) -> Unit)? = null
    /**
     * When both listeners are set, only onBlendModeChanged is called.
     */
    private var onBlendModeChanged: ((BlendMode) -> Unit)? = null

    // Tabs selected from code (the item's own blend mode, the selected item's category) do not
    // call the listeners.
    private var isUpdatingTabs = false

    /**
     * Tab position maps straight to the enum index because init adds the tabs in values() order.
     * With no tab selected the position is -1, and getOrNull gives null.
     */
    val selectedBlendModeName: String?
        get() = FXBlendMode.values().getOrNull(binding.tabLayout.selectedTabPosition)?.name

    init {
        binding.fxRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.fxRecyclerView.adapter = adapter

        // The tabs are added unselected, so no listener fires during setup, and tab position
        // equals the mode's ordinal.
        FXBlendMode.values().forEach {
            binding.tabLayout.addTab(binding.tabLayout.newTab().setText(it.name.lowercase()), false)
        }
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // For example, the third tab (position 2) sends LIGHTEN.
                if (!isUpdatingTabs) notifyBlendMode(FXBlendMode.values()[tab.position])
            }

            override fun onTabUnselected(tab: TabLayout.Tab) = Unit

            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })
        binding.fxCategoriesTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                if (isUpdatingTabs) return
                // The group's start index is an adapter position. For example, a start of 5 puts
                // item 5 at the list's leading edge with no offset.
                val start = filterGroupState?.groupStartIndices?.getOrNull(tab.position) ?: return
                (binding.fxRecyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(start, 0)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) = Unit

            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })
    }

    /**
     * Where the platform blend modes are wired (API 29 and above) they are used; otherwise the
     * PorterDuff mode of the same name.
     */
    private fun notifyBlendMode(fxBlendMode: FXBlendMode) {
        val blendModeListener = onBlendModeChanged
        if (blendModeListener != null) {
            // The platform BlendMode has no ADD, so valueOf would throw for it. PLUS is sent
            // instead, and the other four modes match by name.
            blendModeListener(
                if (fxBlendMode == FXBlendMode.ADD) BlendMode.PLUS else BlendMode.valueOf(fxBlendMode.name)
            )
        } else {
            onFXBlendModeChanged?.invoke(fxBlendMode)
        }
    }

    fun setItemViewConfiguration(configuration: ImageFxItemViewConfiguration) {
        // Replaces the configuration and then rebinds every row, so each visible card redraws its
        // frame.
        adapter.itemViewConfiguration = configuration
        adapter.notifyDataSetChanged()
    }

    fun setOnFXBlendModeChanged(listener: (FXBlendMode) -> Unit) {
        onFXBlendModeChanged = listener
    }

    fun setOnBlendModeChanged(listener: (BlendMode) -> Unit) {
        onBlendModeChanged = listener
    }

    fun setItemClickListener(listener: (Int, FxItemViewState) -> Unit) {
        adapter.itemClickListener = listener
    }

    fun refresh() {
        adapter.notifyDataSetChanged()
    }

    fun updateViewState(viewState: ImageFxViewState) {
        // A changedPosition of -1 or a size change reloads the whole list. For example, equal
        // sizes and changedPosition 3 rebind only row 3.
        if (viewState.changedPosition == -1 || adapter.itemCount != viewState.viewStateListFx.size) {
            adapter.setItems(viewState.viewStateListFx)
        } else {
            adapter.notifyItemChanged(viewState.changedPosition)
        }
    }

    fun updateFilterGroupState(filterGroupState: FilterGroupViewState) {
        this.filterGroupState = filterGroupState
        // The category tabs are rebuilt in groupNames order, so each name lines up with
        // groupStartIndices at the same position.
        isUpdatingTabs = true
        binding.fxCategoriesTabLayout.removeAllTabs()
        filterGroupState.groupNames.forEach {
            binding.fxCategoriesTabLayout.addTab(binding.fxCategoriesTabLayout.newTab().setText(it), false)
        }
        isUpdatingTabs = false
    }

    fun updateItemState(itemState: FxListItemState) {
        adapter.notifyDataSetChanged()
        // A negative selectedIndex means nothing is selected, and the list does not scroll.
        if (itemState.selectedIndex >= 0) binding.fxRecyclerView.scrollToPosition(itemState.selectedIndex)
        isUpdatingTabs = true
        // getTabAt gives null for an index out of range, which leaves the category selection as it
        // was.
        binding.fxCategoriesTabLayout.getTabAt(itemState.groupIndex)?.select()
        // The blend-mode tab is found by ordinal, as in init. An item without a blendMode keeps
        // the current tab.
        itemState.getSelectedItem()?.fxItem?.blendMode?.let { binding.tabLayout.getTabAt(it.ordinal)?.select() }
        isUpdatingTabs = false
    }

    fun updateLoadingStatus(loadingStatus: SelectedItemLoadingStatus) {
        // The loading status goes to the binding, and the layout decides what to show for it.
        binding.setCategories(loadingStatus)
    }
}
