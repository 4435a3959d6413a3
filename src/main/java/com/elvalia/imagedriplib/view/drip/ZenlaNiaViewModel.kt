package com.elvalia.imagedriplib.view.drip

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.files.FileBoxProvider
import app.files.PreferenceStoreConfig
import androidx.core.content.ContextCompat
import app.drip.BralaNiaHolder
import app.drip.DripViewItemState
import app.bralania.BralaNiaViewState
import app.bralania.NoneBralaNiaViewState
import resource.Resource
import app.segmentation2.SegmentationProcessor
import com.elvalia.imagedriplib.ZenlaNiaEditFragmentSavedState
import com.elvalia.imagedriplib.R
import com.elvalia.imagedriplib.view.drip.japper.DripDataLoader
import com.elvalia.imagedriplib.view.drip.model.DripDataWrapper
import com.elvalia.imagedriplib.view.drip.selection.SelectionConfig
import com.elvalia.imagedriplib.view.drip.selection.SelectionItem
import com.elvalia.imagedriplib.view.drip.selection.SelectionStyle
import com.elvalia.imagedriplib.view.main.model.Origin
import data.fetch.CachedFetcher
import drip2.DripFileLoader
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import rxutil.DisposableUtils
import dripprocessor.AssetDripProcessor
import dripprocessor.DefaultDripProcessor
import dripprocessor.FilterGroupViewState
import dripprocessor.RemoteDripProcessor

/**
 * Drip list loading starts in init, so selection is decided as soon as the first non-loading
 * result arrives.
 */
class ZenlaNiaViewModel constructor(
    segmentationLoader: SegmentationProcessor,
    savedState: ZenlaNiaEditFragmentSavedState,
    app: Application
) : AndroidViewModel(app) {

    private val database = FileBoxProvider.create(
        context = app,
        defaultFileStore = PreferenceStoreConfig.createDefault()
    )

    private val cacheManager = CachedFetcher.Builder(app)
        .setFileBox(database)
        .build()

    private val dripDataLoader = DripDataLoader(
        cacheManager = cacheManager
    )

    private val dripRepository = DripFileLoader(
        fileBox = database
    )

    // Processors
    private val assetDripProcessor = AssetDripProcessor(segmentationLoader)
    private val remoteDripProcessor = RemoteDripProcessor(segmentationLoader, dripRepository)
    private val defaultDripProcessor = DefaultDripProcessor(segmentationLoader)

    // Disposables
    private val disposables = nz.a_2()

    // Livedatas
    private val viewStateLiveData = MutableLiveData<ZenlaNiaViewState>()
    private val selectionLiveData = MutableLiveData<DripViewItemState>()
    private val scrollEventLiveData = MutableLiveData<BralaNiaHolder>()

    // Selected position
    private var selectedPosition = -1

    /**
     * Read each time createDripViewState builds items, so a change affects only items built
     * afterwards.
     */
    var selectionConfig = SelectionConfig(
        selectionColor = SelectionStyle.SelectionColor(
            selectionColor = ContextCompat.getColor(
                /* context = */ app.applicationContext,
                /* id = */ R.color.color_blue,
            ),
        ),
    )

    // For observe pro item
    private val proItemCountFlow = MutableStateFlow(0)
    val proItemCountState = proItemCountFlow.asStateFlow()

    /**
     * Only non-loading resources reach handleDripResponse, so it runs on finished or failed
     * results, never on progress.
     */
    init {
        val disposable = dripDataLoader
            .loadDripData()
            .x { isNotLoading(it) }
            .Z(wz.a_2.b())
            .N(mz.a_2.a())
            .V {
                handleDripResponse(savedState, it)
            }

        disposables.c(disposable)
    }

    private fun isNotLoading(resource: Resource<DripDataWrapper>) = resource.isLoading().not()

    private fun handleDripResponse(
        fragmentSavedState: ZenlaNiaEditFragmentSavedState,
        resource: Resource<DripDataWrapper>
    ) {
        val viewState = createDripViewState(resource)
        viewStateLiveData.value = viewState

        // Falls back to the first item when no saved drip is found; an empty list leaves nothing
        // selected.
        if (restoreSavedSelection(fragmentSavedState).not()) {
            viewState.viewStateListDrip.firstOrNull()?.let { selectDrip(0, it, true) }
        }
    }

    private fun restoreSavedSelection(fragmentSavedState: ZenlaNiaEditFragmentSavedState): Boolean {
        // A null dripId means nothing was saved to restore.
        if (fragmentSavedState.dripId == null) return false

        val viewState = getViewState()

        val savedStateBralaNia =
            viewState.viewStateListDrip.withIndex().firstOrNull { (_, bralaNia) ->
                bralaNia.getDripDataModel().drip.dripId == fragmentSavedState.dripId
            }

        // withIndex never yields -1, so the null check alone decides whether the saved drip
        // exists.
        return if (savedStateBralaNia?.index != -1 && savedStateBralaNia != null) {
            selectDrip(savedStateBralaNia.index, savedStateBralaNia.value, true)
            true
        } else {
            false
        }
    }

    fun getSelectionLiveData(): LiveData<DripViewItemState> {
        return selectionLiveData
    }

    fun getScrollEventLiveData(): LiveData<BralaNiaHolder> {
        return scrollEventLiveData
    }

    fun getViewStateLiveData(): LiveData<ZenlaNiaViewState> {
        return viewStateLiveData
    }

    fun getViewState(): ZenlaNiaViewState {
        // Throws if no view state was posted yet. The data class copy is shallow, so the list and
        // its items stay shared with the posted state.
        return viewStateLiveData.value!!.copy()
    }

    fun isSelectedPremium(): Boolean {
        return selectionLiveData.value?.isPremium() ?: false
    }

    fun loadAssetDrip(
        selectionItem: SelectionItem
    ) {
        val disposable = assetDripProcessor.process(selectionItem.dripDataModel.drip)
            .Z(wz.a_2.b())
            .N(mz.a_2.a())
            .V { filterGroupViewState ->
                applyDripResult(filterGroupViewState)
            }

        disposables.c(disposable)
    }

    fun loadDefaultDrip(
        noneBralaNiaViewState: NoneBralaNiaViewState
    ) {
        val disposable = defaultDripProcessor.process(noneBralaNiaViewState.getDripDataModel().drip)
            .Z(wz.a_2.b())
            .N(mz.a_2.a())
            .V {
                applyDripResult(it)
            }

        disposables.c(disposable)
    }

    fun loadRemoteDrip(
        item: SelectionItem
    ) {
        val fileInfoDisposable = remoteDripProcessor.process(item.dripDataModel.drip)
            .Z(wz.a_2.b())
            .N(mz.a_2.a())
            .V {
                applyDripResult(it)
            }

        disposables.c(fileInfoDisposable)
    }

    /**
     * The local selectedPosition stays -1 when the result's drip is no longer in the list.
     */
    fun applyDripResult(result: FilterGroupViewState) {
        val viewState = getViewState()
        var selectedPosition = -1

        viewState.viewStateListDrip.forEachIndexed { index, drip ->
            if (drip.getDripDataModel().drip.dripId == result.getDrip().dripId) {
                // Mutates the shared item, so the earlier posted state sees the same change.
                drip.setDripLoadResult(result)
                selectedPosition = index
            }
        }

        viewStateLiveData.value =
            ZenlaNiaViewState(selectedPosition, viewState.viewStateListDrip, viewState.status)

        // Scrolls only for a completed result whose drip is still the current selection, so
        // results from earlier picks that arrive late do not scroll.
        if (result.isCompleted() && selectedPosition == this.selectedPosition) {
            scrollEventLiveData.value = BralaNiaHolder(viewState.viewStateListDrip[selectedPosition])
        }
    }

    fun selectDrip(
        position: Int,
        bralaNiaViewState: BralaNiaViewState,
        isSavedState: Boolean = false,
    ) {
        // Tapping the selected position again neither reloads nor re-emits.
        if (position == selectedPosition) return

        // Updates the selected position before loading starts, because applyDripResult compares
        // results against it.
        changeSelection(position, isSavedState)

        // Each origin must come with its matching item type, otherwise the cast throws
        // ClassCastException.
        when (bralaNiaViewState.getOrigin()) {
            Origin.NONE -> {
                loadDefaultDrip(bralaNiaViewState as NoneBralaNiaViewState)
            }
            Origin.ASSET -> {
                loadAssetDrip(bralaNiaViewState as SelectionItem)
            }
            Origin.REMOTE -> {
                loadRemoteDrip(bralaNiaViewState as SelectionItem)
            }
        }
    }

    fun changeSelection(position: Int, isSavedState: Boolean) {
        // The previous position is kept so observers can update both the old and the new item.
        val previousSelectedPosition = selectedPosition
        selectedPosition = position

        val viewState = getViewState()
        viewState.viewStateListDrip.forEachIndexed { index, bralaNia ->
            bralaNia.setSelectedState(index == position)
        }

        selectionLiveData.value = DripViewItemState(
            viewState, previousSelectedPosition, selectedPosition, isSavedState
        )
    }

    override fun onCleared() {
        // Subscriptions are disposed first so no pending result reaches the cache after it is
        // cleared.
        DisposableUtils.dispose(disposables)
        cacheManager.clear()
        super.onCleared()
    }

    /**
     * On the first load selectedPosition is -1, so no item starts selected; changedPosition -1
     * means no single item changed.
     */
    fun createDripViewState(resource: Resource<DripDataWrapper>): ZenlaNiaViewState {
        val result = mutableListOf<SelectionItem>()
        var proItemCount = 0

        resource.data?.dripDataModelList?.forEachIndexed { index, dripDataModel ->
            val isPro = dripDataModel.drip.premium == true
            if (isPro) {
                proItemCount++
            }

            result.add(
                SelectionItem(
                    dripDataModel = dripDataModel,
                    null,
                    index == selectedPosition,
                    selectionConfig
                )
            )
        }
        
        // emit suspends, so it runs in viewModelScope; the StateFlow keeps only the latest count.
        viewModelScope.launch { 
            proItemCountFlow.emit(proItemCount)
        }

        return ZenlaNiaViewState(
            -1,
            result,
            resource.status
        )
    }
}
