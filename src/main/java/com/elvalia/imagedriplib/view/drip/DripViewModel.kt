/*
 * Drives a drip style picker: on creation it loads the drip catalogue, turns each result that is
 * not loading into a DripViewState, and selects either the drip named in the saved fragment state
 * or the first item. Selecting an item marks it in the list and starts, on the io scheduler, the
 * processor that matches the item's origin. Each load state a processor emits is written back into
 * the list on the main thread. Every Rx subscription is kept in one CompositeDisposable, which is
 * disposed, together with the cache, in onCleared.
 */
package com.elvalia.imagedriplib.view.drip

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.files.FileBoxProvider
import app.files.PreferenceStoreConfig
import androidx.core.content.ContextCompat
import app.drip.DripStyleHolder
import app.drip.DripViewItemState
import app.bralania.DripStyleViewState
import app.bralania.NoneDripStyleViewState
import app.resource2.Resource
import app.segmentation2.SegmentationProcessor
import com.elvalia.imagedriplib.DripEditFragmentSavedState
import com.elvalia.imagedriplib.R
import com.elvalia.imagedriplib.view.drip.japper.DripDataLoader
import com.elvalia.imagedriplib.view.drip.model.DripDataWrapper
import com.elvalia.imagedriplib.view.drip.selection.DripStyleViewConfiguration
import com.elvalia.imagedriplib.view.drip.selection.DripBorder
import com.elvalia.imagedriplib.view.drip.selection.DripItemViewState
import com.elvalia.imagedriplib.view.main.model.Origin
import data.fetch.CachedFetcher
import drip2.DripFileLoader
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import dripdata.DripLoadState
import extensions.disposeAll
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.schedulers.Schedulers
import dripprocessor.AssetDripProcessor
import dripprocessor.DefaultDripProcessor
import dripprocessor.RemoteDripProcessor

/**
 * Keeps the current list, selection and scroll events in LiveData, which only the main thread
 * writes.
 */
class DripViewModel constructor(
    segmentationLoader: SegmentationProcessor,
    savedState: DripEditFragmentSavedState,
    app: Application
) : AndroidViewModel(app) {

    private val database = FileBoxProvider.create(
        context = app,
        preferenceStoreConfig = PreferenceStoreConfig.createDefault()
    )

    private val cacheManager = CachedFetcher.Builder(app)
        .setFileBox(database)
        .build()

    private val dripDataLoader = DripDataLoader(
        japper = cacheManager
    )

    private val dripRepository = DripFileLoader(
        fileBox = database
    )

    // Processors
    private val assetDripProcessor = AssetDripProcessor(segmentationLoader)
    /**
     * Only the remote processor is given the file repository; all three processors share the
     * segmentation processor.
     */
    private val remoteDripProcessor = RemoteDripProcessor(segmentationLoader, dripRepository)
    private val defaultDripProcessor = DefaultDripProcessor(segmentationLoader)

    // Disposables
    private val disposables = CompositeDisposable()

    // Livedatas
    private val viewStateLiveData = MutableLiveData<DripViewState>()
    /**
     * Each value carries both the previous and the new selected index, so the view can redraw just
     * those two items.
     */
    private val selectionLiveData = MutableLiveData<DripViewItemState>()
    /**
     * Set only when a completed load belongs to the drip that is still selected.
     */
    private val scrollEventLiveData = MutableLiveData<DripStyleHolder>()

    // Selected position
    private var selectedPosition = -1

    /**
     * Passed to every item that createDripViewState builds, so a new value only affects lists
     * built afterwards.
     */
    var selectionConfig = DripStyleViewConfiguration(
        border = DripBorder.SolidBorder(
            color = ContextCompat.getColor(
                /* context = */ app.applicationContext,
                /* id = */ R.color.color_blue,
            ),
        ),
    )

    // For observe pro item
    private val proItemCountFlow = MutableStateFlow(0)
    /**
     * Starts at 0 and is updated after each catalogue result is turned into items; as a StateFlow
     * it does not re-deliver an equal count.
     */
    val proItemCountState = proItemCountFlow.asStateFlow()

    init {
        // The catalogue loader is on RxJava 3; its stream is taken over as a publisher.
        val disposable = Observable
            .fromPublisher(dripDataLoader.loadDripData().toFlowable(BackpressureStrategy.BUFFER))
            .filter { isNotLoading(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Runs on the main thread because of observeOn, so the LiveData can be set with
                // value.
                handleDripResponse(savedState, it)
            }

        disposables.add(disposable)
    }

    /**
     * Loading results are dropped, so the list is only rebuilt from results that have finished,
     * with their final status.
     */
    private fun isNotLoading(resource: Resource<DripDataWrapper>) = resource.isLoading.not()

    private fun handleDripResponse(
        fragmentSavedState: DripEditFragmentSavedState,
        resource: Resource<DripDataWrapper>
    ) {
        val viewState = createDripViewState(resource)
        // This must be set before the saved selection is restored, because that step reads the
        // list back through getViewState.
        viewStateLiveData.value = viewState

        if (restoreSavedSelection(fragmentSavedState).not()) {
            // If there is no saved drip, or it is no longer in the catalogue, the first item is
            // selected and flagged as a saved-state selection.
            viewState.viewStateListDrip.firstOrNull()?.let { selectDrip(0, it, true) }
        }
    }

    private fun restoreSavedSelection(fragmentSavedState: DripEditFragmentSavedState): Boolean {
        // No drip id was saved, so the caller falls back to the first item.
        if (fragmentSavedState.dripId == null) return false

        val viewState = getViewState()

        val savedStateDripStyle =
            viewState.viewStateListDrip.withIndex().firstOrNull { (_, dripStyle) ->
                dripStyle.dripDataModel.drip.dripId == fragmentSavedState.dripId
            }

        return if (savedStateDripStyle?.index != -1 && savedStateDripStyle != null) {
            // The restored drip is selected with isSavedState true, which is passed on to
            // DripViewItemState.
            selectDrip(savedStateDripStyle.index, savedStateDripStyle.value, true)
            true
        } else {
            false
        }
    }

    fun getSelectionLiveData(): LiveData<DripViewItemState> {
        return selectionLiveData
    }

    fun getScrollEventLiveData(): LiveData<DripStyleHolder> {
        return scrollEventLiveData
    }

    fun getViewStateLiveData(): LiveData<DripViewState> {
        return viewStateLiveData
    }

    fun getViewState(): DripViewState {
        // copy is shallow: the list and its items are the same objects, so changes made to items
        // through this copy also show in the published value.
        return viewStateLiveData.value!!.copy()
    }

    fun isSelectedPremium(): Boolean {
        // False while nothing has been selected yet.
        return selectionLiveData.value?.getIsPremium() ?: false
    }

    fun loadAssetDrip(
        selectionItem: DripItemViewState
    ) {
        // Runs on the io scheduler and delivers results on the main thread; each emitted load
        // state goes to applyDripResult.
        val disposable = assetDripProcessor.process(selectionItem.dripDataModel.drip)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { filterGroupViewState ->
                applyDripResult(filterGroupViewState)
            }

        disposables.add(disposable)
    }

    fun loadDefaultDrip(
        noneDripStyleViewState: NoneDripStyleViewState
    ) {
        val disposable = defaultDripProcessor.process(noneDripStyleViewState.dripDataModel.drip)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                applyDripResult(it)
            }

        disposables.add(disposable)
    }

    fun loadRemoteDrip(
        item: DripItemViewState
    ) {
        val fileInfoDisposable = remoteDripProcessor.process(item.dripDataModel.drip)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                applyDripResult(it)
            }

        disposables.add(fileInfoDisposable)
    }

    /**
     * Finds the item by drip id, stores the load state on it, and republishes the list with
     * changedPosition set to that index. Example: the user selects 3 and then 5, and the load for
     * 3 completes. Index 3 is updated and published, but no scroll event is sent, because 3 is not
     * the selected position 5.
     */
    fun applyDripResult(result: DripLoadState) {
        val viewState = getViewState()
        // This local shadows the field and holds the index of the matching item;
        // this.selectedPosition below refers to the field.
        var selectedPosition = -1

        viewState.viewStateListDrip.forEachIndexed { index, drip ->
            if (drip.dripDataModel.drip.dripId == result.drip.dripId) {
                drip.dripLoadResult = result
                selectedPosition = index
            }
        }

        viewStateLiveData.value =
            DripViewState(selectedPosition, viewState.viewStateListDrip, viewState.status)

        if (result.isCompleted() && selectedPosition == this.selectedPosition) {
            scrollEventLiveData.value = DripStyleHolder(viewState.viewStateListDrip[selectedPosition])
        }
    }

    fun selectDrip(
        position: Int,
        dripStyleViewState: DripStyleViewState,
        isSavedState: Boolean = false,
    ) {
        // Choosing the index that is already selected does nothing, so no load starts again.
        if (position == selectedPosition) return

        // The selection is published before the load starts, so the view marks the item before any
        // load state arrives.
        changeSelection(position, isSavedState)

        // The origin decides the processor and the cast: NONE expects a NoneDripStyleViewState,
        // and ASSET and REMOTE expect a DripItemViewState.
        when (dripStyleViewState.getOrigin()) {
            Origin.NONE -> {
                loadDefaultDrip(dripStyleViewState as NoneDripStyleViewState)
            }
            Origin.ASSET -> {
                loadAssetDrip(dripStyleViewState as DripItemViewState)
            }
            Origin.REMOTE -> {
                loadRemoteDrip(dripStyleViewState as DripItemViewState)
            }
        }
    }

    fun changeSelection(position: Int, isSavedState: Boolean) {
        // The old index is kept so the DripViewItemState can tell the view which item to unmark.
        val previousSelectedPosition = selectedPosition
        selectedPosition = position

        val viewState = getViewState()
        viewState.viewStateListDrip.forEachIndexed { index, dripStyle ->
            dripStyle.setSelectedState(index == position)
        }

        selectionLiveData.value = DripViewItemState(
            viewState, previousSelectedPosition, selectedPosition, isSavedState
        )
    }

    override fun onCleared() {
        // Disposing first stops pending results from reaching applyDripResult before the cache is
        // destroyed.
        disposables.disposeAll()
        cacheManager.destroy()
        super.onCleared()
    }

    /**
     * Builds one item per catalogue entry, marking it selected if its index equals the current
     * selection, and counts premium entries. Example: premium flags true, null, false, true give a
     * count of 2. With no data, the list is empty and the count is 0.
     */
    fun createDripViewState(resource: Resource<DripDataWrapper>): DripViewState {
        val result = mutableListOf<DripItemViewState>()
        var proItemCount = 0

        resource.data?.dataList?.forEachIndexed { index, dripDataModel ->
            val isPro = dripDataModel.drip.premium == true
            if (isPro) {
                proItemCount++
            }

            result.add(
                DripItemViewState(
                    dripDataModel = dripDataModel,
                    null,
                    index == selectedPosition,
                    selectionConfig
                )
            )
        }
        
        viewModelScope.launch { 
            proItemCountFlow.emit(proItemCount)
        }

        // changedPosition is -1 because a rebuilt list has no single changed item.
        return DripViewState(
            -1,
            result,
            resource.status
        )
    }
}
