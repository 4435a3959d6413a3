/*
 * The catalogue stream feeds handleFxResponse, which rebuilds the whole list with the none item at
 * index 0, records the group start indices and the pro item count, and then selects the requested
 * FX. selectItem marks the selection, emits the selection and scroll events and, for an overlay,
 * subscribes to its file load, keeping one such load at a time in fileDisposable.
 * handleFileResponse stores the result on the item and republishes the list. publishSelection
 * emits the item with the request data at most once. Both streams deliver on the main thread
 * because the LiveData values are set directly.
 */
package com.elvalia.imagefxlib

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.files.CombinedResponse
import app.fx.FxListItemState
import app.fx.FxSelectionRequest
import app.fx.SelectedItemLoadingStatus
import app.resource2.Resource
import com.elvalia.imagefxlib.japper.FxResponse
import com.elvalia.imagefxlib.selection.ImageFxItemViewConfiguration
import extensions.disposeAll
import fx.item.ImageFxItemViewState
import fx.item.NoneFxItemViewState
import fx.item.FxItemViewState
import imagesaver.ImageFxRepository
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The light FX list: the "none" item and the catalogue's overlays. Selecting an overlay downloads
 * its file; once it is there the overlay goes to the screen through itemDetailLiveData. The
 * request data selects its FX when the list arrives and gives that first overlay its alpha.
 */
class ImageFXViewModel(
    app: Application,
    private var requestData: ImageFxRequestData?
) : AndroidViewModel(app) {

    /**
     * Destroyed in onCleared after both subscriptions are disposed.
     */
    private val repository = ImageFxRepository(app)

    private val disposables = CompositeDisposable()
    /**
     * The file load of the current selection, kept apart from disposables so that a new selection
     * can cancel it alone.
     */
    private var fileDisposable: Disposable? = null

    private val mutableViewState = MutableLiveData<ImageFxViewState>()
    private val mutableFxData = MutableLiveData<FilterGroupViewState>()
    private val mutableSelection = MutableLiveData<FxListItemState>()
    private val mutableItemDetail = MutableLiveData<FxSelectionRequest>()
    private val mutableScrollEvent = MutableLiveData<SelectedItemLoadingStatus>()

    val viewStateLiveData: LiveData<ImageFxViewState> get() = mutableViewState
    val fxDataLiveData: LiveData<FilterGroupViewState> get() = mutableFxData
    val selectionLiveData: LiveData<FxListItemState> get() = mutableSelection
    val itemDetailLiveData: LiveData<FxSelectionRequest> get() = mutableItemDetail
    val scrollEvent: LiveData<SelectedItemLoadingStatus> get() = mutableScrollEvent

    val fxSelectionState = ImageFxItemViewConfiguration.createDefault(app)

    /**
     * Number of premium items in the latest list, exposed read-only through proItemCountState.
     */
    private val proItemCountFlow = MutableStateFlow(0)
    val proItemCountState = proItemCountFlow.asStateFlow()

    /**
     * Index of the selected item in the list. -1 means none, which lets the first selectItem call
     * for each new list through.
     */
    private var selectedIndex = -1

    /**
     * Loading emissions are dropped, so each emission that remains rebuilds the list.
     */
    init {
        // The catalogue loader is on RxJava 3; its stream is taken over as a publisher.
        val disposable = Observable
            .fromPublisher(repository.loadFxData().toFlowable(BackpressureStrategy.BUFFER))
            .filter { it.isLoading.not() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { handleFxResponse(it) }
        disposables.add(disposable)
    }

    private fun handleFxResponse(resource: Resource<FxResponse>) {
        // The none item sits at index 0, so every category's start index is at least 1.
        val items = mutableListOf<FxItemViewState>(NoneFxItemViewState())
        val groupNames = mutableListOf<String>()
        val groupStartIndices = mutableListOf<Int>()
        // Null data or categories give a list with only the none item, and a null category name
        // becomes an empty string.
        resource.data?.categories.orEmpty().forEach { category ->
            groupNames.add(category.name.orEmpty())
            // Example: categories of 3 and 2 FX give starts [1, 4] and a list of six items.
            groupStartIndices.add(items.size)
            category.fxs.orEmpty().forEach { items.add(ImageFxItemViewState(it, null)) }
        }
        proItemCountFlow.value = items.count { it.isProItem2() }
        // Reset so that the selectItem call below runs even if the same index was selected in the
        // previous list.
        selectedIndex = -1
        mutableFxData.value = FilterGroupViewState(groupNames, groupStartIndices)
        // -1 is passed as the changed position here; handleFileResponse passes the loaded item's
        // index instead.
        mutableViewState.value = ImageFxViewState(-1, items, resource.status)

        // The requested FX, else the "none" item.
        val requestedIndex = items.indexOfFirst { it.fxItem?.fxId != null && it.fxItem?.fxId == requestData?.fxId }
        val index = if (requestedIndex != -1) requestedIndex else 0
        // items always holds at least the none item, so index 0 is valid.
        selectItem(index, items[index])
    }

    fun selectItem(index: Int, itemViewState: FxItemViewState) {
        // Selecting the same index again does nothing, so its file is not loaded a second time.
        if (index == selectedIndex) return
        // Before the first list arrives there is nothing to select, and selectedIndex stays
        // unchanged.
        val viewState = mutableViewState.value ?: return
        selectedIndex = index
        viewState.viewStateListFx.forEachIndexed { position, item -> item.isSelected = position == index }
        // getGroupIndex returns the last group starting at or before index. For the none item at 0
        // no group starts there, so the group index is -1, as it also is before any group data
        // arrives.
        mutableSelection.value = FxListItemState(
            viewState, mutableFxData.value?.getGroupIndex(index) ?: -1, index, true
        )
        mutableScrollEvent.value = SelectedItemLoadingStatus(itemViewState)

        // Cancels the previous item's file load before anything else starts; selecting the none
        // item clears it too.
        safeDispose()
        if (itemViewState !is ImageFxItemViewState) {
            // Items that are not overlays have no file to load and are published at once.
            publishSelection(itemViewState)
            return
        }
        // Every emission of the file load goes to handleFileResponse together with the index
        // captured here.
        fileDisposable = Observable
            .fromPublisher(repository.loadFxFile(itemViewState.fxItem))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { response -> handleFileResponse(index, itemViewState, response) }
    }

    private fun handleFileResponse(index: Int, item: ImageFxItemViewState, response: CombinedResponse) {
        // The result is stored on the item object even if that item is no longer selected.
        item.fxLoadResult = response
        val viewState = mutableViewState.value ?: return
        // Republishes the same list with this index as the changed position.
        mutableViewState.value = ImageFxViewState(index, viewState.viewStateListFx, viewState.status)
        // A late answer for an item that is no longer selected is shown in the list only.
        if (index != selectedIndex) return
        mutableScrollEvent.value = SelectedItemLoadingStatus(item)
        // Only a successful load publishes the overlay; any other response updates only the list
        // and the scroll event.
        if (response is CombinedResponse.Success) publishSelection(item)
    }

    /**
     * The request data goes only with the first selection of the requested FX.
     */
    private fun publishSelection(item: FxItemViewState) {
        // The request applies only when its fxId equals the item's. It is then cleared, so later
        // selections, even of the same FX, go without it.
        val request = requestData?.takeIf { it.fxId == item.fxItem?.fxId }
        if (request != null) requestData = null
        mutableItemDetail.value = FxSelectionRequest(item, request)
    }

    /**
     * getOrNull gives null for -1 or for an index past the end of the list.
     */
    private fun getSelectedItem(): FxItemViewState? =
        mutableViewState.value?.viewStateListFx?.getOrNull(selectedIndex)

    /**
     * Also true when nothing is selected, since null is not an ImageFxItemViewState.
     */
    fun isSelectedItemNone(): Boolean = getSelectedItem() !is ImageFxItemViewState

    fun getSelectedFxId(): String? = (getSelectedItem() as? ImageFxItemViewState)?.fxItem?.fxId

    /**
     * Can be called repeatedly, since the field is cleared after dispose.
     */
    private fun safeDispose() {
        fileDisposable?.dispose()
        fileDisposable = null
    }

    /**
     * Stops the file load and the catalogue stream before the repository is released.
     */
    override fun onCleared() {
        safeDispose()
        disposables.disposeAll()
        repository.destroy()
        super.onCleared()
    }
}
