/*
 * Loads the texture catalogue once at construction and turns it into per-item view states. It
 * exposes those states, the category data, selection changes and completed selections as LiveData.
 * Selecting an item records its index, marks it selected and starts a load from the remote, asset
 * or none source that matches its origin; each result is written back onto the matching item and
 * republished. Every subscription delivers on the main thread, so all LiveData writes and item
 * mutations happen there.
 */
package app.imagefit.texture

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.files.FileBox
import app.files.FileBoxProvider
import app.files.PreferenceStoreConfig
import app.resource2.Resource
import app.texture.TextureRequestBuilder
import com.elvalia.imagefitlib.ImageFitFragmentSavedState
import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.texture.japper.TextureDataLoader
import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.texture.model.Origin
import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.texture.model.TextureDataWrapper
import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.texture.selection.TextureItemViewConfiguration
import data.fetch.CachedFetcher
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import textureselection.TextureCategory
import texture.ImageTextureItemViewState
import texture.NoneTextureItemViewState
import texture.TextureItemViewState
import texturesource.AssetTextureSource
import texturesource.FilterUiState
import texturesource.ItemSketchColorBinding
import texturesource.NoneTextureSource

internal class TextureViewModel(
    application: Application,
    val savedState: ImageFitFragmentSavedState
) : AndroidViewModel(application) {

    /**
     * One FileBox instance backs both the cached fetcher used for the catalogue and the request
     * builder that feeds the remote texture source.
     */
    private val networkClient: FileBox = FileBoxProvider.create(
        context = application,
        preferenceStoreConfig = PreferenceStoreConfig.createDefault()
    )

    private val textureClient: CachedFetcher = CachedFetcher.Builder(application)
        .setFileBox(networkClient)
        .build()

    private val textureDataLoader = TextureDataLoader(
        networkClient = textureClient
    )

    private val textureItemsSource = TextureRequestBuilder(
        fileBox = networkClient
    )

    private val assetTextureSource = AssetTextureSource()
    private val remoteTextureSource = ItemSketchColorBinding(
        textureItemsSource = textureItemsSource
    )
    private val noneTextureSource = NoneTextureSource()

    private val disposables = CompositeDisposable()

    private val stateLiveData = MutableLiveData<TextureListState>()
    private val textureDataLiveData = MutableLiveData<CategoryViewState>()
    private val selectionLiveData = MutableLiveData<TextureCategory>()
    private val clickLiveData = MutableLiveData<TextureSelection>()

    /**
     * This is the index of the selected item, or -1 for none. It survives catalogue reloads
     * because buildTextureState reapplies it.
     */
    private var selectedPosition = -1
    private var selectionState = TextureItemViewConfiguration()

    /**
     * Each emission rebuilds and publishes the list before restoreSelection runs, because
     * restoreSelection reads that list back through currentState(). Only successful results
     * restore the saved texture. Because selectTexture ignores an unchanged index, repeated
     * successful emissions do not restart the same load.
     */
    init {
        disposables.add(
            textureDataLoader.loadTextureData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {

                    val newStateList = buildTextureState(it)
                    stateLiveData.setValue(newStateList)
                    // A resource without data still publishes a category, built from
                    // TextureDataWrapper.empty().
                    textureDataLiveData.setValue(
                        CategoryViewState(
                            category = it.data ?: TextureDataWrapper.empty()
                        )
                    )

                    if (it.isSuccess) {
                        restoreSelection(savedState)
                    }
                }
        )
    }

    /**
     * Subscriptions are disposed before the fetcher is destroyed, so no pending callback writes to
     * LiveData once the model is cleared.
     */
    override fun onCleared() {
        disposables.dispose()
        textureClient.destroy()
        super.onCleared()
    }

    fun getStateLiveData(): LiveData<TextureListState> {
        return stateLiveData
    }

    fun getTextureDataLiveData(): LiveData<CategoryViewState> {
        return textureDataLiveData
    }

    fun getSelectionLiveData(): LiveData<TextureCategory> {
        return selectionLiveData
    }

    fun getClickLiveData(): LiveData<TextureSelection> {
        return clickLiveData
    }

    /**
     * The three subscribe helpers differ only in the source they ask; each one hands its result to
     * updateTextureItem.
     */
    private fun subscribeNoneTexture(noneItemTexture: NoneTextureItemViewState) {
        disposables.add(
            noneTextureSource.request(noneItemTexture.textureDataModel.texture)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {

                    updateTextureItem(it)
                }
        )
    }

    private fun subscribeRemoteTexture(remoteTexture: ImageTextureItemViewState) {
        disposables.add(
            remoteTextureSource.request(remoteTexture.textureDataModel.texture)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {

                    updateTextureItem(it)
                }
        )
    }

    private fun subscribeAssetTexture(assetTexture: ImageTextureItemViewState) {
        disposables.add(
            assetTextureSource.request(assetTexture.textureDataModel.texture)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {

                    updateTextureItem(it)
                }
        )
    }

    /**
     * Writes the load result onto every item whose textureId matches and republishes the list with
     * that index as changedPosition. If several items match, the last index wins; with no match,
     * changedPosition is -1. A completed load emits a click only for the still-selected index: if
     * a load for index 3 finishes after the user has moved to 5, the item is updated but nothing
     * is emitted.
     */
    private fun updateTextureItem(filterState: FilterUiState) {
        var position = -1

        val currentState = currentState()

        // currentState() copies only the wrapper, so these are the same item objects already
        // published, and they are mutated in place.
        currentState.viewStateListTexture.forEachIndexed { index, item ->
            if (item.textureDataModel.texture.textureId == filterState.texture.textureId) {

                item.textureLoadResult = filterState.textureLoadResult
                position = index
            }
        }

        stateLiveData.setValue(
            TextureListState(
                changedPosition = position,
                viewStateListTexture = currentState.viewStateListTexture,
                status = currentState.status
            )
        )

        if (filterState.isComplete && position == selectedPosition) {
            clickLiveData.setValue(
                TextureSelection(
                    position = selectedPosition,
                    textureItemViewState = currentState.viewStateListTexture[position]
                )
            )
        }
    }

    /**
     * Setting -1 matches no index, so every item ends up deselected.
     */
    fun clearSelection() {
        setSelectedPosition(-1)
    }

    /**
     * An empty texture clears the selection instead of loading, and choosing the already-selected
     * index returns early so no second request starts. The casts require REMOTE and ASSET items to
     * be ImageTextureItemViewState and NONE items to be NoneTextureItemViewState; otherwise a
     * ClassCastException is thrown.
     */
    fun selectTexture(textureModel: TextureSelection) {
        if (textureModel.isTextureEmpty()) {
            clearSelection()
            return
        }

        if (textureModel.position == selectedPosition) {
            return
        }

        setSelectedPosition(textureModel.position)

        when (textureModel.textureItemViewState.origin) {
            Origin.REMOTE -> subscribeRemoteTexture(textureModel.textureItemViewState as ImageTextureItemViewState)
            Origin.ASSET -> subscribeAssetTexture(textureModel.textureItemViewState as ImageTextureItemViewState)
            Origin.NONE -> subscribeNoneTexture(textureModel.textureItemViewState as NoneTextureItemViewState)
        }
    }

    /**
     * Marks only the item at position as selected and publishes both indices. For example, moving
     * from 2 to 5 sends previousSelection 2 and currentSelection 5.
     */
    private fun setSelectedPosition(position: Int) {
        val previousSelection = selectedPosition
        selectedPosition = position
        val currentState = currentState()

        currentState.viewStateListTexture.forEachIndexed { index, textureItemViewState ->
            textureItemViewState.isSelected = index == position
        }

        selectionLiveData.setValue(
            TextureCategory(
                currentState = currentState,
                previousSelection = previousSelection,
                currentSelection = position
            )
        )
    }

    /**
     * A resource with null data yields an empty list. Every entry is wrapped as an
     * ImageTextureItemViewState whatever its origin, and all entries share the one selectionState
     * object.
     */
    private fun buildTextureState(resource: Resource<TextureDataWrapper>): TextureListState {
        val textureDataModelList = arrayListOf<TextureItemViewState>()
        resource.data?.textureDataModelList?.forEach {

            textureDataModelList.add(
                ImageTextureItemViewState(
                    it,
                    null,
                    false,
                    selectionState
                )
            )
        }

        // Reapplies the remembered index so a reloaded list keeps the same position highlighted.
        textureDataModelList.forEachIndexed { index, textureItemViewState ->

            textureItemViewState.isSelected = index == selectedPosition
        }

        return TextureListState(
            changedPosition = -1,
            viewStateListTexture = textureDataModelList,
            status = resource.status
        )
    }

    /**
     * Selects the first item whose textureId equals the saved one, going through selectTexture; a
     * null saved id or no match leaves the selection unchanged.
     */
    private fun restoreSelection(savedState: ImageFitFragmentSavedState) {
        val fabric = savedState.backgroundModelSavedState.textureId
        if (fabric == null) {
            return
        }

        val currentState = currentState()

        // This local shadows the field, so the field changes only inside selectTexture.
        val selectedPosition = currentState.viewStateListTexture.indexOfFirst { item ->
            item.textureDataModel.texture.textureId == savedState.backgroundModelSavedState.textureId
        }

        val selectedTextureViewState =
            currentState.viewStateListTexture.getOrNull(selectedPosition)

        if (selectedPosition != -1 && selectedTextureViewState != null) {
            selectTexture(
                TextureSelection(
                    position = selectedPosition,
                    textureItemViewState = selectedTextureViewState
                )
            )
        }
    }

    /**
     * This throws if it is called before the first state is published. copy() is shallow, so the
     * returned state shares its item list with the published one.
     */
    private fun currentState(): TextureListState {
        return stateLiveData.value!!.copy()
    }
}
