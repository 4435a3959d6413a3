/*
 * Wraps a tab strip linked to a ViewPager, together with the filter, glitch, overlay and adjust
 * list views held in its binding. setFilterTabsConfig decides which tabs exist and in what order.
 * The current pager position is mapped through that order to a FilterTab, both for tab-change
 * callbacks and to route slider progress to the right list. Selection queries combine all four
 * lists, while the setters hand each state or callback straight to its list view.
 */
package com.elvalia.imagefilterlib.ui

import com.elvalia.imagefilterlib.R
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import adjust.AdjustItemViewState
import androidx.viewpager.widget.ViewPager
import app.binding.FilterLayoutBase
import app.glitch.GlitchFilterItemViewState
import app.glitch.GlitchListViewState
import app.overlay.OverlayItemViewState
import app.overlay.OverlayListViewState
import com.elvalia.imagefilterlib.FilterTab
import com.elvalia.imagefilterlib.FilterTabConfig
import filter.list.FilterItemState
import filter.list.FilterListViewState
import pager.ControllerPagerAdapter
import adjustlist.AdjustListViewState
import app.ui.inflateAttached

class ImageFilterControllerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding: FilterLayoutBase = inflateAttached(R.layout.view_filter_controller, true)

    /**
     * Set only by setFilterTabsConfig. Its enabledFilterTabs order maps a pager position to a
     * FilterTab.
     */
    private lateinit var filterTabConfig: FilterTabConfig

    private lateinit var controllerPagerAdapter: ControllerPagerAdapter

    private var onTabChangedListener: ((FilterTab) -> Unit)? = null

    /**
     * Links the tabs to the pager, then reports each page change as the FilterTab now selected,
     * but only once a tab listener has been set.
     */
    init {
        binding.tabLayout.setupWithViewPager(binding.viewPager)
        binding.viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                onTabChangedListener?.invoke(currSelectedTab)
            }
        })
    }

    /**
     * Returns FILTER before setFilterTabsConfig has run. Example: with enabled tabs [FILTER,
     * OVERLAY, ADJUST] and pager position 2, it returns ADJUST.
     */
    val currSelectedTab: FilterTab
        get() {
            return if (::filterTabConfig.isInitialized) {
                val selectedTabIndex = binding.viewPager.currentItem
                filterTabConfig.enabledFilterTabs[selectedTabIndex]
            } else {
                FilterTab.FILTER
            }
        }

    /**
     * True if the adjust list has an active item or any of the other three lists reports a
     * non-empty selected name.
     */
    fun hasSelection(): Boolean {
        return binding.adjustListView.hasActiveItem()
                || binding.overlayListView.getSelectedOverlayName().isNotEmpty()
                || binding.filterListView.getSelectedFilterName().isNotEmpty()
                || binding.glitchListView.getSelectedGlitchName().isNotEmpty()
    }

    /**
     * Only the filter, glitch and overlay lists are cleared here; the adjust list's state is left
     * as it is.
     */
    fun clearSelections() {
        binding.filterListView.clearSelection()
        binding.glitchListView.clearSelection()
        binding.overlayListView.clearSelection()
    }

    /**
     * Reads filterTabConfig directly, so it must come after setFilterTabsConfig; reading a
     * lateinit property before then throws. The overlay list takes the progress as intensity, the
     * other lists as their value.
     */
    fun updateCurrentProgress(progress: Float) {
        when (filterTabConfig.enabledFilterTabs[binding.viewPager.currentItem]) {
            FilterTab.FILTER -> binding.filterListView.applyValue(progress)
            FilterTab.GLITCH -> binding.glitchListView.applyValue(progress)
            FilterTab.OVERLAY -> binding.overlayListView.applyIntensity(progress)
            FilterTab.ADJUST -> binding.adjustListView.applyValue(progress)
        }
    }

    /**
     * Joins the selected names with no separator, in the order overlay, filter, glitch, then "adj"
     * if an adjust item is active. Example: overlay "A", no filter, glitch "B" and an active
     * adjust item give "ABadj".
     */
    fun getSelectedFiltersCombinedName(): String {
        return buildString {
            binding.overlayListView.getSelectedOverlayName().takeIf { it.isNotEmpty() }?.let {
                append(it)
            }

            binding.filterListView.getSelectedFilterName().takeIf { it.isNotEmpty() }?.let {
                append(it)
            }

            binding.glitchListView.getSelectedGlitchName().takeIf { it.isNotEmpty() }?.let {
                append(it)
            }

            if (binding.adjustListView.hasActiveItem()) {
                append("adj")
            }

            // isEmpty here belongs to the StringBuilder, so "Empty" is written only when nothing
            // was appended above.
            if (isEmpty()) {
                append("Empty")
            }
        }
    }

    /**
     * Redraws the lists, so their lock marks follow a change to pro.
     */
    fun showAppProRestart() {
        binding.filterListView.notifyDataChanged()
        binding.glitchListView.notifyDataChanged()
        binding.overlayListView.refresh()
    }

    fun setAdjustListViewState(adjustListViewState: AdjustListViewState) {
        binding.adjustListView.setAdjustListViewState(adjustListViewState)
    }

    fun setFilterListViewState(filterListViewState: FilterListViewState) {
        binding.filterListView.setFilterListViewState(filterListViewState)
    }

    fun setFilterTabsConfig(
        filterTabConfig: FilterTabConfig,
        selectedFilterTab: FilterTab
    ) {
        this.filterTabConfig = filterTabConfig
        // Builds a new adapter on each call from the enabled tabs, replacing the pager's previous
        // one.
        controllerPagerAdapter = ControllerPagerAdapter(context, filterTabConfig.enabledFilterTabs)

        binding.viewPager.adapter = controllerPagerAdapter
        // Keeps every page alive, since the limit equals the page count.
        binding.viewPager.offscreenPageLimit = controllerPagerAdapter.count
        // indexOf gives -1 when the selected tab is not enabled, and ViewPager clamps that to the
        // first page.
        binding.viewPager.currentItem = filterTabConfig.enabledFilterTabs.indexOf(selectedFilterTab)
    }

    fun setGlitchListViewState(glitchListViewState: GlitchListViewState) {
        binding.glitchListView.setGlitchListViewState(glitchListViewState)
    }

    /**
     * Each setter from here on stores its callback on the matching list view, replacing any
     * earlier one.
     */
    fun setOnAdjustSelectedListener(onItemSelectedListener: (AdjustItemViewState) -> Unit) {
        binding.adjustListView.onItemSelectedListener = onItemSelectedListener
    }

    fun setOnAdjustValueChangedListener(onAdjustValueChanged: (AdjustItemViewState) -> Unit) {
        binding.adjustListView.onAdjustValueChanged = onAdjustValueChanged
    }

    fun setOnFilterNoneSelectedListener(onFilterNoneSelected: () -> Unit) {
        binding.filterListView.onFilterNoneSelected = onFilterNoneSelected
    }

    fun setOnFilterReselectedListener(onItemSelectedListener: (FilterItemState) -> Unit) {
        binding.filterListView.onItemReselectedListener = onItemSelectedListener
    }

    fun setOnFilterSelectedListener(onItemSelectedListener: (FilterItemState) -> Unit) {
        binding.filterListView.onItemSelectedListener = onItemSelectedListener
    }

    fun setOnFilterValueChangedListener(onFilterValueChanged: (FilterItemState) -> Unit) {
        binding.filterListView.onFilterValueChanged = onFilterValueChanged
    }

    fun setOnGlitchNoneSelectedListener(onGlitchNoneSelected: () -> Unit) {
        binding.glitchListView.onGlitchNoneSelected = onGlitchNoneSelected
    }

    fun setOnGlitchReselectedListener(onItemSelectedListener: (GlitchFilterItemViewState) -> Unit) {
        binding.glitchListView.onItemReselectedListener = onItemSelectedListener
    }

    fun setOnGlitchSelectedListener(onItemSelectedListener: (GlitchFilterItemViewState) -> Unit) {
        binding.glitchListView.onItemSelectedListener = onItemSelectedListener
    }

    fun setOnGlitchValueChangedListener(onGlitchValueChanged: (GlitchFilterItemViewState) -> Unit) {
        binding.glitchListView.onGlitchValueChanged = onGlitchValueChanged
    }

    fun setOnOverlayNoneSelectedListener(onOverlayNoneSelected: () -> Unit) {
        binding.overlayListView.onOverlayNoneSelected = onOverlayNoneSelected
    }

    fun setOnOverlayReselectedListener(onItemSelectedListener: (OverlayItemViewState) -> Unit) {
        binding.overlayListView.onItemReselectedListener = onItemSelectedListener
    }

    fun setOnOverlaySelectedListener(onItemSelectedListener: (OverlayItemViewState) -> Unit) {
        binding.overlayListView.onItemSelectedListener = onItemSelectedListener
    }

    fun setOnOverlayValueChangedListener(onOverlayValueChanged: (OverlayItemViewState) -> Unit) {
        binding.overlayListView.onOverlayValueChanged = onOverlayValueChanged
    }

    /**
     * Unlike the other listeners, this one is kept here, and it is read by the page change
     * listener set up in init.
     */
    fun setOnTabChangedListener(tabChangedListener: (FilterTab) -> Unit) {
        onTabChangedListener = tabChangedListener
    }

    fun setOverlayItemViewStateList(overlayListViewState: OverlayListViewState) {
        binding.overlayListView.setOverlayListViewState(overlayListViewState)
    }
}
