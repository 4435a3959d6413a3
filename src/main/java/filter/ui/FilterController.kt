/*
 * Keeps the filter list's view state in a BehaviorSubject and republishes it whenever filters load
 * or a filter is selected, revalued or previewed. The repository's response stream, subscribed in
 * init, builds the list as one selection indicator row followed by one FilterItemState per filter
 * model. Later calls find rows by filterId, change those row objects in place, and push the same
 * list again with a SelectionEvent naming the affected indices, so observers of stateFlowable can
 * redraw only those rows. selectedIndex carries the previous selection between calls, and release
 * shuts down the shared scheduler and disposes every subscription.
 */
package filter.ui

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import app.files.FileBox
import app.filter.FilterRepository
import app.filter3.FilterPreviewProcessor
import app.resource2.Resource
import filterresult.FilterApplyResult
import com.elvalia.filterdatalib.japper.model.BaseFilterModel
import com.elvalia.filterdatalib.japper.model.FilterResponse
import com.elvalia.imagefilterlib.PresetFilter
import com.elvalia.imagefilterlib.ui.FilterValue
import com.elvalia.japperlib.data.Status
import calculator.FilterValueCalculator
import extensions.addDisposable
import extensions.disposeAll
import filter.list.FilterItemState
import filter.list.FilterListViewState
import filter.list.SelectableItemState
import filter.list.SelectionIndicatorState
import hu.akarnokd.rxjava2.schedulers.SharedScheduler
import zenlania.background.selectionevent.SelectionEvent
import io.reactivex.BackpressureStrategy
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import nj.FilterLoadingState
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class FilterController(
    context: Context,
    private val imageFilterDataProvider: FilterRepository,
    previewFileBox: FileBox
) {

    /**
     * Read only when a list is built in setFilterList; to select a preset in a list already shown,
     * applyPresetFilter is used instead.
     */
    var presetFilter: PresetFilter? = null

    /**
     * Produces a preview per filter model for updatePreview; each result is written back through
     * applyPreviewResult.
     */
    private val previewLoader: FilterPreviewProcessor = FilterPreviewProcessor(
        context,
        previewFileBox
    )
    /**
     * Holds only the latest state and replays it to new subscribers; every method reads the list
     * from here through currentState before changing it.
     */
    private val stateSubject = BehaviorSubject.create<FilterListViewState>()
    private val disposables = CompositeDisposable()
    /**
     * Position of the selected row in the current list, -1 when nothing is selected; events report
     * it as the old index before it is overwritten.
     */
    private var selectedIndex = -1
    /**
     * Runs the per-filter fetches started in applyFilterSelection and is shut down in release.
     */
    private val scheduler = SharedScheduler(Schedulers.io())

    /**
     * Falls back to an empty state before the first emission, so lookups by filterId then find no
     * row.
     */
    val currentState: FilterListViewState
        get() = stateSubject.value ?: FilterListViewState.empty()


    /**
     * BUFFER keeps every emitted event for a slow consumer instead of dropping any.
     */
    val stateFlowable: Flowable<FilterListViewState>
        get() = stateSubject.toFlowable(BackpressureStrategy.BUFFER)


    fun scrollToSelected(){
        emitScrollToSelected()
    }

    /**
     * The row is marked selected at once, then the full filter model is fetched off the main
     * thread and merged by updateFilterModel on the main thread.
     */
    fun applyFilterSelection(
        filterItemViewState: FilterItemState,
        updatePreview: Boolean = true
    ) {
        updateSelectionState(
            filterItemViewState,
            updatePreview
        )
        disposables.addDisposable(
            imageFilterDataProvider.getFilter(filterItemViewState.filterModel)
                .subscribeOn(scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    updateFilterModel(it)
                }
        )
    }

    fun selectNone() {
        selectNoneItem()
    }

    fun updateFilterItem(filterItemViewState: FilterItemState) {
        updateFilterItemValue(
            filterItemViewState
        )
    }


    fun release() {
        scheduler.shutdown()
        disposables.disposeAll()
    }

    /**
     * Keeps the status and unwraps the response to its filter list; a null response gives null
     * data with the same status.
     */
    private fun toFilterListState(it: Resource<FilterResponse>): Resource<List<BaseFilterModel>> {
        val filterList = it.data?.filterList
        return when (it.status) {
            Status.SUCCESS -> Resource.createSuccess(filterList)
            Status.ERROR -> Resource.createError(filterList, it.error!!)
            Status.LOADING -> Resource.createLoading(filterList)
        }
    }

    /**
     * ERROR is handled like SUCCESS, showing whatever data came with it or an empty list; LOADING
     * empties the list.
     */
    private fun handleFilterListResource(it: Resource<List<BaseFilterModel>>) {
        when (it.status) {
            Status.SUCCESS -> {
                setFilterList(
                    it.data ?: arrayListOf()
                )
            }
            Status.ERROR -> {
                setFilterList(
                    it.data ?: arrayListOf()
                )
            }
            Status.LOADING -> emitLoading()
        }
    }

    private fun updateSelectionState(
        filterItemViewState: FilterItemState,
        updatePreview: Boolean
    ) {
        // Stays -1 when no row has the given filterId, and the event then reports a new selection
        // of -1.
        var newIndex = -1
        currentState.filterItemViewStateList.forEachIndexed { index, selectableItemState ->
            if (selectableItemState is FilterItemState) {
                selectableItemState.selected =
                    selectableItemState.filterModel.filterId == filterItemViewState.filterModel.filterId
                if (selectableItemState.selected) {
                    newIndex = index
                    selectableItemState.filterValue = filterItemViewState.filterValue
                }
            } else {
                // The indicator row, or any row that is not a filter, is deselected here.
                selectableItemState.selected = false
            }
        }
        // Emitted before selectedIndex changes so the event carries both the old and the new
        // index.
        stateSubject.onNext(
            FilterListViewState(
                currentState.filterItemViewStateList, SelectionEvent.SelectionChanged(
                    selectedIndex,
                    newIndex,
                    updatePreview
                )
            )
        )
        selectedIndex = newIndex
    }

    /**
     * A result with no adjustmentItem is ignored; otherwise the row with the same filter id takes
     * the preview path as its bitmap uri and only that row is refreshed.
     */
    fun applyPreviewResult(it: FilterApplyResult) {
        val resultAdjustment = it.adjustmentItem
        if (resultAdjustment != null) {
            val index = currentState.filterItemViewStateList.indexOfFirst { filterItem ->
                (filterItem as? FilterItemState)?.filterModel?.let { filterModel ->
                    filterModel.filterId == resultAdjustment.filterModelId
                } ?: false
            }
            // A result whose id matches no row is dropped.
            if (index == -1) return
            val currentItem = (currentState.filterItemViewStateList[index] as? FilterItemState)
            if (currentItem != null) {
                currentItem.filteredBitmapUri = resultAdjustment.previewPath
            }
            stateSubject.onNext(
                FilterListViewState(
                    currentState.filterItemViewStateList,
                    SelectionEvent.ItemRefreshed(index)
                )
            )
        }
    }

    /**
     * A filter whose min equals max has no range, so it gets Single(0f); for example min 1 and max
     * 1 gives Single(0f) without the calculator. Otherwise the starting progress is computed from
     * the metadata and a default Progress.
     */
    fun createFilterValue(filterModel: BaseFilterModel): FilterValue {
        return if (filterModel.filterMetaData.minValue == filterModel.filterMetaData.maxValue) {
            FilterValue.Single(0f)
        } else {
            val value = FilterValueCalculator.calculate(filterModel.filterMetaData, FilterValue.Progress())
            FilterValue.Progress(value)
        }
    }

    /**
     * Index 0 is always the selection indicator and the model at dataList position i lands at
     * index i + 1; with three models and a preset matching the second, that row is selected and
     * selectedIndex becomes 2. If no preset matches, selectedIndex keeps its previous value.
     */
    fun setFilterList(dataList: List<BaseFilterModel>) {
        val items = mutableListOf<SelectableItemState>()

        items.add(
            SelectionIndicatorState(
                false
            )
        )

        dataList.forEach {
            // Each row gets two separately built values from createFilterValue, an empty preview
            // uri and no selection.
            items.add(
                FilterItemState(
                    it,
                    createFilterValue(it),
                    createFilterValue(it),
                    Uri.EMPTY,
                    false
                )
            )
        }

        // The preset is matched by filterId. Its value replaces the default only
        // when it is non-null.
        presetFilter?.let{
            val selectedItem = items.filterIsInstance<FilterItemState>().find { item -> item.filterModel.filterId == it.filterId }
            if (selectedItem != null) {
                val filterValue = it.filterValue
                if (filterValue != null) {
                    selectedItem.filterValue = filterValue
                }
                selectedItem.selected = true
                selectedIndex = items.indexOf(selectedItem)
            }
        }

        // Idle makes the adapter redraw the whole list.
        stateSubject.onNext(
            FilterListViewState(
                items,
                SelectionEvent.Idle
            )
        )
    }

    /**
     * The list becomes empty, so until the next setFilterList every lookup by filterId finds no
     * row.
     */
    fun emitLoading() {
        stateSubject.onNext(
            FilterListViewState(
                mutableListOf(),
                SelectionEvent.Cleared
            )
        )
    }

    /**
     * Works only on a list already built; a null preset, or one whose filterId is not listed,
     * changes nothing. The selection is made without asking for a preview update.
     */
    fun applyPresetFilter(it: PresetFilter?) {
        if (it != null) {
            val selectedFilter = currentState.filterItemViewStateList.filterIsInstance<FilterItemState>().find { filterItem ->
                filterItem.filterModel.filterId == it.filterId
            }
            if (selectedFilter != null) {
                val filterValue = it.filterValue
                if (filterValue != null) {
                    selectedFilter.filterValue = filterValue
                }
                applyFilterSelection(selectedFilter, updatePreview = false)
            }
        }
    }

    /**
     * Sends the bitmap with every filter model currently listed; each result arrives on the main
     * thread and updates one row. This chain uses Schedulers.io, not the shared scheduler, so in
     * release only the disposal ends it.
     */
    fun updatePreview(bitmap: Bitmap?) {
        disposables.addDisposable(
            previewLoader.previewFilters(
                bitmap,
                currentState.filterItemViewStateList.filterIsInstance<FilterItemState>().map {
                    it.filterModel
                }
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    applyPreviewResult(it)
                }
        )
    }

    /**
     * Swaps the fetched model into the row with the same filterId and announces that row.
     */
    fun updateFilterModel(filterModel: BaseFilterModel) {
        var index = currentState.filterItemViewStateList.indexOfFirst { selectableItem ->
            (selectableItem as? FilterItemState)?.filterModel?.let {
                it.filterId == filterModel.filterId
            } ?: false
        }
        if(index != -1) {
            val item = currentState.filterItemViewStateList[index] as? FilterItemState
            item?.also {
                it.filterModel = filterModel
            }
        }
        stateSubject.onNext(
            FilterListViewState(
                currentState.filterItemViewStateList,
                SelectionEvent.ItemUpdated(index)
            )
        )
        // A second event, ItemReady, follows only when the new model reports Loading and its row
        // is the selected one.
        if(filterModel.filterLoadingState == FilterLoadingState.Loading && index == selectedIndex ){
            stateSubject.onNext(
                FilterListViewState(
                    currentState.filterItemViewStateList,
                    SelectionEvent.ItemReady(index)
                )
            )
        }
    }

    /**
     * Selects the indicator row and deselects all others; on a list from setFilterList the index
     * ends at 0, on an empty list it stays -1.
     */
    fun selectNoneItem() {
        var index = -1
        currentState.filterItemViewStateList.forEachIndexed { indexValue, selectableItemState ->
            if (selectableItemState is SelectionIndicatorState) {
                selectableItemState.selected = true
                index = indexValue
            } else {
                selectableItemState.selected = false
            }
        }
        // As in updateSelectionState, the old index goes out before selectedIndex changes, but
        // here a preview update is always requested and ItemReady follows for the indicator row.
        stateSubject.onNext(
            FilterListViewState(
                currentState.filterItemViewStateList, SelectionEvent.SelectionChanged(
                    selectedIndex,
                    index,
                    true
                )
            )
        )
        stateSubject.onNext(
            FilterListViewState(
                currentState.filterItemViewStateList,
                SelectionEvent.ItemReady(index)
            )
        )
        selectedIndex = index
    }

    /**
     * Copies only the value from the passed state onto the listed row with the same filterId; the
     * event marks the change as made by the user.
     */
    fun updateFilterItemValue(filterItemViewState: FilterItemState) {
        val index = currentState.filterItemViewStateList.indexOfFirst { selectableItem ->
            (selectableItem as? FilterItemState)?.filterModel?.let {
                it.filterId == filterItemViewState.filterModel.filterId
            } ?: false
        }
        if(index != -1) {
            (currentState.filterItemViewStateList[index] as? FilterItemState)?.also {
                it.filterValue = filterItemViewState.filterValue
            }
        }
        stateSubject.onNext(
            FilterListViewState(
                currentState.filterItemViewStateList,
                SelectionEvent.ItemUpdatedByUser(index, true)
            )
        )
    }

    /**
     * Re-emits the unchanged list so observers can act on the selected row, which is -1 when
     * nothing is selected.
     */
    fun emitScrollToSelected() {
        stateSubject.onNext(
            FilterListViewState(
                currentState.filterItemViewStateList,
                SelectionEvent.ItemSelected(
                    selectedIndex
                )
            )
        )
    }


    /**
     * Kotlin runs initializers in declaration order, so placing this block last means stateSubject
     * and disposables already exist when the subscription starts.
     */
    init {
        disposables.addDisposable(
            imageFilterDataProvider.getResponses()
                .map {
                    toFilterListState(it)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    handleFilterListResource(it)
                }
        )
    }
}
