/*
 * Loads background categories, turns them into per-category item view states, tracks which item is
 * selected, and loads the chosen background through one of four loaders. The category stream from
 * init goes through updateViewState, which stores the state, publishes pager state and restores a
 * saved selection. A selection runs selectBackgroundItem, then updateSelectedCategory to move the
 * isSelected flags, then a loader picked by item type, whose results land in updateCategoryItem.
 * The item view states inside mutableViewState are shared and changed in place, together with
 * selectedCategoryId and selectedItemIndex. Until the first data arrives, the lookup helpers
 * return null or fallback values.
 */
package com.elvalia.segmentationuilib.views.background

import analytics.SegmentationEvents
import android.app.Application
import android.graphics.Bitmap
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import backgrounddata.BackgroundDataModel2
import imageloader.decodeBitmapFromPath
import com.elvalia.segmentationuilib.SegmentationFragmentSavedState
import com.elvalia.segmentationuilib.views.background.japper.BackgroundCategoryTitle
import com.elvalia.segmentationuilib.views.background.japper.BackgroundDataLoader
import com.elvalia.segmentationuilib.views.background.japper.BackgroundResponse
import com.elvalia.segmentationuilib.views.background.selection.pager.model.BackgroundCategoryPagerItemViewState
import com.elvalia.segmentationuilib.views.main.model.Origin
import data.fetch.CachedFetcher
import app.files.FileBoxProvider
import app.files.PreferenceStoreConfig
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.CompositeDisposable as CompositeDisposable3
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import app.background.pager.BackgroundCategoryPagerViewState
import app.background3.BackgroundRequestFactory
import app.resource2.Resource
import rxutil.disposeSafely
import app.segmentation.SegmentationLoader2
import background.segmentation.BackgroundState
import background.segmentation.CombinedStateLoader
import background.segmentation.ProgressStateMapper
import background.segmentation.ResultStateMapper
import background.segmentation.SegmentedStateMapper
import daltenia.BackgroundItemSelection
import daltenia.BackgroundSelectionState
import ui.background.selection.BackgroundCategoryViewState
import ui.background.selection.BackgroundItemConfig
import ui.background.selection.BackgroundItemViewState
import ui.background.selection.CustomBackgroundItemViewState
import ui.background.selection.DownloadableItemViewState
import ui.background.selection.RemoveBackgroundItemViewState
import java.util.Locale

class ImageBackgroundViewModel(
    segmentationLoader: SegmentationLoader2,
    segmentationFragmentSavedState: SegmentationFragmentSavedState,
    val isProSectionEnabled: Boolean,
    app: Application
) : AndroidViewModel(app) {

    // disposables
    private val disposables = CompositeDisposable()

    /**
     * RxJava 3 container that holds only the category data subscription from init.
     */
    private val dataDisposables = CompositeDisposable3()

    // Preference store
    private val preferenceStore = FileBoxProvider.create(app, PreferenceStoreConfig.createDefault())

    /**
     * Set to true when a user tap picks the custom item, and reset by hideLoading; a restore from
     * saved state sets it to false.
     */
    val loadingLiveData = MutableLiveData<Boolean>()

    /**
     * Read once when the view model is built, so a later locale change does not relocalize the
     * titles.
     */
    private val language = Locale.getDefault().language

    private val country = Locale.getDefault().country

    // data

    private val dataCache = CachedFetcher.Builder(app)
        .setFileBox(preferenceStore)
        .build()

    private val dataLoader = BackgroundDataLoader(dataCache)
    private val itemRepository = BackgroundRequestFactory(preferenceStore)

    /**
     * Every loader wraps the same segmentationLoader. Assets use this one, remote items the
     * combined loader (which also uses itemRepository), the custom item the result mapper, and the
     * remove-background item the progress mapper.
     */
    private val assetLoader = SegmentedStateMapper(segmentationLoader)
    private val remoteLoader = CombinedStateLoader(segmentationLoader, itemRepository)
    private val originalLoader = ResultStateMapper(segmentationLoader)
    private val customLoader = ProgressStateMapper(segmentationLoader)

    /**
     * Emits one category's item list along with the position whose load result just changed.
     */
    private val mutableItems = MutableLiveData<ImageBackgroundViewState>()
    val items: LiveData<ImageBackgroundViewState> = mutableItems

    private val mutableScrollState = MutableLiveData<BackgroundSelectionState>()
    val scrollState: LiveData<BackgroundSelectionState> = mutableScrollState

    private val mutableSelection = MutableLiveData<BackgroundItemSelection>()
    val selection: LiveData<BackgroundItemSelection> = mutableSelection

    /**
     * -1 means no item is selected. Together with selectedCategoryId it locates the selection
     * within getCategoryItems.
     */
    private var selectedItemIndex = -1
    private var selectedCategoryId: Int
    /**
     * A single config instance that every item view state built below receives.
     */
    private var emptyItemState = BackgroundItemConfig()

    private val mutableViewState = MutableLiveData<BackgroundViewState>()

    private val mutablePagerState = MutableLiveData<BackgroundCategoryPagerViewState>()
    val pagerState: LiveData<BackgroundCategoryPagerViewState> = mutablePagerState

    /**
     * Number of items flagged pro across all categories of the latest data.
     */
    private val mutableProItemCount = MutableStateFlow(0)
    val proItemCount = mutableProItemCount.asStateFlow()

    // init block
    init {
        // Runs on the io scheduler and delivers on the main thread, so updateViewState and
        // everything it calls touch LiveData on the main thread.
        val observable = dataLoader
            .loadBackgroundData()
            .filter { isNotErrored(it) }
            .map { createBackgroundViewState(it) }
            .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
        dataDisposables.add(
            observable.subscribe { updateViewState(segmentationFragmentSavedState, it) }
        )
        // Gives the property its required first value; updateViewState overwrites it when data is
        // delivered.
        selectedCategoryId = -99999
    }

    /**
     * Lets through every resource that is not loading; one whose data is null maps to a view state
     * with no categories.
     */
    private fun isNotErrored(it: Resource<BackgroundResponse>) = !it.isLoading

    /**
     * Only the first category gets the custom item at index 0, plus the remove-background item at
     * index 1 when isProSectionEnabled. With two categories of three backgrounds each and pro
     * enabled, the first category has 5 items and the second has 3. Item positions in the first
     * category are therefore shifted by the extra items.
     */
    private fun createBackgroundViewState(resource: Resource<BackgroundResponse>): BackgroundViewState {
        val viewStates = mutableListOf<BackgroundCategoryViewState>()
        var isCustomAdded = false
        var isProItemAdded = false
        var proItemCount = 0

        resource
            .data
            ?.categories
            ?.let { categories ->
                categories.forEach { category ->

                    val categoryTitle = getLocalizedCategoryName(
                        category.backgroundCategoryTitleTranslates,
                        category.name.orEmpty()
                    )
                    val categoryId = category.id
                    val itemViewStates = mutableListOf<BackgroundItemViewState>()

                    if (!isCustomAdded) {
                        val itemData = BackgroundDataModel2.createCustomItem(categoryId)
                        val item = CustomBackgroundItemViewState(itemData, null, false, emptyItemState)
                        itemViewStates.add(item)
                        isCustomAdded = true
                    }

                    if (isProSectionEnabled) {
                        if (!isProItemAdded) {
                            val itemData = BackgroundDataModel2.createRemoveBackgroundItem(categoryId)
                            val item = RemoveBackgroundItemViewState(itemData, null, false, emptyItemState)
                            itemViewStates.add(item)
                            isProItemAdded = true
                        }
                    }

                    category
                        .backgrounds
                        ?.onEach { item ->
                            if (item.pro == true) proItemCount += 1
                            val itemData = BackgroundDataModel2(item, item.origin)
                            val itemViewState = DownloadableItemViewState(itemData, null, false, emptyItemState)
                            itemViewStates.add(itemViewState)
                        }

                    val categoryViewState = BackgroundCategoryViewState(categoryTitle, categoryId, itemViewStates)
                    viewStates.add(categoryViewState)
                }
            }

        // This method runs inside map on the io thread, so the count is handed to viewModelScope
        // and may publish apart from the view state it belongs to.
        viewModelScope.launch {
            mutableProItemCount.emit(proItemCount)
        }

        return BackgroundViewState(viewStates)
    }

    fun hideLoading() {
        loadingLiveData.value = false
    }

    // region Selection Logic

    fun getCategoryItems(categoryId: Int): List<BackgroundItemViewState>? {
        return mutableViewState.value
            ?.categories
            ?.find { it.categoryId == categoryId }
            ?.items
    }

    /**
     * Maps a category index to its id; an index out of range, such as -1 from findCategoryIndex,
     * yields 999999.
     */
    private fun getCategoryPosition(position: Int): Int {
        return mutableViewState.value
            ?.categories
            ?.getOrNull(position)
            ?.categoryId
            ?: 999999
    }

    /**
     * Index of the first category holding an item with this background id, or -1 when the id is
     * null, no data is loaded or nothing matches.
     */
    private fun findCategoryIndex(backgroundId: String?): Int {

        if (backgroundId == null) return -1
        val categories = mutableViewState.value?.categories ?: return -1

        for ((index, category) in categories.withIndex()) {
            val foundItem = category
                .items
                .any { it.backgroundDataModel?.backgroundItem?.backgroundId == backgroundId }
            if (foundItem) return index
        }

        return -1
    }

    /**
     * Returns "Not found" when nothing is selected or the stored index is out of range.
     */
    fun getSelectedBackgroundId(): String {
        return getCategoryItems(selectedCategoryId)
            ?.getOrNull(selectedItemIndex)
            ?.backgroundDataModel
            ?.backgroundItem
            ?.backgroundId
            ?: "Not found"
    }

    /**
     * A zh_CN locale gives "zh-CN", any other Chinese locale such as zh_HK gives "zh-TW", and
     * en_US gives "en". The default name is used when the list is null, no code matches, or the
     * matched name is null.
     */
    private fun getLocalizedCategoryName(categoryTitles: List<BackgroundCategoryTitle>?, defaultName: String): String {
        val currentCode = if (language == "zh") {
            val isChina = country == "CN"
            if (isChina) "zh-CN" else "zh-TW"
        } else{
            language
        }

        categoryTitles ?: return defaultName
        val currentTitle = categoryTitles.find { it.code == currentCode } ?: return defaultName
        return currentTitle.name ?: defaultName
    }

    private fun restoreSelection(segmentationFragmentSavedState: SegmentationFragmentSavedState) {

        val backgroundId = segmentationFragmentSavedState.backgroundId
        if (backgroundId.isNullOrEmpty()) return

        val categories = mutableViewState.value?.categories ?: return

        var resultItemIndex = -1
        var resultCategoryId = -1
        var resultItem: BackgroundItemViewState? = null

        // The loop does not stop at a match, so if the id is in several categories the last one
        // wins here, while findCategoryIndex used the first.
        categories.forEach { categoryViewState ->

            val items = categoryViewState.items
            val itemIndex = items.indexOfFirst {
                it.backgroundDataModel?.backgroundItem?.backgroundId == backgroundId
            }

            if (itemIndex != -1) {
                resultItemIndex = itemIndex
                resultCategoryId = categoryViewState.categoryId
                resultItem = items.getOrNull(itemIndex)
            }
        }

        val resultItemViewState = resultItem ?: return
        // Passing true keeps the loading flag off and marks the resulting scroll state as coming
        // from saved state.
        selectBackgroundItem(resultCategoryId, resultItemIndex, resultItemViewState, true)
        // Decodes the saved custom image after the selection exists, so setCustomBitmap finds the
        // custom item and reloads it.
        loadCustomBitmap(segmentationFragmentSavedState.customBitmapPath)
    }

    /**
     * True only when the selected item is the remove-background item.
     */
    fun isProItemSelected(): Boolean {
        val item = getCategoryItems(selectedCategoryId)?.getOrNull(selectedItemIndex)
        return item is RemoveBackgroundItemViewState
    }

    /**
     * Reads the flag from the last scroll state; false before any state has been emitted.
     */
    fun isScrollCompleted(): Boolean {
        return scrollState.value?.isSelectedPro ?: false
    }

    // endregion

    // region Item Load Logic

    private fun loadAssetBackground(assetItem: DownloadableItemViewState) {
        // Each emission from the loader reaches updateCategoryItem on the main thread.
        val observable = assetLoader
            .loadSegmentedState(assetItem.backgroundDataModel.backgroundItem)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        disposables.add(
            observable.subscribe { updateCategoryItem(it) }
        )
    }

    private fun loadOriginalBackground(customItem: CustomBackgroundItemViewState) {
        val observable = originalLoader
            .loadResultState(customItem.backgroundDataModel.backgroundItem)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        disposables.add(
            observable.subscribe { updateCategoryItem(it) }
        )
    }

    private fun loadRemoteBackground(downloadableItem: DownloadableItemViewState) {
        val observable = remoteLoader
            .loadCombinedState(downloadableItem.backgroundDataModel.backgroundItem)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        disposables.add(
            observable.subscribe { updateCategoryItem(it) }
        )
    }

    private fun loadCustomBackground(removeBackgroundItem: RemoveBackgroundItemViewState) {
        val observable = customLoader
            .loadProgressState(removeBackgroundItem.backgroundDataModel.backgroundItem)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        disposables.add(
            observable.subscribe { updateCategoryItem(it) }
        )
    }

    /**
     * Stores the result on the matching item in place and re-emits the whole category, with
     * position -1 if no id matched. The selection is only published once the load is complete and
     * the item is still the selected one. A slow load for an item picked earlier therefore does
     * not override a newer choice.
     */
    private fun updateCategoryItem(backgroundLoadResult: BackgroundState) {
        val categoryId = backgroundLoadResult.backgroundItem?.categoryId ?: return
        val categoryItems = getCategoryItems(categoryId) ?: return

        var itemPosition = -1

        categoryItems.forEachIndexed { index, oldItem ->
            if (oldItem.backgroundDataModel.backgroundItem.backgroundId == backgroundLoadResult.backgroundItem?.backgroundId) {
                oldItem.backgroundLoadResult = backgroundLoadResult
                itemPosition = index
            }
        }

        mutableItems.value = ImageBackgroundViewState(
            categoryId,
            itemPosition,
            categoryItems
        )

        if (backgroundLoadResult.isCompleted()) {
            if (itemPosition == selectedItemIndex && selectedCategoryId == categoryId) {
                val categoryItem = categoryItems.getOrNull(itemPosition) ?: return
                mutableSelection.value = BackgroundItemSelection(
                    categoryId,
                    categoryItem
                )
            }
        }
    }

    /**
     * Decodes with the argument 1200 off the main thread. A decode failure goes to the empty
     * handler and leaves the custom item unchanged.
     */
    private fun loadCustomBitmap(customBitmapPath: String?) {
        val path = customBitmapPath ?: return
        val observable = Single
            .fromCallable { decodeBitmapFromPath(path, 1200) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        disposables.add(
            observable.subscribe(
                { bitmap -> setCustomBitmap(bitmap) },
                {}
            )
        )
    }

    fun setCustomBitmap(bitmap: Bitmap) {
        // Searches only the first category, because createBackgroundViewState puts the custom item
        // there.
        val customBackgroundItemViewState = mutableViewState
            .value
            ?.categories
            ?.firstOrNull()
            ?.items
            ?.firstOrNull { it is CustomBackgroundItemViewState }

        // The bitmap goes on the item's own background item, which the reload below hands on in
        // its result, whether or not the item has a load result yet.
        customBackgroundItemViewState
            ?.backgroundDataModel
            ?.backgroundItem
            ?.customBitmap = bitmap

        // The type check also skips the reload when no custom item was found.
        if (customBackgroundItemViewState is CustomBackgroundItemViewState) {
            loadOriginalBackground(customBackgroundItemViewState)
        }
    }

    // endregion

    // region Item Selection Logic

    fun selectBackgroundItem(
        categoryId: Int,
        itemPosition: Int,
        backgroundItemViewState: BackgroundItemViewState,
        fromSaveState: Boolean = false
    ) {

        // Tapping the already selected item does nothing, except for the custom item, which
        // reloads so a newly set bitmap is picked up.
        if (itemPosition == selectedItemIndex &&
            selectedCategoryId == categoryId &&
            backgroundItemViewState !is CustomBackgroundItemViewState
        ) return

        // A missing id is logged as the text "null".
        SegmentationEvents.logBackgroundSelected(
            backgroundId = backgroundItemViewState.backgroundDataModel?.backgroundItem?.backgroundId.toString()
        )

        // Runs before any loader starts, so the selection indices are current by the time results
        // reach updateCategoryItem.
        updateSelectedCategory(categoryId, itemPosition, fromSaveState)

        when (backgroundItemViewState) {
            is CustomBackgroundItemViewState -> {
                loadOriginalBackground(backgroundItemViewState)
                loadingLiveData.value = !fromSaveState
            }

            is DownloadableItemViewState -> when (backgroundItemViewState.origin) {
                Origin.ASSET -> loadAssetBackground(backgroundItemViewState)
                Origin.REMOTE -> loadRemoteBackground(backgroundItemViewState)
                else -> {}
            }

            is RemoveBackgroundItemViewState -> loadCustomBackground(backgroundItemViewState)
        }
    }

    /**
     * Moving from item 3 in category A to item 0 in category B emits two states. The first is (A,
     * old 3, new -1, false) to clear A, and the second is (B, old -1, new 0, fromSaveState). The
     * old index comes from the isSelected flags, not from selectedItemIndex.
     */
    private fun updateSelectedCategory(
        categoryId: Int,
        itemPosition: Int,
        fromSaveState: Boolean
    ) {

        if (selectedCategoryId != categoryId) {

            val oldCategoryItems = getCategoryItems(selectedCategoryId)
            if (oldCategoryItems != null) {
                val oldSelectedItem = oldCategoryItems.indexOfFirst { it.isSelected }
                oldCategoryItems.getOrNull(oldSelectedItem)?.isSelected = false
                mutableScrollState.value = BackgroundSelectionState(
                    selectedCategoryId,
                    ImageBackgroundViewState(selectedCategoryId, -1, oldCategoryItems),
                    oldSelectedItem,
                    -1,
                    false
                )
            }
        }

        // Set before the lookup below. If that lookup fails, the category changes but
        // selectedItemIndex keeps its old value.
        selectedCategoryId = categoryId
        val newCategoryItems = getCategoryItems(categoryId) ?: return
        val newSelectedItemPosition = newCategoryItems.indexOfFirst { it.isSelected }
        selectedItemIndex = itemPosition

        newCategoryItems.forEachIndexed { index, newItem ->
            newItem.isSelected = index == itemPosition
        }

        mutableScrollState.value = BackgroundSelectionState(
            categoryId,
            ImageBackgroundViewState(categoryId, -1, newCategoryItems),
            newSelectedItemPosition,
            selectedItemIndex,
            fromSaveState
        )
    }

    // endregion

    private fun updateViewState(
        segmentationFragmentSavedState: SegmentationFragmentSavedState,
        backgroundViewState: BackgroundViewState
    ) {
        // Stored first, because findCategoryIndex, getCategoryPosition and restoreSelection all
        // read mutableViewState.
        mutableViewState.value = backgroundViewState

        // If the saved id is missing or absent, the index is -1, so the pager gets -1 and
        // selectedCategoryId becomes 999999 until restoreSelection or a tap changes it.
        val categoryIndex = findCategoryIndex(segmentationFragmentSavedState.backgroundId)
        selectedCategoryId = getCategoryPosition(categoryIndex)

        mutablePagerState.value = BackgroundCategoryPagerViewState(
            categoryIndex,
            backgroundViewState.categories.map {
                BackgroundCategoryPagerItemViewState(
                    it.title,
                    it.categoryId
                )
            }
        )

        restoreSelection(segmentationFragmentSavedState)
    }

    /**
     * Disposes both subscription containers and the cache, so no loader result arrives after the
     * view model is gone.
     */
    override fun onCleared() {
        disposables.dispose()
        dataDisposables.disposeSafely()
        dataCache.destroy()
        super.onCleared()
    }

}
