/*
 * Keeps the glitch filter list state and publishes it through a BehaviorSubject. Each change emits
 * a GlitchListViewState that holds the same item list plus an ItemEvent saying which rows changed.
 * Repository responses rebuild the list: a placeholder first, then one item per filter model.
 * Selection, value edits, loaded filters and preview results change the item objects in place and
 * then emit. selectedPosition remembers the previous selection, so SelectionChanged can carry both
 * the old and new index. dispose stops the subscriptions and the shared scheduler.
 */
package glitch

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import extensions.addDisposable
import extensions.disposeAll
import app.filter.FilterRepository
import app.filter3.FilterPreviewProcessor
import app.files.FileBox
import calculator.FilterValueCalculator
import nj.FilterLoadingState
import app.glitch.GlitchFilterItemViewState
import app.glitch.GlitchListViewState
import app.glitch.PlaceholderItemViewState
import app.glitch.SelectableItemViewState
import filterresult.FilterApplyResult
import app.resource2.Resource
import com.elvalia.filterdatalib.japper.model.BaseFilterModel
import com.elvalia.imagefilterlib.PresetFilter
import com.elvalia.imagefilterlib.ui.FilterValue
import com.elvalia.japperlib.data.Status
import hu.akarnokd.rxjava2.schedulers.SharedScheduler
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import list.event.ItemEvent

class GlitchViewModel(
    context: Context,
    imageFilterDataProvider: FilterRepository,
    previewFileBox: FileBox
) {

    private val previewProvider = FilterPreviewProcessor(context, previewFileBox)

    private val filterDataProvider: FilterRepository = imageFilterDataProvider

    /**
     * Keeps the latest state so getState can read it synchronously; until the first emission
     * getState returns an empty state instead.
     */
    private val stateSubject = BehaviorSubject.create<GlitchListViewState>()

    private val disposables = CompositeDisposable()

    // Position of the selected item, -1 when nothing is selected
    private var selectedPosition = -1

    /**
     * Used only for single-filter loads in selectItem; it is shut down separately in dispose.
     */
    private val scheduler = SharedScheduler(Schedulers.io())

    init {
        // Narrows each repository Resource to its glitch list and keeps its status, so the
        // subscriber only handles lists.
        disposables.addDisposable(
            filterDataProvider.getResponses()
                .map { resource ->
                    when (resource.status) {
                        Status.SUCCESS -> {
                            Resource.createSuccess(resource.data?.glitchList)
                        }
                        Status.ERROR -> {
                            // The error must be non-null here; a null error makes the non-null
                            // assertion throw inside map.
                            Resource.createError(
                                resource.data?.glitchList,
                                resource.error!!
                            )
                        }
                        Status.LOADING -> {
                            Resource.createLoading(resource.data?.glitchList)
                        }
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { listResult ->
                    when (listResult.status!!) {
                        // While loading, the list is emptied and the Empty event is emitted.
                        Status.LOADING -> {
                            showLoading()
                        }
                        Status.SUCCESS -> {
                            loadItems(listResult.data ?: emptyList())
                        }
                        // An error still shows any data that came with it; with no data the list
                        // holds only the placeholder.
                        Status.ERROR -> {
                            loadItems(listResult.data ?: emptyList())
                        }
                    }
                }
        )
    }

    /**
     * Updates the selection at once, then loads the full filter model; the result reaches
     * onFilterUpdated on the main thread. applyPreset passes fromUser = false.
     */
    fun selectItem(
        glitchItemViewState: GlitchFilterItemViewState,
        fromUser: Boolean = true
    ) {
        updateSelection(glitchItemViewState, fromUser)

        disposables.addDisposable(
            filterDataProvider.getFilter(glitchItemViewState.filterModel)
                .subscribeOn(scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onFilterLoaded)
        )
    }

    fun clearSelection() {
        deselectAll()
    }

    fun handleItemChange(glitchItemViewState: GlitchFilterItemViewState) {
        updateItemValue(glitchItemViewState)
    }

    /**
     * Emits ItemSelected again for the current selectedPosition, which makes the adapter redraw
     * that row.
     */
    fun notifyItemChanged() {
        notifySelected()
    }

    private fun onFilterLoaded(model: BaseFilterModel) {
        onFilterUpdated(model)
    }

    /**
     * The scheduler is shut down first, then every subscription added through addDisposable is
     * disposed.
     */
    fun dispose() {
        scheduler.shutdown()
        disposables.disposeAll()
    }

    fun getState(): GlitchListViewState = stateSubject.value ?: GlitchListViewState.empty()

    fun getStateFlowable(): Flowable<GlitchListViewState> {
        // BUFFER keeps every emitted state for slow subscribers, so back-to-back emits such as
        // SelectionChanged followed by ItemReady both arrive.
        return stateSubject.toFlowable(BackpressureStrategy.BUFFER)
    }

    /**
     * Equal min and max means there is no range to adjust, so the value is Single(0f). Otherwise a
     * Progress value comes from FilterValueCalculator, using the metadata and a default Progress.
     */
    private fun BaseFilterModel.toFilterValue(): FilterValue {
        return if (filterMetaData.minValue == filterMetaData.maxValue) {
            FilterValue.Single(0f)
        } else {
            FilterValue.Progress(
                FilterValueCalculator.calculate(filterMetaData, FilterValue.Progress())
            )
        }
    }

    private fun loadItems(list: List<BaseFilterModel>) {
        // The placeholder always sits at index 0, so filter items start at 1. For example, three
        // models give a list of four with filters at indexes 1 to 3.
        val items: MutableList<SelectableItemViewState> = mutableListOf(
            PlaceholderItemViewState(
                isSelected = false
            )
        )

        items.addAll(
            list.map {
                GlitchFilterItemViewState(
                    glitchModel = it,
                    filterValue = it.toFilterValue(),
                    defaultFilterValue = it.toFilterValue(),
                    filteredBitmapUri = Uri.EMPTY,
                    isSelected = false
                )
            }
        )
        // Idle makes the adapter redraw the whole list.
        stateSubject.onNext(
            GlitchListViewState(items, ItemEvent.Idle)
        )
    }

    private fun showLoading() {
        stateSubject.onNext(
            GlitchListViewState(mutableListOf(), ItemEvent.Empty)
        )
    }

    fun applyPreset(filter: PresetFilter?) {
        // A null preset, or a filterId that matches no item, leaves the state untouched.
        if (filter == null) return

        getState().glitchItemViewStateList.filterIsInstance<GlitchFilterItemViewState>().firstOrNull { filterState ->
            filterState.filterModel.filterId == filter.filterId
        }?.let {
            // The preset's value, when present, is written into the item before selecting, so
            // updateSelection keeps it.
            filter.filterValue?.let { value -> it.filterValue = value }
            selectItem(it, fromUser = false)
        }
    }

    fun applyBitmapPreviews(
        bitmap: Bitmap?
    ) {
        // Only filter items get previews; the placeholder is left out of the model list.
        val pairs = getState().glitchItemViewStateList.filterIsInstance<GlitchFilterItemViewState>()
        disposables.addDisposable(
            previewProvider.previewFilters(
                bitmap,
                pairs.map {
                    it.filterModel
                }
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { response ->
                    handlePreviewResult(response)
                }
        )
    }

    private fun handlePreviewResult(response: FilterApplyResult) {
        updatePreview(response)
    }

    /**
     * Swaps in the loaded model for the item with the same filterId, then emits ItemChanged for
     * that position.
     */
    private fun onFilterUpdated(model: BaseFilterModel) {
        val pos = getState().glitchItemViewStateList.indexOfFirst {
            it is GlitchFilterItemViewState && it.filterModel.filterId == model.filterId
        }

        if (pos != -1) {
            when (val item = getState().glitchItemViewStateList[pos]) {
                is GlitchFilterItemViewState -> {
                    item.filterModel = model
                }
            }
        }

        stateSubject.onNext(
            GlitchListViewState(getState().glitchItemViewStateList, ItemEvent.ItemChanged(pos))
        )

        // If the loaded model is still in the Loading state and belongs to the selected row, an
        // ItemReady event follows the ItemChanged.
        if (model.filterLoadingState == FilterLoadingState.Loading) {
            if (pos == selectedPosition) {
                stateSubject.onNext(
                    GlitchListViewState(getState().glitchItemViewStateList, ItemEvent.ItemReady(pos))
                )
            }
        }
    }

    /**
     * Marks the placeholder selected and clears every filter item. With the placeholder at 0 and
     * selection at 3, it emits SelectionChanged(3, 0, true), then ItemReady(0), and only then sets
     * selectedPosition to 0. The old index must still be in selectedPosition when the first event
     * is built.
     */
    fun deselectAll() {
        var lastSelectedPosition = -1

        getState().glitchItemViewStateList.forEachIndexed { index, selectableItemViewState ->
            when (selectableItemViewState) {
                is PlaceholderItemViewState -> {
                    selectableItemViewState.selected = true
                    lastSelectedPosition = index
                }
                else -> {
                    selectableItemViewState.selected = false
                }
            }
        }

        stateSubject.onNext(
            GlitchListViewState(
                getState().glitchItemViewStateList,
                ItemEvent.SelectionChanged(
                    selectedPosition,
                    lastSelectedPosition,
                    true
                )
            )
        )

        stateSubject.onNext(
            GlitchListViewState(
                getState().glitchItemViewStateList,
                ItemEvent.ItemReady(lastSelectedPosition)
            )
        )

        selectedPosition = lastSelectedPosition
    }

    /**
     * Copies only the incoming filterValue into the matching list item; the rest of that item is
     * kept.
     */
    private fun updateItemValue(
        glitchItemViewState: GlitchFilterItemViewState
    ) {
        val pos = getState().glitchItemViewStateList.indexOfFirst {
            it is GlitchFilterItemViewState && it.filterModel.filterId == glitchItemViewState.filterModel.filterId
        }

        if (pos != -1) {
            when (val item = getState().glitchItemViewStateList[pos]) {
                is GlitchFilterItemViewState -> {
                    item.filterValue = glitchItemViewState.filterValue
                }
            }
        }

        // The event is marked as caused by the user.
        stateSubject.onNext(
            GlitchListViewState(getState().glitchItemViewStateList, ItemEvent.ItemChangedByUser(pos, true))
        )
    }

    private fun notifySelected() {
        stateSubject.onNext(
            GlitchListViewState(
                getState().glitchItemViewStateList,
                ItemEvent.ItemSelected(selectedPosition)
            )
        )
    }

    private fun updatePreview(response: FilterApplyResult) {
        val adjustment = response.adjustmentItem
        // Results without an adjustment item are ignored and emit nothing.
        if (adjustment != null) {

            val pos = getState().glitchItemViewStateList.indexOfFirst {
                it is GlitchFilterItemViewState && it.filterModel.filterId == adjustment.filterModelId
            }

            if (pos != -1) {
                when (val item = getState().glitchItemViewStateList[pos]) {
                    is GlitchFilterItemViewState -> {
                        // Stores the preview path in the item whose filterId matches the result,
                        // then emits ItemUpdated for that row.
                        item.filteredBitmapUri = adjustment.previewPath
                    }
                }
            }

            stateSubject.onNext(
                GlitchListViewState(getState().glitchItemViewStateList, ItemEvent.ItemUpdated(pos))
            )
        }
    }

    /**
     * In one pass, the item with the same filterId becomes selected and takes the incoming value;
     * every other item, including the placeholder, is cleared. If nothing matches, newPosition
     * stays -1.
     */
    fun updateSelection(item: GlitchFilterItemViewState, fromUser: Boolean) {
        var newPosition = -1
        getState().glitchItemViewStateList.forEachIndexed { index, viewState ->

            when (viewState) {
                is GlitchFilterItemViewState -> {
                    viewState.selected = viewState.filterModel.filterId == item.filterModel.filterId
                    if (viewState.selected) {
                        viewState.filterValue = item.filterValue
                        newPosition = index
                    }
                }
                else -> {
                    viewState.selected = false
                }
            }
        }

        // Emitted before selectedPosition changes, so a move from 2 to 4 gives SelectionChanged(2,
        // 4, fromUser), and selectedPosition then becomes 4.
        stateSubject.onNext(
            GlitchListViewState(
                getState().glitchItemViewStateList,
                ItemEvent.SelectionChanged(
                    selectedPosition,
                    newPosition,
                    fromUser
                )
            )
        )

        selectedPosition = newPosition
    }
}
