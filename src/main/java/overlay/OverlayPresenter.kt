/*
 * Keeps the overlay list state in a BehaviorSubject and changes it in response to repository data,
 * selection, value edits and preview rendering. At construction it subscribes to the repository's
 * responses: a loading result clears the list, and any other result rebuilds it as a "none" row
 * followed by one row per filter model. Selecting a row updates the selected flags and
 * selectedIndex, then loads that filter on the shared scheduler and folds the result back in
 * through onFilterModelUpdated. processBitmap likewise renders previews and writes each preview
 * path onto its row. Every change re-emits the same mutated list with a ListEvent naming the rows
 * that changed.
 */
package overlay

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import filterresult.FilterApplyResult
import app.files.FileBox
import app.filter.FilterRepository
import app.filter3.FilterPreviewProcessor
import app.listevent.ListEvent
import app.overlay.OverlayItemViewState
import app.overlay.OverlayListViewState
import app.overlay.SelectableItemState
import app.overlay.SelectedVisibilityItemState
import app.resource2.Resource
import com.elvalia.filterdatalib.japper.model.BaseFilterModel
import com.elvalia.filterdatalib.japper.model.FilterResponse
import com.elvalia.imagefilterlib.PresetFilter
import com.elvalia.imagefilterlib.ui.FilterValue
import com.elvalia.japperlib.data.Status
import calculator.FilterValueCalculator
import extensions.addDisposable
import extensions.disposeAll
import hu.akarnokd.rxjava2.schedulers.SharedScheduler
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import nj.FilterLoadingState

class OverlayPresenter(
    context: Context,
    private val dataProvider: FilterRepository,
    previewFileBox: FileBox
) {

    private val filterProcessor = FilterPreviewProcessor(context, previewFileBox)
    /**
     * Replays the latest state to each new subscriber, and currentState reads its current value.
     */
    private val stateSubject = BehaviorSubject.create<OverlayListViewState>()
    private val composite = CompositeDisposable()
    /**
     * Position in the current list of the selected row, or -1 for none; it is updated only after
     * an event carrying the previous value has been emitted.
     */
    private var selectedIndex = -1
    /**
     * Filter loads started by selectItem run here; dispose shuts it down.
     */
    private val scheduler = SharedScheduler(Schedulers.io())

    init {
        // Started once at construction and kept in composite, so dispose cancels it.
        composite.addDisposable(
            dataProvider.getResponses()
                .map(::mapFilterResponse)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::handleResourceState)
        )
    }

    /**
     * fromUser is passed unchanged into the SelectionChanged event, and applyPreset passes false.
     * The new selection is emitted at once, before the filter load finishes.
     */
    fun selectItem(
        overlayItemViewState: OverlayItemViewState,
        fromUser: Boolean = true
    ) {
        updateSelection(overlayItemViewState, fromUser)

        composite.addDisposable(
            dataProvider.getFilter(overlayItemViewState.overlayModel)
                .subscribeOn(scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::onFilterModelLoaded)
        )
    }

    private fun updateSelection(
        overlayItemViewState: OverlayItemViewState,
        fromUser: Boolean
    ) {
        // Rows are matched by filterId rather than by object identity, so the argument may be a
        // copy; the matching row takes over the argument's filterValue. Example: with the list
        // [none, A, B] and selectedIndex 1, selecting B clears A and the none row, marks B and
        // emits SelectionChanged(1, 2). If no row matches, index stays -1 and every row ends
        // unselected. If several rows share the id, all of them are marked and index ends on the
        // last one.
        var index = -1
        currentState().overlayItemViewStateList.forEachIndexed { i, selectableItemState ->
            if (selectableItemState is OverlayItemViewState) {
                selectableItemState.selected =
                    selectableItemState.overlayModel.filterId == overlayItemViewState.overlayModel.filterId
                if (selectableItemState.selected) {
                    selectableItemState.filterValue = overlayItemViewState.filterValue
                    index = i
                }
            } else {
                selectableItemState.selected = false
            }
        }

        stateSubject.onNext(
            OverlayListViewState(
                overlayItemViewStateList = currentState().overlayItemViewStateList,
                overlayListUpdateEvent = ListEvent.SelectionChanged(
                    oldSelectedItemIndex = selectedIndex,
                    newSelectedItemIndex = index,
                    fromUser = fromUser
                )
            )
        )

        // Stored after the emission, so the event carried the previous index as
        // oldSelectedItemIndex.
        selectedIndex = index
    }

    private fun applyProcessedFilter(filterApplyResult: FilterApplyResult) {
        // A result without an adjustment item changes nothing and emits nothing.
        val adjustment = filterApplyResult.adjustmentItem ?: return

        val itemIndex = currentState().overlayItemViewStateList.indexOfFirst {
            if (it is OverlayItemViewState) {
                it.overlayModel.filterId == adjustment.filterModelId
            } else {
                false
            }
        }
        // An id that matches no row is dropped, as the glitch list does.
        if (itemIndex == -1) return
        val overlayItemViewState = currentState().overlayItemViewStateList[itemIndex]

        if (overlayItemViewState is OverlayItemViewState) {
            // The row object is changed in place, and the emitted state wraps the same list.
            overlayItemViewState.filteredBitmapUri = adjustment.previewPath
        }

        stateSubject.onNext(
            OverlayListViewState(
                overlayItemViewStateList = currentState().overlayItemViewStateList,
                overlayListUpdateEvent = ListEvent.ItemRefreshed(itemIndex)
            )
        )
    }

    fun refreshSelection() {
        emitSelection()
    }

    fun selectNoneItem() {
        applyNoneSelection()
    }

    fun updateItemValue(overlayItemViewState: OverlayItemViewState) {
        applyItemValue(overlayItemViewState)
    }

    fun dispose() {
        scheduler.shutdown()
        composite.disposeAll()
    }

    fun currentState(): OverlayListViewState {
        // The subject has no value before its first emission, so callers get an empty state
        // instead of null.
        return stateSubject.value ?: OverlayListViewState.createEmpty()
    }

    fun stateFlowable(): Flowable<OverlayListViewState> {
        // BUFFER keeps every emitted state for a slower subscriber; each one carries its own
        // ListEvent naming the rows it changed.
        return stateSubject.toFlowable(BackpressureStrategy.BUFFER)
    }

    fun createFilterValue(filterModel: BaseFilterModel): FilterValue {
        val metadata = filterModel.filterMetaData

        // Equal min and max means the filter has no adjustable range, so it gets a fixed
        // Single(0.0f); for example, min 0 and max 0 give Single(0.0f). Otherwise
        // FilterValueCalculator converts a default Progress using the metadata.
        return if (metadata.minValue == metadata.maxValue) {
            FilterValue.Single(0.0f)
        } else FilterValue.Progress(
            progress = FilterValueCalculator.calculate(
                filterMetaData = metadata,
                progress = FilterValue.Progress()
            )
        )
    }

    fun setOverlayItems(filterModels: List<BaseFilterModel>) {
        val itemList = ArrayList<SelectableItemState>()

        // The none row is always first, so option rows start at index 1.
        itemList.add(SelectedVisibilityItemState(false))

        // createFilterValue is called twice per model, so filterValue and defaultFilterValue are
        // separate objects.
        filterModels.forEach { filterModel ->
            itemList.add(
                OverlayItemViewState(
                    overlayModel = filterModel,
                    filterValue = createFilterValue(filterModel),
                    defaultFilterValue = createFilterValue(filterModel),
                    filteredBitmapUri = Uri.EMPTY,
                    isSelected = false
                )
            )
        }

        // Idle makes the adapter redraw the whole list.
        stateSubject.onNext(
            OverlayListViewState(
                overlayItemViewStateList = itemList,
                overlayListUpdateEvent = ListEvent.Idle
            )
        )
    }

    fun showLoading() {
        // While data loads, the list is emptied and emitted with a Cleared event.
        stateSubject.onNext(
            OverlayListViewState(
                overlayItemViewStateList = ArrayList(),
                overlayListUpdateEvent = ListEvent.Cleared
            )
        )
    }

    fun applyPreset(filter: PresetFilter?) {
        // A null preset, or one whose filterId matches no option row, is ignored.
        if (filter == null) return

        val foundOverlayItem =
            currentState().overlayItemViewStateList.filterIsInstance<OverlayItemViewState>().firstOrNull {
                it.overlayModel.filterId == filter.filterId
            } ?: return

        val foundOverlayValue = filter.filterValue

        // Only a non-null preset value replaces the row's value; otherwise the row keeps its
        // current value.
        if (foundOverlayValue != null) {
            foundOverlayItem.filterValue = foundOverlayValue
        }
        // Selected as a non-user change, which also starts the filter load.
        selectItem(foundOverlayItem, false)
    }

    fun processBitmap(bitmap: Bitmap?) {
        // Every option row's model is previewed, in list order, and the none row is skipped.
        val filterList = currentState().overlayItemViewStateList
            .filterIsInstance<OverlayItemViewState>()
            .map { it.overlayModel }

        composite.addDisposable(
            filterProcessor.previewFilters(bitmap, filterList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::onBitmapProcessed)
        )
    }

    fun onFilterModelUpdated(filterModel: BaseFilterModel) {
        // Matched by filterId; the new model replaces the row's model in place.
        val overlayIndex = currentState().overlayItemViewStateList.indexOfFirst { it is OverlayItemViewState && it.overlayModel.filterId == filterModel.filterId }

        if (overlayIndex != -1) {
            val overlay = currentState().overlayItemViewStateList[overlayIndex]

            if (overlay is OverlayItemViewState) {
                overlay.overlayModel = filterModel
            }
        }

        // Refresh overlay item
        stateSubject.onNext(
            OverlayListViewState(
                overlayItemViewStateList = currentState().overlayItemViewStateList,
                overlayListUpdateEvent = ListEvent.ItemUpdated(
                    updatedItemIndex = overlayIndex
                )
            )
        )

        // A second event, ItemReady, follows only for the selected row and only when the model's
        // loading state is Loading.
        if (filterModel.filterLoadingState == FilterLoadingState.Loading && overlayIndex == selectedIndex) {
            stateSubject.onNext(
                OverlayListViewState(
                    overlayItemViewStateList = currentState().overlayItemViewStateList,
                    overlayListUpdateEvent = ListEvent.ItemReady(
                        readyItemIndex = overlayIndex
                    )
                )
            )
        }
    }

    private fun applyNoneSelection() {
        var index = -1

        // Unlike updateSelection, this marks the none row and clears every option row. Because
        // setOverlayItems puts the none row at index 0, a selectedIndex of 2 gives
        // SelectionChanged(2, 0).
        currentState().overlayItemViewStateList.forEachIndexed { i, selectableItemState ->
            if (selectableItemState is SelectedVisibilityItemState) {
                selectableItemState.selected = true
                index = i
            } else {
                selectableItemState.selected = false
            }
        }

        stateSubject.onNext(
            OverlayListViewState(
                overlayItemViewStateList = currentState().overlayItemViewStateList,
                overlayListUpdateEvent = ListEvent.SelectionChanged(
                    oldSelectedItemIndex = selectedIndex,
                    newSelectedItemIndex = index,
                    fromUser = true
                )
            )
        )

        // For the none row, ItemReady is emitted here directly, not after a filter load as for
        // option rows.
        stateSubject.onNext(
            OverlayListViewState(
                overlayItemViewStateList = currentState().overlayItemViewStateList,
                overlayListUpdateEvent = ListEvent.ItemReady(
                    readyItemIndex = index
                )
            )
        )

        selectedIndex = index
    }

    private fun applyItemValue(overlayItemViewState: OverlayItemViewState) {
        // The edited value is copied onto the list's row with the same filterId, and the event
        // marks the change as coming from the user.
        val itemIndex = currentState().overlayItemViewStateList.indexOfFirst {
            it is OverlayItemViewState && it.overlayModel.filterId == overlayItemViewState.overlayModel.filterId
        }

        if (itemIndex != -1) {
            val overlayItemViewStateFromList = currentState().overlayItemViewStateList[itemIndex]

            if (overlayItemViewStateFromList is OverlayItemViewState) {
                overlayItemViewStateFromList.filterValue = overlayItemViewState.filterValue
            }
        }

        stateSubject.onNext(
            OverlayListViewState(
                overlayItemViewStateList = currentState().overlayItemViewStateList,
                overlayListUpdateEvent = ListEvent.ItemUpdatedByUser(
                    updatedItemIndex = itemIndex,
                    fromUser = true
                )
            )
        )
    }

    /**
     * Changes no state; it re-announces the current selectedIndex so that subscribers and the
     * adapter act on that row again.
     */
    fun emitSelection() {
        stateSubject.onNext(
            OverlayListViewState(
                overlayItemViewStateList = currentState().overlayItemViewStateList,
                overlayListUpdateEvent = ListEvent.ItemSelected(
                    selectedItemIndex = selectedIndex
                )
            )
        )
    }

    private fun mapFilterResponse(resource: Resource<FilterResponse>): Resource<List<BaseFilterModel>> {
        // Keeps only the overlay list from the response and carries the status over unchanged; an
        // ERROR resource must carry an error, or the !! throws.
        return when (resource.status) {
            Status.SUCCESS -> {
                Resource.createSuccess(resource.data?.overlayList)
            }

            Status.ERROR -> {
                Resource.createError(resource.data?.overlayList, resource.error!!)
            }

            Status.LOADING -> {
                Resource.createLoading(resource.data?.overlayList)
            }
        }
    }

    private fun handleResourceState(resource: Resource<List<BaseFilterModel>>) {
        // Success and error are handled alike: the returned list replaces the rows, or an empty
        // list does if the result has no data.
        when (resource.status) {
            Status.LOADING -> {
                showLoading()
            }

            else -> {
                setOverlayItems(resource.data ?: ArrayList())
            }
        }
    }

    private fun onFilterModelLoaded(filterModel: BaseFilterModel) {
        onFilterModelUpdated(filterModel = filterModel)
    }

    private fun onBitmapProcessed(filterApplyResult: FilterApplyResult) {
        applyProcessedFilter(filterApplyResult)
    }
}
