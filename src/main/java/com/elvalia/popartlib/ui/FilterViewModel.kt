/*
 * Reads the filter JSON asset with Gson into item view states and drives the filter list through
 * three LiveData streams: the whole list with its selected position, the mask state of the
 * selected filter, and single-row updates. The constructor publishes the list first, always with
 * position -1, and only then makes the first selection through selectFilter, so observers get the
 * full list before any row update. Later selections come from item clicks, and the factory
 * supplies the request data whose id picks the starting filter.
 */
package com.elvalia.popartlib.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.cysatix.item.FilterItemViewState
import app.cysatix.state.PopArtItemState
import app.cysatix.state.PopArtMaskState
import app.errorreporting.ErrorReporter
import com.elvalia.popartlib.japper.FilterResponse
import com.elvalia.popartlib.model.Origin
import com.google.gson.Gson

/**
 * Loads the pop-art filters from the assets and keeps one selected; the requested filter id wins,
 * else the first filter is selected.
 */
internal class FilterViewModel(app: Application, requestData: PopArtRequestData?) : AndroidViewModel(app) {

    private val filterItemState = MutableLiveData<FilterItemState>()
    private val maskState = MutableLiveData<PopArtMaskState>()
    private val itemState = MutableLiveData<PopArtItemState>()

    private var items: List<FilterItemViewState> = emptyList()
    private var selectedIndex = -1

    init {
        try {
            // A missing or malformed asset ends in the catch block with items left empty, and the
            // list state is still published below.
            val response = app.assets.open(ASSET_PATH).bufferedReader().use {
                Gson().fromJson(it, FilterResponse::class.java)
            }
            items = response.filters.orEmpty().map { FilterItemViewState(it.mapTo(Origin.ASSET), false) }
        } catch (e: Exception) {
            ErrorReporter.reportError(e)
        }
        filterItemState.value = FilterItemState(FilterViewState(0, items), selectedIndex)
        // A null request or an id not in the list gives -1, which falls back to index 0. An empty
        // list selects nothing, and selectedIndex stays -1.
        val requestedIndex = items.indexOfFirst { it.filter.id == requestData?.id }
        items.getOrNull(if (requestedIndex == -1) 0 else requestedIndex)?.let { selectFilter(items.indexOf(it), it) }
    }

    fun getFilterItemStateLiveData(): LiveData<FilterItemState> = filterItemState

    fun getMaskStateLiveData(): LiveData<PopArtMaskState> = maskState

    fun getItemStateLiveData(): LiveData<PopArtItemState> = itemState

    fun getSelectedFilterId(): String? = items.getOrNull(selectedIndex)?.filter?.id

    /**
     * Uses setValue, so it must be called on the main thread. A repeated or out-of-range index
     * changes nothing. The old row is emitted before the new one, so both are redrawn.
     */
    fun selectFilter(index: Int, item: FilterItemViewState) {
        if (index == selectedIndex || index !in items.indices) return
        val oldIndex = selectedIndex
        selectedIndex = index
        items.forEachIndexed { i, it -> it.isSelected = i == index }
        maskState.value = PopArtMaskState(item)
        if (oldIndex != -1) {
            itemState.value = PopArtItemState(FilterViewState(oldIndex, items), oldIndex, items.size, true)
        }
        itemState.value = PopArtItemState(FilterViewState(index, items), index, items.size, true)
    }

    companion object {
        private const val ASSET_PATH = "pop_art_filters.json"
    }
}

internal class FilterViewModelFactory(
    private val application: Application,
    private val requestData: PopArtRequestData?
) : ViewModelProvider.AndroidViewModelFactory(application) {

    @Suppress("unchecked_cast")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(FilterViewModel::class.java)) {
            return FilterViewModel(application, requestData) as T
        }
        return super.create(modelClass)
    }
}
