/*
 * Turns the filter screen's view state into a GPUImage filter chain, either by building a fresh
 * GPUImageFilterGroup or by pushing new values into filters built earlier. mapGroupState builds
 * the group and keeps each filter it adds in filterView, glitchView, overlayView and itemViews.
 * The private apply*Value methods later hand those same objects to FilterMetaApplier.
 * mapFragmentState chooses between the two paths by the kind of FilterState, so a value-only
 * update needs an earlier mapGroupState build, or the fields it targets are still null.
 */
package com.elvalia.imagefilterlib

import android.content.Context
import adjust.AdjustItemViewState
import app.glitch.GlitchFilterItemViewState
import app.overlay.OverlayItemViewState
import metadata.FilterMetaApplier
import filter.list.FilterItemState
import factory.FilterViewFactory
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup

class FilterViewStateMapper(appContext: Context) {

    /**
     * Each of these holds the filter that the last mapGroupState added for its part. When that
     * part had no usable model, the field holds a blank GPUImageFilter. The fields stay null until
     * the first build.
     */
    private var filterView: GPUImageFilter? = null
    private var overlayView: GPUImageFilter? = null
    private var glitchView: GPUImageFilter? = null
    /**
     * Index-aligned with the adjust item list of the last build, so index i of an AdjustItemState
     * reaches the view made from item i. When that list was null or empty, it holds one blank
     * filter at index 0.
     */
    private var itemViews: ArrayList<GPUImageFilter>? = null

    /**
     * Turns each model into the GPUImageFilter that mapGroupState adds to the group.
     */
    val viewFactory = FilterViewFactory(appContext)

    /**
     * Used for an empty fragment state. It yields a GPUImageFilterGroup that received a single
     * blank GPUImageFilter through addFilter.
     */
    private fun createEmptyList(): GPUImageFilter {
        return GPUImageFilterGroup().apply {
            addFilter(GPUImageFilter())
        }
    }

    /**
     * Returns a newly built group only for the four states matched in the first when. Any other
     * state returns null, including a non-empty NoneState. In that null case the second when may
     * have pushed values into filters kept from an earlier build. An empty view state always
     * yields the one-blank-filter group, whatever its filterState.
     */
    fun mapFragmentState(fragmentViewState: ImageFilterFragmentViewState): GPUImageFilter? {
        if (fragmentViewState.isEmpty()) {
            return createEmptyList()
        }

        var filterListViewItemList: GPUImageFilter? = null
        val groupViewState = fragmentViewState.filterGroupViewState
        // OverlayItemState, FilterItemState, GlitchItemState and AdjustLayerState all rebuild from
        // the same group state, so which of them matched does not change the result.
        when (fragmentViewState.filterState) {
            FilterState.NoneState -> {
                // do nothing
            }
            is FilterState.OverlayItemState -> {
                filterListViewItemList = mapGroupState(groupViewState)
            }
            is FilterState.FilterItemState -> {
                filterListViewItemList = mapGroupState(groupViewState)
            }
            is FilterState.GlitchItemState -> {
                filterListViewItemList = mapGroupState(groupViewState)
            }
            is FilterState.AdjustLayerState -> {
                filterListViewItemList = mapGroupState(groupViewState)
            }
            else -> {}
        }

        if (filterListViewItemList != null) {
            return filterListViewItemList
        }

        // Reached only when nothing was built. These states change one part of the existing chain
        // through the stored views instead of making a new group.
        when (fragmentViewState.filterState) {
            is FilterState.OverlayLayerState -> {
                applyOverlayValue(groupViewState.overlayItemViewState)
            }
            is FilterState.FilterLayerState -> {
                applyFilterValue(groupViewState.filterItemViewState)
            }
            is FilterState.GlitchLayerState -> {
                applyGlitchValue(groupViewState.glitchItemViewState)
            }
            is FilterState.AdjustItemState -> {
                // The same index picks the adjust item state here and, in applyAdjustValue, the
                // view in itemViews that was built from that item.
                val index = fragmentViewState.filterState.index
                applyAdjustValue(
                    index,
                    groupViewState.adjustItemViewStateList?.get(index)
                )
            }
            else -> {}
        }

        // Always null at this point, since the second when never assigns it.
        return filterListViewItemList
    }

    /**
     * Always passes to addFilter in a fixed order: filter, glitch, overlay, then every adjust item. An
     * absent or unsuccessful model gets a blank GPUImageFilter so the order still holds. Each field is
     * replaced, so later apply*Value calls target the views of this build.
     */
    fun mapGroupState(fragmentGroupViewState: FilterGroupViewState): GPUImageFilter {
        val filterList = GPUImageFilterGroup()

        val tempFilterView: GPUImageFilter
        val filterItemState = fragmentGroupViewState.filterItemViewState
        // A missing model, or one whose isSuccess is false, is replaced by a blank filter. The
        // stored field then points at that blank, so a later applyFilterValue targets the blank.
        if (filterItemState != null && filterItemState.filterModel.isSuccess) {
            tempFilterView = viewFactory.create(filterItemState.filterModel)
            filterView = tempFilterView
            FilterMetaApplier.applyMetaData(
                tempFilterView,
                filterItemState.filterValue,
                filterItemState.filterModel.filterMetaData
            )
            filterList.addFilter(tempFilterView)
        } else {
            filterView = GPUImageFilter()
            filterList.addFilter(filterView!!)
        }

        val tempGlitchView: GPUImageFilter
        val glitchItemState = fragmentGroupViewState.glitchItemViewState
        if (glitchItemState != null && glitchItemState.filterModel.isSuccess) {
            tempGlitchView = viewFactory.create(glitchItemState.filterModel)
            glitchView = tempGlitchView
            FilterMetaApplier.applyMetaData(
                tempGlitchView,
                glitchItemState.filterValue,
                glitchItemState.filterModel.filterMetaData
            )
            filterList.addFilter(tempGlitchView)
        } else {
            glitchView = GPUImageFilter()
            filterList.addFilter(glitchView!!)
        }

        val tempOverlayView: GPUImageFilter
        val overlayItemState = fragmentGroupViewState.overlayItemViewState
        if (overlayItemState != null && overlayItemState.overlayModel.isSuccess) {
            tempOverlayView = viewFactory.create(overlayItemState.overlayModel)
            overlayView = tempOverlayView
            FilterMetaApplier.applyMetaData(
                tempOverlayView,
                overlayItemState.filterValue,
                overlayItemState.overlayModel.filterMetaData
            )
            filterList.addFilter(tempOverlayView)
        } else {
            overlayView = GPUImageFilter()
            filterList.addFilter(overlayView!!)
        }

        val adjustItemViewStateList = fragmentGroupViewState.adjustItemViewStateList
        // Adjust items are added with no isSuccess check. Example: two adjust items give a group
        // of five filters (filter, glitch, overlay, adjust 0, adjust 1), while a null or empty
        // list gives four.
        if (adjustItemViewStateList?.isNotEmpty() == true) {
            // A fresh list on each build, so views from a previous build never answer an index
            // from this one.
            itemViews = ArrayList()
            adjustItemViewStateList.forEachIndexed { index, adjustItemViewState ->
                val tempFilterItemView = viewFactory.create(adjustItemViewState.adjustModel)
                itemViews?.add(tempFilterItemView)
                FilterMetaApplier.applyMetaData(
                    itemViews?.get(index),
                    adjustItemViewState.filterValue,
                    adjustItemViewState.adjustModel.filterMetaData
                )
                filterList.addFilter(tempFilterItemView)
            }
        } else {
            // With no adjust items, one blank GPUImageFilter stands in for the adjust part.
            itemViews = arrayListOf(GPUImageFilter())
            itemViews?.forEach { itemView ->
                filterList.addFilter(itemView)
            }

        }

        return filterList
    }

    /**
     * A null state leaves everything untouched. Otherwise the values go to whatever filterView the
     * last build stored, which may be a blank.
     */
    private fun applyFilterValue(filterItemState: FilterItemState?) {
        filterItemState?.let {
            FilterMetaApplier.applyMetaData(
                filterView,
                filterItemState.filterValue,
                filterItemState.filterModel.filterMetaData
            )
        }
    }

    /**
     * Same pattern as applyFilterValue, aimed at glitchView.
     */
    private fun applyGlitchValue(glitchFilterItemViewState: GlitchFilterItemViewState?) {
        glitchFilterItemViewState?.let {
            FilterMetaApplier.applyMetaData(
                glitchView,
                glitchFilterItemViewState.filterValue,
                glitchFilterItemViewState.filterModel.filterMetaData
            )
        }
    }

    /**
     * Same pattern as applyFilterValue, aimed at overlayView.
     */
    private fun applyOverlayValue(overlayItemViewState: OverlayItemViewState?) {
        overlayItemViewState?.let {
            FilterMetaApplier.applyMetaData(
                overlayView,
                overlayItemViewState.filterValue,
                overlayItemViewState.overlayModel.filterMetaData
            )
        }
    }

    private fun applyAdjustValue(index: Int, adjustItemViewState: AdjustItemViewState?) {
        if (adjustItemViewState == null) {
            return
        }
        // getOrNull skips an index past the end of itemViews. After a build with no adjust items,
        // only index 0 exists, and it is the blank filter.
        itemViews?.getOrNull(index)?.let { adjustView ->
            FilterMetaApplier.applyMetaData(
                adjustView,
                adjustItemViewState.filterValue,
                adjustItemViewState.adjustModel.filterMetaData
            )
        }
    }
}
