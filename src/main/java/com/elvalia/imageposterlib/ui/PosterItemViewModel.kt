/*
 * Runs the poster picker screen. On creation it loads the item list, turns it into a
 * PosterViewState, and selects the requested item or else the first one. Selecting an item marks
 * it in the list, publishes the selection through the save-state LiveData, and starts loading its
 * image through the asset or remote loader. Each load result is written into the matching item and
 * the list is republished. If that result succeeds for the selected position, it is also sent to
 * the item-selected LiveData. Item view states are changed in place, and Rx results are observed
 * on the main thread before they reach LiveData.
 */
package com.elvalia.imageposterlib.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.GsonBuilder
import com.elvalia.imageposterlib.japper.AvailableType
import com.elvalia.imageposterlib.japper.DataLoader
import com.elvalia.imageposterlib.model.MappedResponseData
import com.elvalia.imageposterlib.model.Origin
import data.fetch.CachedFetcher
import app.files.FileBoxProvider
import app.files.PreferenceStoreConfig
import app.gpuimage.GpuImageLoader
import app.gpuimage.LoadState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import op.ItemDataDownloader
import app.mask3.MaskSegmenter
import app.poster.PosterItemLoader
import app.poster.PosterItemLoaderWithDownload
import app.poster.PosterItemResult
import app.poster2.ImageItemViewState
import app.poster2.PosterItemViewState
import app.resource2.Resource
import ui.state.ItemState
import ui.state.ItemViewStateHolder

class PosterItemViewModel(
    segmentationLoader: MaskSegmenter,
    gpuImageLoader: GpuImageLoader,
    data: ImagePosterRequestData?,
    app: Application
) : AndroidViewModel(app) {

    /**
     * Holds every Rx subscription made here, so onCleared can stop them all at once.
     */
    private val disposables = CompositeDisposable()

    private val repository = FileBoxProvider.create(
        context = app,
        preferenceStoreConfig = PreferenceStoreConfig.createDefault()
    )

    /**
     * Fetcher for the item list, shared through dataLoader and destroyed in onCleared.
     */
    private val imageLoader = CachedFetcher.Builder(app)
        .setFileBox(repository)
        .setGson(GsonBuilder().create())
        .build()

    private val dataLoader = DataLoader(
        fetcher = imageLoader
    )

    private val itemDataDownloader = ItemDataDownloader(repository)

    private val segmentationProcessor = PosterItemLoader(segmentationLoader, gpuImageLoader)

    /**
     * Remote items go through this loader, which also downloads item data via itemDataDownloader;
     * asset items use segmentationProcessor instead.
     */
    private val combinedLoader = PosterItemLoaderWithDownload(
        segmentationLoader = segmentationLoader,
        itemDataDownloader = itemDataDownloader,
        gpuImageLoader = gpuImageLoader
    )

    private val viewStateLiveData = MutableLiveData<PosterViewState>()
    private val saveViewStateLiveData = MutableLiveData<ItemState>()
    private val itemSelectedLiveData = MutableLiveData<ItemViewStateHolder>()

    /**
     * A value of -1 means nothing is selected yet; selectItem compares against this value to skip
     * repeat selections.
     */
    private var selectedPosition = -1
    /**
     * Number of PRO items in the most recently loaded list, set by createViewState.
     */
    private val proItemCountFlow = MutableStateFlow(0)
    val proItemCountState = proItemCountFlow.asStateFlow()

    init {
        // Loading emissions are dropped, so onItemsLoaded sees only finished resources, possibly
        // more than once. The work runs on the io scheduler and results arrive on the main thread.
        val disposable = dataLoader
            .loadData()
            .filter(::isNotLoaded)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { onItemsLoaded(data, it) },
                ::onItemsError
            )
        disposables.add(disposable)
    }

    fun getViewStateLiveData(): LiveData<PosterViewState> = viewStateLiveData

    fun getSaveViewStateLiveData(): LiveData<ItemState> = saveViewStateLiveData

    fun getItemSelectedLiveData(): LiveData<ItemViewStateHolder> = itemSelectedLiveData

    private fun loadAssetItem(itemViewState: ImageItemViewState) {
        val existing = itemViewState.itemLoadResult
        // A previous successful load is reused only if its filtered bitmap still exists and is not
        // recycled; otherwise the item is loaded again.
        if (existing != null &&
            existing.isSuccess() &&
            existing.gpuImageLoadResult is LoadState.Success &&
            (existing.gpuImageLoadResult as LoadState.Success).filterAppliedBitmap?.isRecycled == false
        ) {
            applyGpuResult(existing)
            return
        }

        val disposable = segmentationProcessor.observeItemState(itemViewState.dataModel)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result -> applyGpuResult(result) }
        disposables.add(disposable)
    }

    private fun loadRemoteItem(itemViewState: ImageItemViewState) {
        // Same reuse rule as loadAssetItem; the only difference is that loading goes through
        // combinedLoader.
        val existing = itemViewState.itemLoadResult
        if (existing != null &&
            existing.isSuccess() &&
            existing.gpuImageLoadResult is LoadState.Success &&
            (existing.gpuImageLoadResult as LoadState.Success).filterAppliedBitmap?.isRecycled == false
        ) {
            applyGpuResult(existing)
            return
        }

        val disposable = combinedLoader.observeItem(itemViewState.dataModel)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result -> applyGpuResult(result) }
        disposables.add(disposable)
    }

    /**
     * Throws if no view state has been set yet. copy() is shallow, so the returned state shares
     * the same list and item objects, and edits to them are seen by every holder.
     */
    fun getCurrentViewState(): PosterViewState = viewStateLiveData.value!!.copy()

    fun getSelectedItemId(): String {
        // Reads the selection from the last ItemState and returns unknown before any selection or
        // when no item is flagged as selected.
        return saveViewStateLiveData.value?.viewState?.itemViewStateList?.find { it.isSelected }?.dataModel?.itemId
            ?: "unknown"
    }

    /**
     * Returns false when there is no request, no requested itemId, or no item with that id, so the
     * caller can fall back to the first item.
     */
    private fun selectRequestedItem(data: ImagePosterRequestData?): Boolean {
        data ?: return false
        val requestedItemId = data.itemId ?: return false

        val currentViewState = getCurrentViewState()
        val requestedPosition =
            currentViewState.itemViewStateList.indexOfFirst { it.dataModel.itemId == requestedItemId }
        val requestedItem = currentViewState.itemViewStateList.getOrNull(requestedPosition)

        if (requestedPosition == -1 || requestedItem == null) {
            return false
        }

        selectItem(requestedPosition, requestedItem, true)
        return true
    }

    private fun applyGpuResult(result: PosterItemResult) {
        val currentViewState = getCurrentViewState()
        var changedPosition = -1

        // Every item whose id matches gets the result. If several match, the last index wins; if
        // none match, changedPosition stays -1.
        currentViewState.itemViewStateList.forEachIndexed { index, item ->
            if (item.dataModel.itemId == result.item?.itemId) {
                item.itemLoadResult = result
                changedPosition = index
            }
        }

        val newViewState =
            PosterViewState(changedPosition, currentViewState.itemViewStateList, currentViewState.status)
        viewStateLiveData.value = newViewState

        // Example: with selectedPosition 2, a successful result for the item at index 2 also
        // updates itemSelectedLiveData, while a result for index 0 only republishes the list.
        if (result.isSuccess() && changedPosition == selectedPosition) {
            itemSelectedLiveData.value = ItemViewStateHolder(newViewState.itemViewStateList[changedPosition])
        }
    }

    fun selectItem(position: Int, itemViewState: PosterItemViewState, selected: Boolean = false) {
        // Reselecting the current position does nothing and starts no reload. On a repeated list
        // emission, this keeps the same requested item from loading twice.
        if (position == selectedPosition) {
            return
        }

        // The selection is published before the load starts, so the item is marked while its image
        // is still loading.
        updateSelection(position, selected)

        // Only ASSET and REMOTE origins start a load; any other origin just changes the selection.
        // Both branches cast to ImageItemViewState.
        when (itemViewState.origin) {
            Origin.ASSET -> loadAssetItem(itemViewState as ImageItemViewState)
            Origin.REMOTE -> loadRemoteItem(itemViewState as ImageItemViewState)
            else -> Unit
        }
    }

    private fun updateSelection(position: Int, selected: Boolean) {
        val oldPosition = selectedPosition
        selectedPosition = position

        val currentViewState = getCurrentViewState()
        currentViewState.itemViewStateList.forEachIndexed { index, posterItemViewState ->
            posterItemViewState.isSelected = index == position
        }

        // ItemState gets the previous position as index and the new one as size; for example,
        // moving from 0 to 3 gives index 0 and size 3. selected carries the flag passed to
        // selectItem, which selectRequestedItem sets to true.
        saveViewStateLiveData.value = ItemState(
            viewState = currentViewState,
            index = oldPosition,
            size = selectedPosition,
            selected = selected
        )
    }

    override fun onCleared() {
        // Disposing first stops pending loads from calling applyGpuResult after the view model is
        // cleared.
        disposables.dispose()
        imageLoader.destroy()
        super.onCleared()
    }

    /**
     * Used as the filter on the load stream, so emissions that are still loading never build a
     * view state.
     */
    private fun isNotLoaded(resource: Resource<MappedResponseData>): Boolean {
        return !resource.isLoading
    }

    /**
     * Each finished resource replaces the whole view state. An empty list selects nothing.
     */
    private fun onItemsLoaded(data: ImagePosterRequestData?, resource: Resource<MappedResponseData>) {
        val viewState = createViewState(resource)
        viewStateLiveData.value = viewState

        if (!selectRequestedItem(data)) {
            viewState.itemViewStateList.firstOrNull()?.let { firstItem ->
                selectItem(0, firstItem)
            }
        }
    }

    private fun onItemsError(error: Throwable) {
        // Load errors are ignored.
    }

    private fun createViewState(resource: Resource<MappedResponseData>): PosterViewState {
        val loadedList = mutableListOf<PosterItemViewState>()
        // A freshly built list reports no changed position.
        var changedPosition = -1

        var proCount = 0
        // If data or items is null, the result is an empty list and a PRO count of 0.
        resource.data?.items?.forEach {
            if (it.availableType == AvailableType.PRO) {
                proCount++
            }
            val imageItemViewState = ImageItemViewState(it, null, false)
            loadedList.add(imageItemViewState)
        }

        // Keeps the current selection marked when the list is rebuilt. On the first load
        // selectedPosition is -1, so no item is flagged.
        loadedList.forEachIndexed { index, imageItemViewState ->
            imageItemViewState.isSelected = index == selectedPosition
        }

        // The count is pushed through a coroutine in viewModelScope, so proItemCountState reflects
        // the latest list.
        viewModelScope.launch {
            proItemCountFlow.emit(proCount)
        }
        return PosterViewState(changedPosition, loadedList, resource.status)
    }
}
