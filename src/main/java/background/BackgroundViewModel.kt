/*
 * Builds the blur screen's background list from two fixed entries plus a catalogue loaded once in
 * init, and loads the picture of whichever entry is picked. Selection is held both in
 * selectedIndex and in each item's isSelected flag. selectPosition and onCatalogueLoaded keep the
 * two in step, and the catalogue rebuild carries the selection over by id. Picture loads share one
 * container that each new pick clears, so an older load is disposed before a newer one starts.
 */
package background

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.files.FileBoxProvider
import app.files.PreferenceStoreConfig
import app.resource2.Resource
import app.segmentation.SegmentationLoader2
import com.elvalia.auto_blur_lib.ui.blur.controller.background.japper.BackgroundCategoryTitle
import com.elvalia.segmentationuilib.views.background.japper.BackgroundItem
import com.elvalia.auto_blur_lib.ui.blur.controller.background.model.BackgroundCategoryDataInfo
import com.elvalia.auto_blur_lib.ui.blur.controller.background.model.BackgroundDataModel
import com.elvalia.auto_blur_lib.ui.blur.controller.background.model.BackgroundDataWrapper
import com.elvalia.auto_blur_lib.ui.blur.controller.background.model.Origin
import com.elvalia.auto_blur_lib.ui.blur.controller.background.selection.BackgroundItemBorder
import com.elvalia.auto_blur_lib.ui.blur.controller.background.selection.BackgroundItemViewConfiguration
import com.elvalia.background_eraser.R
import com.elvalia.segmentationuilib.views.background.japper.BackgroundDataLoader
import com.elvalia.segmentationuilib.views.background.japper.BackgroundResponse
import data.fetch.CachedFetcher
import event.BackgroundLoadedEvent
import event.SelectedBackgroundItemChangedEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import itemstate.BackgroundItemViewState
import loader.BackgroundLoadResult
import viewstate.BackgroundViewState
import viewstate.CategoryViewState
import java.net.URL
import io.reactivex.rxjava3.disposables.CompositeDisposable as CompositeDisposable3
import com.elvalia.segmentationuilib.views.main.model.Origin as CatalogueOrigin

/**
 * The blur screen's background list: none (the photo blurred) at 0, the gallery at 1, then the
 * background catalogue (the same catalogue the segmentation screen reads). Picking an item loads
 * its picture.
 */
class BackgroundViewModel(
    private val segmentationLoader: SegmentationLoader2,
    application: Application
) : AndroidViewModel(application) {

    /**
     * The RxJava 2 container holds the picture load and is cleared on every pick. The catalogue
     * subscription is RxJava 3 and lives in the other container, so a pick never cancels it.
     */
    private val disposables = CompositeDisposable()
    private val dataDisposables = CompositeDisposable3()

    private val dataLoader = BackgroundDataLoader(
        CachedFetcher.Builder(application)
            .setFileBox(FileBoxProvider.create(application, PreferenceStoreConfig.createDefault()))
            .build()
    )

    val itemViewConfiguration = BackgroundItemViewConfiguration(BackgroundItemBorder.Stroke(R.color.color_stroke))

    /**
     * The two fixed entries are single objects reused in every rebuilt list, so their isSelected
     * flags and load results carry over.
     */
    private val noneItem = BackgroundItemViewState.None(BackgroundDataModel(BackgroundItem.empty(), Origin.NONE))
    private val galleryItem = BackgroundItemViewState.Gallery(BackgroundDataModel(BackgroundItem.removal(), Origin.NONE))

    /**
     * Until the catalogue arrives, the list holds only the two fixed entries, with index 0
     * selected.
     */
    private val mutableBackgrounds = MutableLiveData(BackgroundViewState(listOf(noneItem, galleryItem), 0))
    val backgroundsLiveData: LiveData<BackgroundViewState> = mutableBackgrounds

    private val mutableCategories = MutableLiveData<CategoryViewState>()
    val categoryLiveData: LiveData<CategoryViewState> = mutableCategories

    private val mutableSelected = MutableLiveData<SelectedBackgroundItemChangedEvent>()
    val selectedLiveData: LiveData<SelectedBackgroundItemChangedEvent> = mutableSelected

    private val mutableBackground = MutableLiveData<BackgroundLoadedEvent>()
    val backgroundLiveData: LiveData<BackgroundLoadedEvent> = mutableBackground

    /**
     * An index into the current list, which has to be remapped whenever the list is rebuilt.
     */
    private var selectedIndex = 0

    init {
        noneItem.isSelected = true
        // Loading emissions are dropped and errors are swallowed, so a failed catalogue leaves
        // only the fixed entries.
        dataDisposables.add(
            dataLoader.loadBackgroundData()
                .filter { !it.isLoading }
                .map { createWrapper(it) }
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({ onCatalogueLoaded(it) }, { })
        )
    }

    fun getInitialItemViewState(): BackgroundItemViewState = noneItem

    fun getSelectedItemViewState(): BackgroundItemViewState? =
        mutableBackgrounds.value?.backgroundItems?.getOrNull(selectedIndex)

    /**
     * Marks [position] selected without loading anything (the custom picture slot is filled by
     * the screen itself).
     */
    fun selectPosition(position: Int) {
        val items = mutableBackgrounds.value?.backgroundItems ?: return
        // A position outside the list changes nothing and posts no event.
        val item = items.getOrNull(position) ?: return
        val previousIndex = selectedIndex
        // Picking the already selected position keeps it selected and still posts an event whose
        // new and previous indexes match.
        items.getOrNull(previousIndex)?.isSelected = false
        item.isSelected = true
        selectedIndex = position
        mutableSelected.value = SelectedBackgroundItemChangedEvent(item, position, previousIndex)
    }

    fun selectBackground(position: Int, itemViewState: BackgroundItemViewState) {
        selectPosition(position)
        // Disposes any picture load still running, so a slow earlier load cannot overwrite the
        // result of this pick.
        disposables.clear()
        when (itemViewState) {
            is BackgroundItemViewState.None -> {
                // None has no picture to load, so its result is cleared and the event is posted at
                // once.
                itemViewState.backgroundLoadResult = null
                mutableBackground.value = BackgroundLoadedEvent(itemViewState)
            }
            is BackgroundItemViewState.Gallery -> {
                // The picture comes from the gallery; the screen opens it on this result.
                itemViewState.backgroundLoadResult = BackgroundLoadResult.Loading(itemViewState.item.background)
                mutableBackground.value = BackgroundLoadedEvent(itemViewState)
            }
            is BackgroundItemViewState.Item -> loadBackground(itemViewState)
        }
    }

    private fun loadBackground(itemViewState: BackgroundItemViewState.Item) {
        val background = itemViewState.item.background
        itemViewState.backgroundLoadResult = BackgroundLoadResult.Loading(background)
        disposables.add(
            Observable.fromCallable<BackgroundLoadResult> {
                // Runs on the io scheduler. Any failure, including a missing url, becomes an Error
                // result instead of reaching the subscriber.
                BackgroundLoadResult.Loaded(background, decodeBackground(itemViewState.item))
            }
                .onErrorReturn { BackgroundLoadResult.Error(background, it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { result ->
                    itemViewState.backgroundLoadResult = result
                    mutableBackground.value = BackgroundLoadedEvent(itemViewState)
                }
        )
    }

    private fun decodeBackground(dataModel: BackgroundDataModel): Bitmap {
        val url = dataModel.background.backgroundUrl ?: throw IllegalStateException("No background url")
        // An ASSET origin treats the url as a path in the app's assets, and anything else is
        // opened as a network URL. Data that decodeStream cannot read returns null, which throws
        // here.
        val stream = if (dataModel.origin == Origin.ASSET) getApplication<Application>().assets.open(url) else URL(url).openStream()
        return stream.use { BitmapFactory.decodeStream(it) } ?: throw IllegalStateException("Can't decode $url")
    }

    /**
     * Categories in catalogue order; each category's start index counts the none and gallery
     * entries in front of the list.
     */
    private fun createWrapper(resource: Resource<BackgroundResponse>): BackgroundDataWrapper {
        val models = arrayListOf<BackgroundDataModel>()
        val categories = arrayListOf<BackgroundCategoryDataInfo>()
        val startIndexes = arrayListOf<Int>()
        resource.data?.categories?.forEach { category ->
            val backgrounds = category.backgrounds.orEmpty()
            // Categories with no backgrounds are skipped entirely, so categories and startIndexes
            // stay the same length and aligned.
            if (backgrounds.isEmpty()) return@forEach
            categories.add(
                BackgroundCategoryDataInfo(
                    category.backgroundCategoryTitleTranslates?.map { BackgroundCategoryTitle(it.code, it.name) },
                    category.name,
                    category.id,
                    null
                )
            )
            // For example, a first category of 3 backgrounds starts at 2 and the next one at 5,
            // matching their positions in the full list.
            startIndexes.add(FIXED_ITEM_COUNT + models.size)
            backgrounds.forEach {
                models.add(
                    BackgroundDataModel(
                        it,
                        if (it.origin == CatalogueOrigin.ASSET) Origin.ASSET else Origin.REMOTE
                    )
                )
            }
        }
        return BackgroundDataWrapper(models, categories, startIndexes)
    }

    private fun onCatalogueLoaded(wrapper: BackgroundDataWrapper) {
        val items = arrayListOf<BackgroundItemViewState>(noneItem, galleryItem)
        wrapper.backgroundDataModelList.forEach { items.add(BackgroundItemViewState.Item(it)) }
        val selected = mutableBackgrounds.value?.backgroundItems?.getOrNull(selectedIndex)
        // The previous selection is found again by id. When it is gone, indexOfFirst returns -1
        // and the selection falls back to 0, the none entry. For example, an item at 4 that moves
        // to 6 keeps its selection at 6.
        selectedIndex = items.indexOfFirst { it.id == selected?.id }.coerceAtLeast(0)
        // Every flag is rewritten so that only the remapped index is marked, including on the
        // reused fixed entries.
        items.forEachIndexed { index, item -> item.isSelected = index == selectedIndex }
        mutableBackgrounds.value = BackgroundViewState(items, selectedIndex)
        // Categories are posted after the list, so an observer reading the start indexes finds the
        // matching items already in place.
        mutableCategories.value = CategoryViewState(wrapper)
    }

    override fun onCleared() {
        // These use dispose rather than clear, so any later add to either container disposes the
        // added subscription at once.
        disposables.dispose()
        dataDisposables.dispose()
        super.onCleared()
    }

    private companion object {
        private const val FIXED_ITEM_COUNT = 2
    }
}
