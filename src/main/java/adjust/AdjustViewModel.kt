/*
 * Turns the repository's filter responses into a list of adjustment item states and publishes them
 * through a behavior subject. The UI can subscribe to that subject as a Flowable or read it once
 * through getCurrentState. On the main thread, the init subscription publishes either an empty
 * loading state or the built items. Selection, value edits and model updates change the current
 * items in place, then republish the same list with a ListUpdate that names what changed.
 * selectAndApply also fetches a filter model on the shared scheduler and feeds it back into
 * updateFilterModel; dispose stops the scheduler and all subscriptions.
 */
package adjust

import android.net.Uri
import app.filter.FilterRepository
import app.list.updates.ListUpdate
import app.resource2.Resource
import com.elvalia.filterdatalib.japper.model.BaseFilterModel
import com.elvalia.filterdatalib.japper.model.FilterResponse
import com.elvalia.imagefilterlib.PresetFilter
import com.elvalia.imagefilterlib.ui.FilterValue
import com.elvalia.japperlib.data.Status
import nj.FilterLoadingState
import calculator.FilterValueCalculator
import hu.akarnokd.rxjava2.schedulers.SharedScheduler
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import adjustlist.AdjustListViewState

class AdjustViewModel(private val imageFilterDataProvider: FilterRepository) {

    private val positionMapper = AdjustIconMap()
    private val presetMapper = EffectIconMap()

    // state publisher
    private val filterStateSubject = BehaviorSubject.create<AdjustListViewState>()

    //rxjava
    private val disposables = CompositeDisposable()
    /**
     * Position of the selected item in the current list, or -1 while nothing is selected.
     * selectItem reports it as the previous index before overwriting it.
     */
    private var selectedIndex = -1

    /**
     * A single shared worker on the IO pool runs every getFilter request made by selectAndApply.
     */
    private val scheduler = SharedScheduler(Schedulers.io())

    init {
        val disposable = imageFilterDataProvider.getResponses()
            .map { mapResponse(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                handleLoadingState(it)
            }
        disposables.add(disposable)
    }

    /**
     * Keeps only the adjust list of the response and carries the status across, plus the error in
     * the error case.
     */
    private fun mapResponse(it: Resource<FilterResponse>): Resource<ArrayList<BaseFilterModel>?> {
        return when (it.status) {
            Status.SUCCESS -> Resource.createSuccess(it.data?.adjustList)
            Status.ERROR -> Resource.createError(it.data?.adjustList, it.error!!)
            Status.LOADING -> Resource.createLoading(it.data?.adjustList)
        }
    }

    /**
     * A loading status publishes an empty Idle state; success and error both publish items, with
     * an empty list when the data is null.
     */
    private fun handleLoadingState(it: Resource<ArrayList<BaseFilterModel>?>) {
        when (it.status) {
            Status.LOADING -> publishLoading()
            else -> publishItems(it.data ?: arrayListOf())
        }
    }

    fun dispose() {
        scheduler.shutdown()
        disposables.dispose()
    }

    fun getStateFlowable(): Flowable<AdjustListViewState> {
        return filterStateSubject.toFlowable(BackpressureStrategy.BUFFER)
    }

    /**
     * Before the first emission the subject holds no value, so an empty state is returned; the
     * mutating methods below work on these items.
     */
    fun getCurrentState(): AdjustListViewState {
        return filterStateSubject.value ?: AdjustListViewState.empty()
    }

    /**
     * A filter whose min equals its max has no range and gets Single(0f); otherwise the calculator
     * derives a Progress value from the metadata.
     */
    private fun createFilterValue(it: BaseFilterModel): FilterValue {
        return if (it.filterMetaData.minValue == it.filterMetaData.maxValue) {
            FilterValue.Single(0f)
        } else {
            val value = FilterValueCalculator.calculate(it.filterMetaData, FilterValue.Progress())
            FilterValue.Progress(value)
        }
    }

    private fun publishItems(list: List<BaseFilterModel>) {
        val items = mutableListOf<AdjustItemViewState>()
        list.forEach {

            // Two separate calls give filterValue and defaultFilterValue distinct objects, so the
            // current value can change while the default stays as built.
            val firstFilterValue = createFilterValue(it)
            val secondFilterValue = createFilterValue(it)

            val state = AdjustItemViewState(
                adjustModel = it,
                isSelected = false,
                filterValue = firstFilterValue,
                defaultFilterValue = secondFilterValue,
                filteredBitmapUri = Uri.EMPTY,
                adjustIconDrawableRes = positionMapper.getIconResource(it.filterId),
                adjustTextStringRes = presetMapper.getIconResource(it.filterId)
            )

            items.add(state)
        }
        filterStateSubject.onNext(
            AdjustListViewState(
                items,
                ListUpdate.NoOp
            )
        )
    }

    private fun publishLoading() {
        filterStateSubject.onNext(
            AdjustListViewState(
                arrayListOf(),
                ListUpdate.Idle
            )
        )
    }

    /**
     * Only presets with a value are kept, keyed by filter id, so a later preset with the same id
     * replaces an earlier one.
     */
    fun applyPresets(presetFilterList: List<PresetFilter>) {
        val map = HashMap<String, PresetFilter>()
        presetFilterList.forEach {
            if (it.filterValue != null) {
                map[it.filterId] = it
            }
        }
        // Each matching item takes the preset value and is selected and applied with fromUser
        // false. When several items match, the last one in list order ends up selected, and each
        // match starts its own filter request.
        getCurrentState().items.forEach { adjustItemViewState ->
            map[adjustItemViewState.adjustModel.filterId]?.let { presetFilter ->
                presetFilter.filterValue?.let { filterValue ->
                    adjustItemViewState.filterValue = filterValue
                }
                selectAndApply(adjustItemViewState, false)
            }
        }
    }

    /**
     * Replaces the model of the first item with the same filter id. With no match, index stays -1
     * and Updated(-1) is still published.
     */
    fun updateFilterModel(model: BaseFilterModel) {
        var index = -1

        getCurrentState().items.forEachIndexed { itemIndex, adjustItemViewState ->
            if (index == -1 && adjustItemViewState.adjustModel.filterId == model.filterId) {
                index = itemIndex
            }
        }

        if (index != -1) {
            getCurrentState().items[index].adjustModel = model
        }

        filterStateSubject.onNext(
            AdjustListViewState(
                getCurrentState().items,
                ListUpdate.Updated(index)
            )
        )

        // A model that is still Loading for the selected item gets a second emission, Ready, after
        // the Updated one.
        if (model.filterLoadingState == FilterLoadingState.Loading && index == selectedIndex) {
            filterStateSubject.onNext(
                AdjustListViewState(
                    getCurrentState().items,
                    ListUpdate.Ready(index)
                )
            )
        }
    }

    /**
     * Copies only the filter value onto the first item with a matching id, then publishes
     * ItemChanged for that index, or for -1 when nothing matches.
     */
    fun updateItemValue(item: AdjustItemViewState) {

        var index = -1

        getCurrentState().items.forEachIndexed { itemIndex, adjustItemViewState ->
            if (index == -1 && adjustItemViewState.adjustModel.filterId == item.adjustModel.filterId) {
                index = itemIndex
            }
        }

        if (index != -1) {
            getCurrentState().items[index].filterValue = item.filterValue
        }

        filterStateSubject.onNext(
            AdjustListViewState(
                getCurrentState().items,
                ListUpdate.ItemChanged(index, true)
            )
        )
    }

    /**
     * Selects the item whose filter id matches, clears every other item and copies the given value
     * onto the match. If nothing matches, index stays -1 and no item is selected.
     */
    fun selectItem(item: AdjustItemViewState, fromUser: Boolean) {
        var index = -1
        getCurrentState().items.forEachIndexed { itemIndex, adjustItemViewState ->
            adjustItemViewState.isSelected =
                adjustItemViewState.adjustModel.filterId == item.adjustModel.filterId
            if (adjustItemViewState.isSelected) {
                adjustItemViewState.filterValue = item.filterValue
                index = itemIndex
            }
        }

        // The event carries the old and new positions, e.g. SelectionChanged(2, 5, true), so
        // selectedIndex may only change afterwards.
        filterStateSubject.onNext(
            AdjustListViewState(
                getCurrentState().items,
                ListUpdate.SelectionChanged(selectedIndex, index, fromUser)
            )
        )
        selectedIndex = index
    }

    fun selectAndApply(adjustItemViewState: AdjustItemViewState, fromUser: Boolean = true) {
        selectItem(adjustItemViewState, fromUser)

        val disposable = imageFilterDataProvider.getFilter(adjustItemViewState.adjustModel)
            .subscribeOn(scheduler)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                updateFilterModel(it)
            }

        disposables.add(disposable)
    }

    fun onAdjustChanged(adjustItemViewState: AdjustItemViewState) {
        updateItemValue(adjustItemViewState)
    }
}
