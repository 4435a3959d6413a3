/*
 * Loads the portrait catalogue, turns it into a list of item view states headed by a None item,
 * and tracks which list index is selected. Selecting an item starts a background load chosen by
 * the item's origin. Each result is written into the item with the same portrait id, and the list
 * LiveData is pushed again with that position. Item objects are shared between the LiveData value
 * and the copies made here and are changed in place. A saved portrait id is reselected once the
 * catalogue is no longer loading.
 */
package app.portrait

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.files.FileBoxProvider
import app.files.PreferenceStoreConfig
import app.portrait.upload.PortraitFileLoader
import app.portrait3.CombinedPortraitLoader
import app.portrait3.CompletedPortraitMapper
import app.portrait3.PortraitLoadResult
import app.portrait3.SegmentedPortraitMapper
import app.resource2.Resource
import androidx.core.content.ContextCompat
import com.elvalia.portraitlib.ImagePortraitEditFragmentSavedState
import com.elvalia.portraitlib.R
import com.elvalia.portraitlib.view.main.model.Origin
import com.elvalia.portraitlib.view.portrait.japper.PortraitDataLoader
import com.elvalia.portraitlib.view.portrait.model.PortraitDataModel
import com.elvalia.portraitlib.view.portrait.model.PortraitDataWrapper
import com.elvalia.portraitlib.view.portrait.selection.portrait.PortraitBorderStyle
import com.elvalia.portraitlib.view.portrait.selection.portrait.PortraitSelectionStyle
import data.fetch.CachedFetcher
import belvitor.PortraitItemState
import belvitor.SelectedPortraitItem
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.rxjava3.core.BackpressureStrategy
import segmentation2.PortraitMaskProcessor
import ui.portrait.list.ImagePortraitItemViewState
import ui.portrait.list.NonePortraitItemViewState
import ui.portrait.list.PortraitItemViewState

internal class PortraitEditViewModel(
    segmentationLoader: PortraitMaskProcessor,
    fragmentSavedState: ImagePortraitEditFragmentSavedState,
    app: Application
) : AndroidViewModel(app) {

    /**
     * One file box backs both the cached fetcher that reads the catalogue and the
     * PortraitFileLoader used for REMOTE items.
     */
    private val imageCache = FileBoxProvider.create(
        app,
        PreferenceStoreConfig.createDefault()
    )
    private val imageClient = CachedFetcher.Builder(app)
        .setFileBox(imageCache)
        .build()
    private val portraitDataLoader = PortraitDataLoader(imageClient)
    private val portraitDataSource = PortraitFileLoader(imageCache)
    /**
     * Three loaders share segmentationLoader, one per item origin: this one for ASSET,
     * portraitWithMaskLoader for REMOTE and maskRequestLoader for NONE (see selectItem).
     */
    private val segmentationRequester =
        SegmentedPortraitMapper(segmentationLoader = segmentationLoader)

    private val portraitWithMaskLoader = CombinedPortraitLoader(
        segmentationLoader = segmentationLoader,
        portraitDataDownloader = portraitDataSource
    )
    private val maskRequestLoader = CompletedPortraitMapper(
        segmentationLoader = segmentationLoader
    )

    //rx
    private val disposables = CompositeDisposable()

    //live data
    private val portraitListLiveData = MutableLiveData<ImagePortraitViewState>()
    /**
     * Fires on every change of selected index, before that item's load has finished.
     */
    private val selectionChangeLiveData = MutableLiveData<PortraitItemState>()
    /**
     * Fires only when a completed result arrives for the item that is still selected.
     */
    private val selectedItemLiveData = MutableLiveData<SelectedPortraitItem>()

    /**
     * An index into viewStateListPortrait, not a portrait id; -1 means nothing is selected yet,
     * and index 0 is the None item.
     */
    private var selectedIndex = -1

    /**
     * buildViewState reads this for each item it creates, so a new value reaches only items built
     * after the change.
     */
    var defaultItemStyle = PortraitSelectionStyle(
        border = PortraitBorderStyle.Border(
            ContextCompat.getColor(app.applicationContext, R.color.color_blue)
        )
    )

    init {
        // The catalogue comes on RxJava 3; it is read here as an RxJava 2 stream like the loaders.
        val portraitObservable = Flowable
            .fromPublisher(portraitDataLoader.loadPortraitData().toFlowable(BackpressureStrategy.BUFFER))
            .toObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        // Every emission, loading or not, goes through onPortraitDataLoaded; the observeOn above
        // keeps the LiveData writes on the main thread.
        disposables.add(
            portraitObservable.subscribe {
                onPortraitDataLoaded(fragmentSavedState, it)
            }
        )
    }

    fun getPortraitListLiveData(): LiveData<ImagePortraitViewState> = portraitListLiveData

    fun getSelectionChangeLiveData(): LiveData<PortraitItemState> = selectionChangeLiveData

    fun getSelectedItemLiveData(): LiveData<SelectedPortraitItem> = selectedItemLiveData

    override fun onCleared() {
        if (!disposables.isDisposed) {
            // Subscriptions are disposed before imageClient is destroyed, so pending loads stop
            // first.
            disposables.dispose()
        }
        imageClient.destroy()
        super.onCleared()
    }

    private fun onPortraitDataLoaded(
        fragmentSavedState: ImagePortraitEditFragmentSavedState,
        resource: Resource<PortraitDataWrapper>
    ) {
        // Each emission rebuilds the list from new item objects, so results set on earlier items
        // are not carried over.
        val portraitViewState = buildViewState(resource)
        portraitListLiveData.value = portraitViewState
        // buildViewState always puts the None item first, so first() cannot fail. While index 0 is
        // selected this call returns early; if another index is selected, a later emission
        // switches the selection back to the None item.
        selectItem(0, portraitViewState.viewStateListPortrait.first())

        // The saved id is looked up only in a list built from data that has finished loading.
        if (!resource.isLoading) {
            restoreSelection(fragmentSavedState)
        }
    }

    private fun loadNoneItemPortrait(portraitItemViewState: NonePortraitItemViewState) {
        val segmentationDisposable = maskRequestLoader
            .observeCompletedPortrait(portraitItemViewState.portraitDataModel.portrait)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { handleNoneResult(it) }

        // Kept until onCleared, so a load started for an earlier selection keeps running and still
        // updates its own item.
        disposables.add(segmentationDisposable)
    }

    private fun handleNoneResult(portraitLoadResult: PortraitLoadResult.CompletedState) {
        updateItemAfterProcess(portraitLoadResult)
    }

    /**
     * Loads through portraitWithMaskLoader, whose PortraitFileLoader reads from the same
     * imageCache as the catalogue fetcher.
     */
    private fun loadRemoteItemPortrait(portraitItemViewState: ImagePortraitItemViewState) {
        val segmentationData = portraitWithMaskLoader
            .observeCombinedPortrait(portraitItemViewState.portraitDataModel.portrait)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { handleRemoteResult(it) }
        disposables.add(segmentationData)
    }

    private fun handleRemoteResult(segmentationData: PortraitLoadResult.CombinedState) {
        updateItemAfterProcess(segmentationData)
    }

    private fun updateItemAfterProcess(result: PortraitLoadResult) {
        val currentViewState = getCurrentViewState()
        // Despite its name this holds a list index; it stays -1 if no item has the result's
        // portrait id, and with duplicate ids the last match wins.
        var selectedPortraitId = -1

        currentViewState.viewStateListPortrait.forEachIndexed { index, imagePortraitItemViewState ->
            if (imagePortraitItemViewState.portraitDataModel.portrait.portraitId == result.portraitItem.portraitId) {
                // The item is shared with the current LiveData list because copy() is shallow, so
                // this changes the visible state in place.
                imagePortraitItemViewState.portraitLoadResult = result
                selectedPortraitId = index
            }
        }

        //poke livedata
        portraitListLiveData.value =
            ImagePortraitViewState(
                changedPosition = selectedPortraitId,
                viewStateListPortrait = currentViewState.viewStateListPortrait,
                status = currentViewState.status
            )

        // Only a completed result for the item still selected is published. For example, a result
        // for index 3 while index 1 is selected updates item 3 in the list but not
        // selectedItemLiveData.
        if (result.isCompleted() && selectedPortraitId == selectedIndex) {
            val selected = currentViewState.viewStateListPortrait[selectedPortraitId]
            selectedItemLiveData.value = SelectedPortraitItem(selected)
        }
    }

    /**
     * Reselecting the current index is ignored, so it neither republishes the selection nor
     * restarts a load. The item's origin must match its class (NONE for NonePortraitItemViewState,
     * ASSET and REMOTE for ImagePortraitItemViewState) or the cast throws. The list LiveData must
     * already hold a value.
     */
    fun selectItem(
        index: Int,
        portraitItemViewState: PortraitItemViewState,
        isInitialSelection: Boolean = false
    ) {
        if (index == selectedIndex) return
        updateSelectedIndex(index, isInitialSelection)

        when (portraitItemViewState.origin) {
            Origin.NONE -> {
                loadNoneItemPortrait(portraitItemViewState as NonePortraitItemViewState)
            }
            Origin.ASSET -> {
                loadAssetItemPortrait(portraitItemViewState as ImagePortraitItemViewState)
            }
            Origin.REMOTE -> {
                loadRemoteItemPortrait(portraitItemViewState as ImagePortraitItemViewState)
            }
        }
    }

    /**
     * Updates selected index and pokes livedata
     */
    private fun updateSelectedIndex(newSelectedIndex: Int, isInitialSelection: Boolean) {
        //assign old index
        val oldSelectedIndex = selectedIndex

        //assign new index
        selectedIndex = newSelectedIndex
        // The flags are set on shared item objects, so the list in portraitListLiveData shows the
        // new selection without its own emission.
        val currentViewState = getCurrentViewState()

        currentViewState.viewStateListPortrait.forEachIndexed { index, imagePortraitItemViewState ->
            imagePortraitItemViewState.selected = (index == newSelectedIndex)
        }

        //poke livedata
        selectionChangeLiveData.value = PortraitItemState(
            currentViewState,
            oldSelectedIndex,
            selectedIndex,
            isInitialSelection
        )
    }

    /**
     * ASSET items go through segmentationRequester; the result is routed back to the main thread
     * like the other origins.
     */
    private fun loadAssetItemPortrait(portraitItemViewState: ImagePortraitItemViewState) {
        val segmentationDisposable = segmentationRequester
            .observeSegmentedPortrait(portraitItemViewState.portraitDataModel.portrait)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { portraitLoadResult -> handleAssetResult(portraitLoadResult) }

        disposables.add(segmentationDisposable)
    }

    private fun handleAssetResult(portraitLoadResult: PortraitLoadResult.SegmentedState) {
        updateItemAfterProcess(portraitLoadResult)
    }

    /**
     * Builds the None item at index 0, then one item per catalogue model in order; with null data
     * the list holds only the None item. Selection flags come from selectedIndex, so with
     * selectedIndex 2 and three models the list has four items, and the one at index 2 (the second
     * model) is flagged.
     */
    private fun buildViewState(resource: Resource<PortraitDataWrapper>): ImagePortraitViewState {
        val categoryViewItems = ArrayList<PortraitItemViewState>()

        //add none
        categoryViewItems.add(
            NonePortraitItemViewState(
                portraitDataModel = PortraitDataModel.empty(),
                portraitLoadResult = null,
                selected = false,
                style = defaultItemStyle
            )
        )

        //add remote items
        resource.data?.portraitDataModelList?.forEach {
            categoryViewItems.add(
                ImagePortraitItemViewState(
                    portraitDataModel = it,
                    portraitLoadResult = null,
                    selected = false,
                    style = defaultItemStyle
                )
            )
        }

        //set selection
        categoryViewItems.forEachIndexed { index, imagePortraitItemViewState ->
            imagePortraitItemViewState.selected = (index == selectedIndex)
        }

        // changedPosition is -1 here, whereas updateItemAfterProcess sets it to the index it
        // changed.
        return ImagePortraitViewState(
            changedPosition = -1,
            viewStateListPortrait = categoryViewItems,
            status = resource.status
        )
    }

    private fun getCurrentViewState(): ImagePortraitViewState {
        // The !! throws if this runs before the first catalogue emission. The copy is shallow and
        // shares its list and items with the LiveData value.
        return portraitListLiveData.value!!.copy()
    }

    private fun restoreSelection(fragmentSavedState: ImagePortraitEditFragmentSavedState) {
        // Without a saved id, the selection made in onPortraitDataLoaded stays.
        if (fragmentSavedState.selectedPortraitId == null) {
            return
        }

        //get current view items
        val currentViewState = getCurrentViewState()

        //try find selected index
        val selectedIndex = currentViewState.viewStateListPortrait
            .indexOfFirst { imagePortraitItemViewState ->
                imagePortraitItemViewState.portraitDataModel.portrait.portraitId == fragmentSavedState.selectedPortraitId
            }

        //try find view item
        val defaultViewItem =
            currentViewState.viewStateListPortrait.getOrNull(selectedIndex)

        //select
        if (selectedIndex != -1 && defaultViewItem != null) {
            // indexOfFirst gives -1 when no item carries the saved id, and then nothing is
            // selected. A match is selected with isInitialSelection true, which is passed on in
            // the PortraitItemState.
            selectItem(
                index = selectedIndex,
                portraitItemViewState = defaultViewItem,
                isInitialSelection = true
            )
        }
    }
}
