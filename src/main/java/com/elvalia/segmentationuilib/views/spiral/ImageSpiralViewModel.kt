/*
 * Loads shape categories once, turns them into per-category item states, and tracks which shape is
 * selected in which category for a spiral picker. The init chain fetches the shape response
 * through a cached fetcher, maps it to categories, and on the main thread stores them, posts the
 * pager state and reselects the shape named in the saved fragment state. Selecting a shape
 * rewrites the isSelected flags in place, emits spiral state, and starts an asset or remote shape
 * load. Events from that load update the matching item and may emit the final selection. The
 * category list in mutableCategories is the shared store every lookup reads, and its items are
 * mutated in place rather than replaced.
 */
package com.elvalia.segmentationuilib.views.spiral

import analytics.SegmentationEvents
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.elvalia.segmentationuilib.SegmentationFragmentSavedState
import com.elvalia.segmentationuilib.views.main.model.Origin
import com.elvalia.segmentationuilib.views.spiral.japper.ShapeCategoryTitle
import com.elvalia.segmentationuilib.views.spiral.japper.ShapeResponse
import com.elvalia.segmentationuilib.views.spiral.japper.ShapesDataLoader
import com.elvalia.segmentationuilib.views.spiral.selection.pager.model.SpiralCategoryPagerItemViewState
import data.fetch.CachedFetcher
import app.files.FileBoxProvider
import app.files.PreferenceStoreConfig
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.CompositeDisposable as CompositeDisposable3
import io.reactivex.schedulers.Schedulers
import app.segmentation.SegmentationLoader2
import pagerstate.SpiralCategoryPagerViewState
import app.resource2.Resource
import rxutil.disposeSafely
import app.segmentation.view.ShapeSegmentationCombiner
import app.segmentation.view.ShapeSegmentationMapper
import app.segmentation.view.ShapeState
import spiral.model.ShapeOrigin
import shapes.ShapeLayerMapper
import spiralitem.SpiralCategory
import spiralitems.SpiralItemViewState
import spiralstate.SpiralSelection
import spiralstate.SpiralViewState
import java.util.Locale

/**
 * Holds and transforms shape items for the spiral view.
 */
class ImageSpiralViewModel(
    segmentationLoader: SegmentationLoader2,
    segmentationFragmentSavedState: SegmentationFragmentSavedState,
    app: Application
) : AndroidViewModel(app) {

    /**
     * One file box backs both the image fetcher and the shape layer mapper, so fetched images and
     * shape layers share the same cache.
     */
    private val segmentationCache = FileBoxProvider.create(app, PreferenceStoreConfig.createDefault())

    private val imageLoader = CachedFetcher.Builder(app)
        .setFileBox(segmentationCache)
        .build()

    /**
     * Language and country are read once at construction, so a later locale change is not picked
     * up by resolveCategoryName.
     */
    private val language = Locale.getDefault().language
    private val country = Locale.getDefault().country

    private val shapesDataLoader = ShapesDataLoader(imageLoader)
    private val shapeRepository = ShapeLayerMapper(segmentationCache)
    /**
     * Both requesters share the segmentation loader; the remote one also pulls shape data through
     * the shape layer mapper.
     */
    private val assetShapeRequester = ShapeSegmentationMapper(segmentationLoader = segmentationLoader)
    private val remoteShapeRequester = ShapeSegmentationCombiner(
        segmentationLoader = segmentationLoader,
        shapesDataDownloader = shapeRepository
    )

    /**
     * Holds the per-selection shape load subscriptions as an RxJava 2 container; the init load is
     * kept apart in dataDisposables, an RxJava 3 container.
     */
    private val disposables = CompositeDisposable()

    private val dataDisposables = CompositeDisposable3()

    private val mutableCategoryUpdates = MutableLiveData<ImageSpiralViewState>()
    val categoryUpdates: LiveData<ImageSpiralViewState> = mutableCategoryUpdates

    private val mutableSpiralState = MutableLiveData<SpiralViewState>()
    val spiralState: LiveData<SpiralViewState> = mutableSpiralState

    private val mutableShapeSelection = MutableLiveData<SpiralSelection>()
    val shapeSelection: LiveData<SpiralSelection> = mutableShapeSelection

    /**
     * -1 means no item selected; the value is an index into the shapes of selectedCategoryId, not
     * a position across categories.
     */
    var selectedItemIndex: Int = -1
        private set

    /**
     * Not exposed; this is the list every lookup in this class reads, and only
     * applyShapesViewState fills it.
     */
    private val mutableCategories = MutableLiveData<ShapesViewState>()

    private val mutablePagerState = MutableLiveData<SpiralCategoryPagerViewState>()
    val pagerState: LiveData<SpiralCategoryPagerViewState> = mutablePagerState

    /**
     * Number of pro shapes over all categories of the last mapped response.
     */
    private val mutableProItemCount = MutableStateFlow(0)
    val proItemCount = mutableProItemCount.asStateFlow()

    var selectedCategoryId: Int = 0
        private set

    /**
     * Load shapes and transform them to view state for spiral view.
     */
    init {
        // Loading resources are dropped, so only settled results are mapped; a resource whose data
        // is null maps to an empty category list.
        dataDisposables.add(
            shapesDataLoader.loadShapesData()
                .filter { isNotLoading(it) }
                .map { createShapesViewState(it) }
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe { viewState ->
                    applyShapesViewState(
                        segmentationFragmentSavedState, viewState
                    )
                }
        )
        // The load result is handed to the main thread through observeOn, so it normally lands
        // after init has finished, and applyShapesViewState then overwrites this value.
        selectedCategoryId = -99999
    }

    /**
     * Returns the index of the first category holding the shape, or -1 when the id is null,
     * nothing is loaded or no category holds it.
     */
    private fun findCategoryIndexByShapeId(shapeId: String?): Int {
        if (shapeId == null) return -1
        val categories = mutableCategories.value?.categories ?: return -1

        categories.forEachIndexed { index, category ->
            val shapeIndex = category.shapeItems.indexOfFirst { it.shapeOrigin.shape.shapeId == shapeId }
            if (shapeIndex != -1) {
                return index
            }
        }
        return -1
    }

    private fun resolveCategoryName(titles: List<ShapeCategoryTitle>?, fallback: String): String {
        // For example, zh with CN looks for a zh-CN title, zh with TW or any other country looks
        // for zh-TW, and en looks for an en title; a missing title falls back to the category
        // name, or an empty string.
        return if (language == "zh") {
            val targetCode = if (country == "CN") "zh-CN" else "zh-TW"
            titles?.firstOrNull { it.code == targetCode }?.name ?: fallback
        } else {
            titles?.firstOrNull { it.code == language }?.name ?: fallback
        }
    }

    private fun selectInitialShape(segmentationFragmentSavedState: SegmentationFragmentSavedState) {
        val shapeId = segmentationFragmentSavedState.shapeId
        // A null or empty saved id leaves every item unselected.
        if (shapeId == null || shapeId == "") return

        val categories = mutableCategories.value?.categories ?: return

        var updatedCategoryId = -1
        var updatedItemIndex = -1
        var updatedViewState: SpiralItemViewState? = null

        // The loop does not stop at a match, so the last category holding the id wins, while
        // findCategoryIndexByShapeId returns the first; they agree when each shape id occurs in
        // one category.
        categories.forEach { category ->
            val itemIndex = category.shapeItems.indexOfFirst { it.shapeOrigin.shape.shapeId == shapeId }
            if (itemIndex != -1) {
                updatedCategoryId = category.categoryId
                updatedViewState = category.shapeItems.getOrNull(itemIndex)
                updatedItemIndex = itemIndex
            }
        }
        updatedViewState?.let { nonNullViewState ->
            selectShape(
                updatedCategoryId,
                updatedItemIndex,
                nonNullViewState,
                animate = true
            )
        }
    }

    private fun isNotLoading(it: Resource<ShapeResponse>): Boolean {
        return !it.isLoading
    }

    private fun applyShapesViewState(
        segmentationFragmentSavedState: SegmentationFragmentSavedState,
        viewState: ShapesViewState
    ) {
        mutableCategories.value = viewState

        //Pager update must be taken before selecting shape. Shape selection is dependent to pager update.
        val firstCategoryIndex = findCategoryIndexByShapeId(segmentationFragmentSavedState.shapeId)

        // When the saved shape is not found, the index is -1, getCategoryIdAt falls back to 999999
        // and the pager receives -1 as its index.
        selectedCategoryId = getCategoryIdAt(firstCategoryIndex)
        mutablePagerState.value = SpiralCategoryPagerViewState(firstCategoryIndex, viewState.categories.map {
            SpiralCategoryPagerItemViewState(it.categoryName, it.categoryId)
        })

        // selectedCategoryId already matches the found category here, so updateSelection skips its
        // deselect branch; on the first load selectedItemIndex is still -1, so the guard in
        // selectShape lets the call through.
        selectInitialShape(segmentationFragmentSavedState)
    }

    /**
     * Transform response to view state and get list of shapes for view.
     */
    private fun createShapesViewState(resource: Resource<ShapeResponse>): ShapesViewState {
        // Counts pro shapes across every category, e.g. categories with 3 and 2 pro shapes give 5;
        // a response without data gives 0.
        var proItemCount = 0
        val categories = resource.data?.categories?.map { spiralCategory ->

            val categoryName = resolveCategoryName(
                titles = spiralCategory.shapeCategoryTitleTranslates,
                fallback = spiralCategory.name ?: ""
            )
            val categoryId = spiralCategory.id
            // A category with null shapes is still listed, with no items.
            val shapes = spiralCategory.shapes ?: emptyList()

            val shapeViewStates = shapes.map { shape ->
                if (shape.pro == true) {
                    proItemCount++
                }
                val shapeOrigin = ShapeOrigin(shape, shape.origin)
                // Items are built fresh for each response, so selection or shape state on items
                // from an earlier response is not carried over.
                SpiralItemViewState(shapeOrigin, null, false)
            }

            SpiralCategory(categoryName, categoryId, shapeViewStates)
        } ?: emptyList()

        // The total reaches proItemCount through a coroutine in viewModelScope rather than
        // directly from this mapping step.
        viewModelScope.launch {
            mutableProItemCount.emit(proItemCount)
        }

        return ShapesViewState(categories)
    }

    fun getSelectedShapeId(): String {
        val updatedItems = getCategoryShapes(selectedCategoryId)
        // Returns the literal Not found when the category is unknown or selectedItemIndex is -1 or
        // out of range.
        return updatedItems?.getOrNull(selectedItemIndex)?.shapeOrigin?.shape?.shapeId ?: "Not found"
    }

    private fun getCategoryIdAt(index: Int): Int {
        // Looks up by list position, not by category id.
        mutableCategories.value?.categories?.getOrNull(index)?.let { categories ->
            return categories.categoryId
        }

        // Any index without a category, including -1, falls back to 999999.
        return 999999
    }

    fun getCategoryShapes(categoryId: Int): List<SpiralItemViewState>? {
        val categories = mutableCategories.value?.categories ?: return null
        // Returns the live item list held in mutableCategories, so changes made through it change
        // the shared store; null when nothing is loaded or no category has that id.
        val category = categories.firstOrNull { it.categoryId == categoryId } ?: return null
        return category.shapeItems
    }

    fun isSelectedPro(): Boolean {
        // False until updateSelection has posted a spiral state.
        return mutableSpiralState.value?.isSelectedItemPro ?: false
    }

    fun loadAssetShape(item: SpiralItemViewState) {
        // Each call adds one subscription; earlier loads keep running until onCleared disposes
        // them, and their events all go to onShapeEvent on the main thread.
        disposables.add(
            assetShapeRequester.observeShape(item.shapeOrigin.shape)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    onShapeEvent(event)
                }
        )
    }

    fun loadRemoteShape(item: SpiralItemViewState) {
        disposables.add(
            remoteShapeRequester.observeShape(item.shapeOrigin.shape)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    onShapeEvent(event)
                }
        )
    }

    /**
     * Looks up the category containing the event's shape and updates the matching item.
     */
    private fun onShapeEvent(event: ShapeState) {
        // This local shadows the selectedCategoryId property; the property is reached below
        // through this@ImageSpiralViewModel.
        val selectedCategoryId = event.shape?.categoryId ?: return
        val shapes = getCategoryShapes(selectedCategoryId) ?: return

        var changedIndex = -1
        var changedItem: SpiralItemViewState? = null

        // Every matching item is updated in place; if several match, changedIndex ends at the last
        // one, and it stays -1 when none match, yet the category update is still emitted.
        shapes.forEachIndexed { index, spiralItemViewState ->
            if (spiralItemViewState.shapeOrigin.shape.shapeId == event.shape?.shapeId) {
                spiralItemViewState.updateShapeState(event)
                changedIndex = index
                changedItem = spiralItemViewState
            }
        }

        // Emit the category update
        mutableCategoryUpdates.value = ImageSpiralViewState(selectedCategoryId, changedIndex, shapes)

        // If the event flag is set and the changed item is the selected one in the selected category, emit selected shape event
        val nonNullChangedItem = changedItem
        // E.g. with category 4, index 2 selected, a completed event for the shape at index 2 of
        // category 4 emits a selection, while the same event for category 5 emits only the
        // category update.
        if (nonNullChangedItem != null && event.isCompleted && changedIndex == selectedItemIndex && this@ImageSpiralViewModel.selectedCategoryId == selectedCategoryId) {
            mutableShapeSelection.value = SpiralSelection(
                categoryId = selectedCategoryId,
                data = nonNullChangedItem
            )
        }
    }

    /**
     * Selects shape for [categoryId] category, [itemIndex] shape position and populates all items in
     * the view state to handle selection toggle.
     */
    fun selectShape(
        categoryId: Int,
        itemIndex: Int,
        spiralItemViewState: SpiralItemViewState,
        animate: Boolean = false
    ) {
        // Picking the current item again does nothing: no log, no selection update and no new
        // load.
        if (itemIndex == selectedItemIndex && this.selectedCategoryId == categoryId) {
            return
        }

        SegmentationEvents.logShapeSelected(spiralItemViewState.shapeOrigin.shape.shapeId.toString())

        updateSelection(categoryId, itemIndex, animate)

        // Items of any other origin are selected but start no load.
        when (spiralItemViewState.origin) {
            Origin.ASSET -> loadAssetShape(spiralItemViewState)
            Origin.REMOTE -> loadRemoteShape(spiralItemViewState)
            else -> {}
        }
    }

    fun updateSelection(
        categoryId: Int,
        itemIndex: Int,
        animate: Boolean
    ) {
        // E.g. moving from item 2 of category 3 to item 4 of category 5 first clears item 2 and
        // emits a state for category 3 with changedIndex 2 and no scroll, then handles category 5.
        if (this.selectedCategoryId != categoryId) {
            // Deselect the previous category and return the changed index
            val previousCategoryShapes = getCategoryShapes(selectedCategoryId)
            if (previousCategoryShapes != null) {
                val previousChangedIndex = previousCategoryShapes.indexOfFirst { it.isSelected }

                previousCategoryShapes.getOrNull(previousChangedIndex)?.isSelected = false

                mutableSpiralState.value = SpiralViewState(
                    selectedCategoryId = this.selectedCategoryId,
                    spiralCategoryUpdate = ImageSpiralViewState(
                        this.selectedCategoryId,
                        -1,
                        previousCategoryShapes
                    ),
                    changedIndex = previousChangedIndex,
                    initialScrollIndex = -1,
                    animateScroll = false
                )
            }
        }
        // Set before the lookup, so for an unknown category the function returns with the category
        // changed but selectedItemIndex unchanged.
        this.selectedCategoryId = categoryId
        // Find the item that was selected before in this category
        val shapes = getCategoryShapes(selectedCategoryId) ?: return
        // Read before the flags are rewritten, so this is the previous selection in this category,
        // or -1, letting the view refresh the old cell.
        val changedIndex = shapes.indexOfFirst { it.isSelected }

        // Update the selection item index
        selectedItemIndex = itemIndex

        // Leaves exactly one selected item when itemIndex is in range, and none when it is not.
        shapes.forEachIndexed { index, spiralItemViewState ->
            spiralItemViewState.isSelected = index == selectedItemIndex
        }

        mutableSpiralState.value =
            SpiralViewState(
                selectedCategoryId,
                ImageSpiralViewState(categoryId, -1, shapes),
                changedIndex = changedIndex,
                initialScrollIndex = selectedItemIndex,
                animateScroll = animate
            )
    }

    /**
     * Disposes the shape loads and the initial load, then destroys the image fetcher before the
     * base cleanup.
     */
    override fun onCleared() {
        disposables.dispose()
        dataDisposables.disposeSafely()
        imageLoader.destroy()
        super.onCleared()
    }
}
