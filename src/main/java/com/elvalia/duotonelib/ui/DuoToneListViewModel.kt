/*
 * Keeps the DuoTone item list and the current selection as LiveData, and loads the selected item's
 * result in the background. At construction it fetches the items, publishes them as a ViewState,
 * then selects the item named by the request data or else the first one. Selecting publishes a
 * SelectionState and starts an asset or remote load, whose HdrItemState results updateItemState
 * merges back into the list. All LiveData writes run on the main thread.
 */
package com.elvalia.duotonelib.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.elvalia.duotonelib.japper.ItemsDataLoader
import com.elvalia.duotonelib.model.Origin
import data.fetch.CachedFetcher
import app.files.FileBox
import app.files.FileBoxProvider
import app.files.PreferenceStoreConfig
import hdr.HdrLoader
import app.fentanex.HdrItemCombiner
import app.fentanex.HdrItemMapper
import app.fentanex.HdrItemState
import item.ItemViewState
import app.layer.LayerDataSource
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import app.errorreporting.ErrorReporter
import rxutil.addDisposable
import rxutil.disposeSafely
import selection.SelectedItemState
import selection.SelectionState

class DuoToneListViewModel(
    app: Application,
    private val duoToneRequestData: DuoToneRequestData?,
    hdrLoader: HdrLoader
) :
    AndroidViewModel(app) {

    private val disposables = CompositeDisposable()

    private val database: FileBox = FileBoxProvider.create(app, PreferenceStoreConfig.createDefault())

    private val client: CachedFetcher =
        CachedFetcher.Builder(app)
            .setFileBox(database)
            .build()

    private val itemsDataLoader: ItemsDataLoader = ItemsDataLoader(client)

    private val localRepository = LayerDataSource(database)

    private val assetFilterLoader = HdrItemMapper(hdrLoader = hdrLoader)
    private val remoteItemLoader = HdrItemCombiner(hdrLoader = hdrLoader, itemDataDownloader = localRepository)

    private val itemsState = MutableLiveData<ViewState>()

    private val itemsStateLiveData: LiveData<ViewState> = itemsState

    private val selectionState = MutableLiveData<SelectionState>()

    private val selectionStateLiveData: LiveData<SelectionState> = selectionState

    private val selectedItemState = MutableLiveData<SelectedItemState>()

    private val selectedItemStateLiveData: LiveData<SelectedItemState> = selectedItemState

    /**
     * -1 means no selection, so the first selectItem call passes its same-index check even for
     * index 0.
     */
    private var selectedIndex: Int = -1
    /**
     * Set only after a successful load of the selected item, so it can be null or still name the
     * previous item.
     */
    val selectedItemId: String?
        get() = selectedItemState.value?.itemViewState?.model?.id

    init {

        disposables.addDisposable(
            itemsDataLoader.loadItemResponseWrapper()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { itemResponseWrapperResource ->
                        if (itemResponseWrapperResource.isLoading) return@subscribe

                        itemResponseWrapperResource.data?.items?.let { items ->
                            val itemsViewState = ViewState(
                                changedPosition = 0,
                                itemViewStateList = items.map {
                                    ItemViewState(
                                        model = it,
                                        imageResult = null,
                                        isSelected = false
                                    )
                                }
                            )

                            // Published before selecting, since applyRequestData and selectItem
                            // read the list through getCurrentItemsState, which throws while no
                            // value is set.
                            itemsState.value = itemsViewState

                            // Falls back to index 0 when the request names no id or one not in the
                            // list; an empty list selects nothing.
                            if (!applyRequestData(duoToneRequestData)) {
                                itemsViewState.itemViewStateList.firstOrNull()?.let {
                                    selectItem(0, it)
                                }
                            }
                        }
                    },
                    {
                        ErrorReporter.reportError(it)
                    }
                )
        )
    }

    override fun onCleared() {

        // Subscriptions go first so no list callback runs after the client is destroyed.
        disposables.disposeSafely()

        client.destroy()

        super.onCleared()
    }

    fun getSelectionLiveData(): LiveData<SelectionState> {
        return selectionStateLiveData
    }

    fun getSelectedItemLiveData(): LiveData<SelectedItemState> {
        return selectedItemStateLiveData
    }

    /**
     * The copy is shallow: its list and ItemViewState objects are the published ones, so
     * isSelected and updateState changes reach observers' state too.
     */
    fun getCurrentItemsState(): ViewState = itemsState.value!!.copy()

    fun getItemsLiveData(): LiveData<ViewState> {
        return itemsStateLiveData
    }

    fun updateItemState(hdrItemState: HdrItemState) {
        val currentState = getCurrentItemsState()

        // Stays -1 if no id matches; with duplicate ids each match is updated and the last index
        // is kept.
        var changedPosition = -1

        currentState.itemViewStateList.forEachIndexed { ind, curItem ->
            if (curItem.model.id == hdrItemState.model?.id) {
                changedPosition = ind
                curItem.updateState(hdrItemState)
            }
        }

        itemsState.value = ViewState(changedPosition, currentState.itemViewStateList)

        // Only a successful result for the still-selected row updates selectedItemState; a late
        // result for a row the user left just refreshes that row.
        if (hdrItemState.isSuccess && changedPosition == selectedIndex) {
            selectedItemState.value =
                SelectedItemState(currentState.itemViewStateList[changedPosition])
        }
    }

    /**
     * Returns true only when the request's id is in the list, after selecting that item with
     * forceRepeat set.
     */
    fun applyRequestData(duoToneRequestData: DuoToneRequestData?): Boolean {
        duoToneRequestData ?: return false
        val itemId = duoToneRequestData.itemId ?: return false

        val currentState = getCurrentItemsState()

        var index = -1

        for ((i, curItem) in currentState.itemViewStateList.withIndex()) {
            if (curItem.model.id == itemId) {
                index = i
                break
            }
        }

        val selectedItemViewState = currentState.itemViewStateList.getOrNull(index)

        if (index != -1 && selectedItemViewState != null) {
            selectItem(index, selectedItemViewState, forceRepeat = true)
            return true
        }

        return false
    }

    fun selectItem(index: Int, itemViewState: ItemViewState, forceRepeat: Boolean = false) {
        // Picking the current index again does nothing: no SelectionState is sent and no load
        // restarts.
        if (index == selectedIndex) {
            return
        }

        updateSelection(index, forceRepeat)

        // Other origins change the selection but start no load, so selectedItemState keeps its old
        // value.
        when (itemViewState.origin) {
            Origin.ASSET -> {
                loadAssetItem(itemViewState)
            }
            Origin.REMOTE -> {
                loadRemoteItem(itemViewState)
            }
            else -> {

            }
        }
    }

    /**
     * Flags only newIndex as selected on the shared items and sends both indexes, e.g. moving from
     * 0 to 3 sends old 0 and new 3; the first selection sends old -1.
     */
    private fun updateSelection(newIndex: Int, forceRepeat: Boolean) {
        val oldIndex = selectedIndex
        selectedIndex = newIndex

        val currentState = getCurrentItemsState()

        currentState.itemViewStateList.forEachIndexed { index, itemViewState ->
            itemViewState.isSelected = index == newIndex
        }

        selectionState.value = SelectionState(
            itemsViewState = currentState,
            oldSelectedIndex = oldIndex,
            newSelectedIndex = selectedIndex,
            forceRepeat = forceRepeat
        )
    }

    private fun loadRemoteItem(itemViewState: ItemViewState) {
        // Loads are kept until onCleared, not cancelled on reselection, so results for earlier
        // rows keep arriving in updateItemState.
        disposables.add(
            remoteItemLoader.loadItemResults(itemViewState.model)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { updateItemState(it) }
        )
    }

    private fun loadAssetItem(itemViewState: ItemViewState) {
        disposables.add(
            assetFilterLoader.mapToResults(itemViewState.model)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::updateItemState)
        )
    }
}
