package com.elvalia.doubleexposurelib.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import download.MaskDataDownloader
import app.exposure.ExposureItemState
import app.exposure.MaskRequest
import data.fetch.CachedFetcher
import app.files.FileBoxProvider
import app.files.PreferenceStoreConfig
import app.hdr.MaskLoader
import app.hdr.MaskState
import app.hdr.MaskDataCombiner
import evnotra.MaskProcessor
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import app.resource2.Resource
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import mask.MaskItemViewState
import extensions.addDisposable
import extensions.disposeAll
import com.elvalia.doubleexposurelib.japper.MaskDataLoader
import com.elvalia.doubleexposurelib.model.MaskDataWrapper
import com.elvalia.doubleexposurelib.model.Origin

/**
 * Holds the mask list, the current selection and per-item load results, and publishes them to
 * observers on the main thread.
 */
class MaskViewModel(
    maskProcessor: MaskProcessor,
    data: DoubleExposureRequestData?,
    app: Application,
) : AndroidViewModel(app) {
    // Composite disposable
    private val disposables = CompositeDisposable()

    // Data sources
    private val downloader: CachedFetcher
    private val maskDataLoader: MaskDataLoader
    private val maskDataSource: MaskDataCombiner
    private val maskLoader: MaskLoader

    // LiveData fields
    private val viewState = MutableLiveData<MaskViewState>()
    private val maskDataState = MutableLiveData<MaskDataState>()
    private val selectionState = MutableLiveData<ExposureItemState>()
    private val rewardedItemEvent = MutableLiveData<MaskRequest>()

    // Flow fields
    private val proItemCount = MutableStateFlow(0)
    private val proItemCountState: StateFlow<Int> = proItemCount.asStateFlow()

    /**
     * -1 means nothing is selected yet. selectItem ignores a repeat of this index, so it must
     * always equal the index last passed to setSelectedIndex.
     */
    private var selectedIndex: Int = -1

    init {
        val box = FileBoxProvider.create(app, PreferenceStoreConfig.createDefault())
        downloader = CachedFetcher.Builder(app).setFileBox(box).build()
        maskDataLoader = MaskDataLoader(downloader)
        val localMaskSource = MaskDataDownloader(box)
        maskLoader = MaskLoader(maskProcessor)
        maskDataSource = MaskDataCombiner(maskProcessor, localMaskSource)

        // Loading emissions are dropped, so the first list the view gets is a finished one.
        // Results are observed on the main thread because the LiveData value setters below need
        // it.
        val disposable = maskDataLoader
            .loadMaskData()
            .filter(::isNotLoading)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onMaskDataLoaded(data, it) }, ::onMaskDataError)
        disposables.addDisposable(disposable)
    }

    /**
     * Returns the mask data state as live data
     */
    fun getMaskDataState(): LiveData<MaskDataState> {
        return maskDataState
    }

    /**
     * Returns the mask data view state as live data
     */
    fun getViewState(): LiveData<MaskViewState> {
        return viewState
    }

    /**
     * Returns the pro item count state as stateFlow
     */
    fun getProItemCountState(): StateFlow<Int> {
        return proItemCountState
    }

    /**
     * Returns the selection state as live data
     */
    fun getSelectionState(): LiveData<ExposureItemState> {
        return selectionState
    }

    /**
     * Returns the rewarded item event state as live data
     */
    fun getRewardedItemEvent(): LiveData<MaskRequest> {
        return rewardedItemEvent
    }

    /**
     *  Returns the current view state
     *
     *  return      The current view state as a copy
     */
    fun getCurrentViewState(): MaskViewState {
        // Throws until the first mask data has arrived, since viewState is unset before
        // onMaskDataLoaded. copy() is shallow: the list and its item states are shared, so select
        // and update change what observers already hold.
        return viewState.value!!.copy()
    }

    /**
     * Selects a mask by maskId
     * If no mask matches maskId, nothing to be selected
     *
     * return   true  if selection is successful
     *          false otherwise
     *
     */
    fun selectMaskById(data: DoubleExposureRequestData?): Boolean {
        // The fragment restores the selection into selectedMaskId on recreate; the deep link's mask
        // is id. A null request or neither id means no mask was asked for, and the caller falls
        // back to the first item.
        val maskId = data?.selectedMaskId ?: data?.id ?: return false
        val viewState = getCurrentViewState()

        var selectedPosition = -1
        // If ids repeat, the first match wins.
        for ((position, item) in viewState.viewStateListMask.withIndex()) {
            if (item.maskDataModel.maskItem.maskId == maskId) {
                selectedPosition = position
                break
            }
        }

        val selectedItem: MaskItemViewState? = viewState.viewStateListMask.getOrNull(selectedPosition)
        val hasSelected = selectedPosition != -1 && selectedItem != null

        if (hasSelected) {
            selectItem(selectedPosition, selectedItem!!, true, data = data)
        }

        return hasSelected
    }

    /**
     * Loads the given asset mask data (MaskItem) and sets corresponding mask item state.
     */
    private fun loadAssetMask(maskItemViewState: MaskItemViewState, data: DoubleExposureRequestData?) {
        val disposable = maskLoader
            .loadMask(maskItemViewState.maskDataModel.maskItem)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                onAssetMaskLoaded(data, it)
            }

        disposables.add(disposable)
    }

    /**
     * Sets the asset mask data state automatically
     */
    private fun onAssetMaskLoaded(data: DoubleExposureRequestData?, result: MaskState.MaskLoaded) {
        updateMaskItemState(result, data)
    }

    /**
     * Loads the given remote mask data (MaskItem) and sets corresponding mask item state.
     */
    private fun loadRemoteMask(maskItemViewState: MaskItemViewState, data: DoubleExposureRequestData?) {
        val disposable = maskDataSource
            .combineMask(maskItemViewState.maskDataModel.maskItem)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                onRemoteMaskLoaded(data, it)
            }

        disposables.add(disposable)
    }

    /**
     * Sets the remote mask data state automatically
     */
    private fun onRemoteMaskLoaded(data: DoubleExposureRequestData?, result: MaskState.MaskCombined) {
        updateMaskItemState(result, data)
    }

    /**
     * Selects the item and does related data loading
     */
    fun selectItem(
        position: Int,
        maskItemViewState: MaskItemViewState,
        initialSelection: Boolean = false,
        data: DoubleExposureRequestData? = null,
    ) {
        // Choosing the current position again neither republishes the selection nor reloads the
        // mask.
        if (position == selectedIndex) {
            return
        }

        // Selection is published before loading starts, so the item shows as selected while its
        // mask loads.
        setSelectedIndex(position, initialSelection)
        // Items of any other origin are selected, but nothing is loaded for them.
        when (maskItemViewState.origin) {
            Origin.ASSET -> {
                loadAssetMask(maskItemViewState, data)
            }
            Origin.REMOTE -> {
                loadRemoteMask(maskItemViewState, data)
            }
            else -> {
                // IGNORE
            }
        }
    }

    /**
     * Filters out resources that are still loading
     */
    private fun isNotLoading(resource: Resource<MaskDataWrapper>): Boolean {
        return resource.isLoading.not()
    }

    /**
     * Called when mask data is loaded successfully
     */
    private fun onMaskDataLoaded(data: DoubleExposureRequestData?, resource: Resource<MaskDataWrapper>) {
        val viewStateResult = createMaskViewState(resource)

        viewState.value = viewStateResult
        // Null data is replaced by an empty wrapper, so observers never receive null.
        maskDataState.value = MaskDataState(resource.data ?: MaskDataWrapper.empty())

        // The requested mask takes precedence, then the first item. An empty list leaves nothing
        // selected and selectedIndex at -1.
        if (!selectMaskById(data)) {
            viewStateResult.viewStateListMask.firstOrNull()?.let {
                selectItem(0, it, true)
            }
        }
    }

    /**
     * Returns the mask id of the currently selected item, if any
     */
    fun getSelectedMaskId(): String? {
        // Reads the state last published by setSelectedIndex; this is null before any selection.
        return selectionState.value?.viewState?.viewStateListMask?.firstOrNull {
            it.isSelected()
        }?.maskDataModel?.maskItem?.maskId
    }

    /**
     * Called when mask data is loaded unsuccessfully; errors are ignored
     */
    private fun onMaskDataError(error: Throwable) {
    }

    /**
     * Called internally when a new view state generated
     * Creates a new view state from mask data and publishes the pro item count
     */
    private fun createMaskViewState(resource: Resource<MaskDataWrapper>): MaskViewState {
        val maskViewStateList = mutableListOf<MaskItemViewState>()
        var proItemsCount = 0
        val resourceData = resource.data?.maskDataModelList
        resourceData?.forEach {
            // A null isPro counts as free. For example, items with isPro true, null and false give
            // a count of 1.
            if (it.maskItem.isPro == true) {
                proItemsCount += 1
            }

            maskViewStateList.add(MaskItemViewState(it, null, false))
        }
        val proItemsCountCopy = proItemsCount
        // emit suspends, so the count is published from a coroutine, separately from the view
        // state returned below.
        viewModelScope.launch {
            proItemCount.emit(proItemsCountCopy)
        }
        // -1 marks the whole list as new rather than one changed row.
        return MaskViewState(-1, maskViewStateList, resource.status)
    }

    /**
     * Sets the selected item position to given value
     * If any, sets the latest selected index to false
     */
    private fun setSelectedIndex(index: Int, initialSelection: Boolean) {
        // The previous index is passed on so observers can unmark the old row.
        val previousSelectedIndex = selectedIndex
        selectedIndex = index

        val viewState = getCurrentViewState()
        for ((position, filterItemViewState) in viewState.viewStateListMask.withIndex()) {
            // Every item's flag is reset, so at most one item stays selected.
            filterItemViewState.select(position == index)
        }

        selectionState.value = ExposureItemState(
            viewState,
            previousSelectedIndex,
            selectedIndex,
            initialSelection
        )
    }

    /**
     * Updates the single MaskItemViewState based on single MaskHdrState
     */
    private fun updateMaskItemState(result: MaskState, data: DoubleExposureRequestData?) {
        val currentViewState = getCurrentViewState()
        var modifiedIndex = -1

        // Every item with the matching id is updated; modifiedIndex ends at the last one, or stays
        // -1 if none match.
        for ((index, item) in currentViewState.viewStateListMask.withIndex()) {
            if (item.maskDataModel.maskItem.maskId == result.item?.maskId) {
                item.update(result)
                modifiedIndex = index
            }
        }

        // changedPosition tells observers which single row to refresh.
        viewState.value = MaskViewState(modifiedIndex, currentViewState.viewStateListMask, currentViewState.status)

        if (result.isSuccess) {
            // Only a result for the item that is still selected fires the event. If the user has
            // moved on, only the row is updated.
            if (modifiedIndex == selectedIndex) {
                rewardedItemEvent.value = MaskRequest(currentViewState.viewStateListMask[modifiedIndex], data)
            }
        }
    }

    /**
     * Handles what to do on clear
     * e.g. dispose internal datasources
     */
    override fun onCleared() {
        // Pending loads are disposed first so none delivers into a cleared model. The downloader
        // is not in the composite and is released separately.
        disposables.disposeAll()
        downloader.destroy()
        super.onCleared()
    }
}
