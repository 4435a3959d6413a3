/*
 * Drives an image-editing screen that layers four effect groups (filter, glitch, overlay and
 * adjust) over one source bitmap. initialize picks the bitmap: it uses the one passed in, or else
 * decodes the file named in the saved state. It publishes that bitmap with a square thumbnail
 * through bitmapState, and only then calls startObserving. That method subscribes to each
 * controller's state stream and copies every emission into a LiveData. On Idle events it applies
 * the saved presets, and on selection events it records the selected item and publishes a combined
 * render state. The public select, cancel and update calls forward UI actions to the controllers,
 * and buildPresetFilterConfig turns the recorded selections back into a preset config.
 */
package com.elvalia.imagefilterlib.viewmodel

import com.elvalia.imagefilterlib.R
import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.elvalia.android_core.bitmapsaver.ImageFileExtension
import com.elvalia.imagefilterlib.BitmapState
import com.elvalia.imagefilterlib.FilterGroupViewState
import com.elvalia.imagefilterlib.FilterState
import com.elvalia.imagefilterlib.FilterTabConfig
import com.elvalia.imagefilterlib.ImageFilterFragmentSavedState
import com.elvalia.imagefilterlib.ImageFilterFragmentViewState
import com.elvalia.imagefilterlib.PresetFilter
import com.elvalia.imagefilterlib.PresetFilterConfig
import adjust.AdjustItemViewState
import adjust.AdjustViewModel
import app.list.updates.ListUpdate
import adjustlist.AdjustListViewState
import bitmapsaver.BitmapSaveRequest
import bitmapsaver.BitmapSaver
import extensions.addDisposable
import extensions.disposeAll
import app.files.FileBoxProvider
import app.files.PreferenceStoreConfig
import filter.ui.FilterController
import zenlania.background.selectionevent.SelectionEvent
import filter.list.FilterItemState
import filter.list.FilterListViewState
import glitch.GlitchViewModel
import list.event.ItemEvent
import app.glitch.GlitchFilterItemViewState
import app.glitch.GlitchListViewState
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import overlay.OverlayPresenter
import app.listevent.ListEvent
import app.overlay.OverlayItemViewState
import app.overlay.OverlayListViewState
import app.filter.FilterRepository

class ImageFilterFragmentViewModel(app: Application) : AndroidViewModel(app) {
    /**
     * Assigned first thing in initialize and read by every Idle handler in startObserving; reading
     * it before initialize runs throws UninitializedPropertyAccessException.
     */
    private lateinit var imageFilterFragmentSavedState: ImageFilterFragmentSavedState

    /**
     * Last selected item reported by each stream; stays null until that stream sends a selection
     * event, and a null here becomes a null preset in buildPresetFilterConfig.
     */
    private var filterItemState: FilterItemState? = null
    private var glitchItemState: GlitchFilterItemViewState? = null
    private var overlayItemState: OverlayItemViewState? = null

    /**
     * Collects every Rx subscription made here, including pending bitmap saves, so that onCleared
     * can end them all at once.
     */
    private val disposables = CompositeDisposable()

    /**
     * Lazy, so a BitmapSaver is only built when saveBitmapToFile first runs, which happens only
     * when initialize receives a usable bitmap.
     */
    private val bitmapSaver by lazy {
        BitmapSaver(app)
    }

    /**
     * One file cache shared by the filter, glitch and overlay controllers; onCleared destroys it
     * after those controllers are released.
     */
    private val bitmapCache = FileBoxProvider.create(app, PreferenceStoreConfig.createDefault())

    private var filterTabConfig: FilterTabConfig =
        FilterTabConfig.createDefault()

    /**
     * Whole adjust list from the latest adjust SelectionChanged, ItemChanged or Ready event; while
     * it is empty, buildPresetFilterConfig produces no adjust presets.
     */
    private var adjustItems: List<AdjustItemViewState> = ArrayList()

    /**
     * A single FilterRepository is passed to all four controllers; its proCount is exposed through
     * getProgressFlow and it is released in onCleared.
     */
    private val progressProvider = FilterRepository(app.applicationContext)

    // Filter
    val filterController: FilterController by lazy {
        FilterController(app.applicationContext, progressProvider, bitmapCache)
    }

    /**
     * Receives every filter emission unchanged, Idle ones included, before any event handling.
     */
    private val filterResult = MutableLiveData<FilterListViewState>()

    // Glitch
    val glitchController: GlitchViewModel by lazy {
        GlitchViewModel(app.applicationContext, progressProvider, bitmapCache)
    }

    private val glitchResult = MutableLiveData<GlitchListViewState>()

    // Overlay
    val overlayController: OverlayPresenter by lazy {
        OverlayPresenter(app.applicationContext, progressProvider, bitmapCache)
    }

    private val overlayResult = MutableLiveData<OverlayListViewState>()

    // Adjust
    val adjustController: AdjustViewModel by lazy {
        AdjustViewModel(progressProvider)
    }

    private val adjustResult = MutableLiveData<AdjustListViewState>()

    // Render
    private val renderState = MutableLiveData<ImageFilterFragmentViewState>().apply {
        // Starts from an empty view state so observers get a value at once, and so
        // resetRenderState has something to copy before any selection event.
        value = ImageFilterFragmentViewState.empty()
    }

    // Bitmap
    private val mutableBitmapState = MutableLiveData<BitmapState>().apply { value = BitmapState.Initial }
    /**
     * Moves from Initial to Error or Success inside initialize; observers get this read-only view.
     */
    private val bitmapState: LiveData<BitmapState> = mutableBitmapState

    fun initialize(bitmap: Bitmap?, savedState: ImageFilterFragmentSavedState) {
        imageFilterFragmentSavedState = savedState

        // viewModelScope runs on the main dispatcher, so the LiveData assignments below happen on
        // the main thread, and the work is cancelled when the view model is cleared.
        viewModelScope.launch {
            // A null or recycled bitmap falls back to the file saved earlier by saveBitmapToFile,
            // whose path is kept in the saved state.
            val finalBitmap = if (bitmap == null || bitmap.isRecycled) {
                val cacheImagePath = savedState.cachedImagePath

                // With no cached path there is nothing to recover, so the state becomes Error and
                // no stream is ever subscribed.
                if (cacheImagePath.isNullOrEmpty()) {
                    mutableBitmapState.value = BitmapState.Error
                    return@launch
                }

                // Decoding runs on IO; BitmapFactory.decodeFile returns null when the file is
                // missing or can't be decoded, which the next check turns into Error.
                val cacheBitmap = withContext(Dispatchers.IO) {
                    BitmapFactory.decodeFile(savedState.cachedImagePath)
                }

                if (cacheBitmap == null || cacheBitmap.isRecycled) {
                    mutableBitmapState.value = BitmapState.Error
                    return@launch
                }

                val smallBitmap = withContext(Dispatchers.IO) {
                    createThumbnail(cacheBitmap)
                }

                mutableBitmapState.value = BitmapState.Success(
                    bitmap = cacheBitmap,
                    bitmapSmall = smallBitmap
                )

                // Called only after Success is set, so the Idle handlers in startObserving find
                // the bitmap when they build previews.
                startObserving()

                // Returns early so an image that was read from the cache file is not saved again.
                return@launch
            } else {
                bitmap
            }

            val smallBitmap = withContext(Dispatchers.IO) {
                createThumbnail(finalBitmap)
            }

            mutableBitmapState.value = BitmapState.Success(
                bitmap = finalBitmap,
                bitmapSmall = smallBitmap
            )

            // Saving runs in the background and may finish after startObserving; it records the
            // file path so a later initialize without a bitmap can recover.
            saveBitmapToFile(finalBitmap, savedState)

            startObserving()
        }
    }

    private fun startObserving() {
        // The saved filter preset is set on the controller before its stream is subscribed.
        filterController.presetFilter = imageFilterFragmentSavedState.presetFilterConfig.filterPreset

        // Each stream is subscribed on io and observed on the main thread, because setting
        // LiveData.value off the main thread throws.
        disposables.addDisposable(filterController
            .stateFlowable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { filterViewState ->
                filterResult.value = filterViewState

                // Filter events map to render states: Idle applies presets, SelectionChanged gives
                // an item state, ItemSelected gives the none state, ItemUpdatedByUser gives a
                // layer state, and ItemReady gives an item state that is not user-set.
                when (val uiUpdateEvent = filterViewState.filterListUpdateEvent) {
                    SelectionEvent.Idle -> {
                        // Applies the saved preset and builds previews from the full bitmap,
                        // whatever bitmapOrNull returns for the current bitmap state.
                        filterController.applyPresetFilter(imageFilterFragmentSavedState.presetFilterConfig.filterPreset)
                        filterController.updatePreview(bitmapState.value?.bitmapOrNull())
                    }
                    is SelectionEvent.SelectionChanged -> {
                        // The field is updated before snapshotFilterState is called, so the
                        // published group state already holds the new selection.
                        filterItemState = filterViewState.getSelectedFilterItem()

                        renderState.value = ImageFilterFragmentViewState(
                            filterState = FilterState.FilterItemState(
                                isUserSet = uiUpdateEvent.fromUser
                            ),
                            imageFilterMetaData = filterViewState.filterMetaData,
                            filterGroupViewState = snapshotFilterState()
                        )
                    }
                    is SelectionEvent.ItemSelected -> {
                        filterItemState = filterViewState.getSelectedFilterItem()

                        // ItemSelected is published as FilterNoneState rather than an item state.
                        renderState.value = ImageFilterFragmentViewState(
                            filterState = FilterState.FilterNoneState,
                            imageFilterMetaData = filterViewState.filterMetaData,
                            filterGroupViewState = snapshotFilterState()
                        )
                    }
                    is SelectionEvent.ItemUpdatedByUser -> {
                        filterItemState = filterViewState.getSelectedFilterItem()

                        renderState.value = ImageFilterFragmentViewState(
                            filterState = FilterState.FilterLayerState(isUserSet = uiUpdateEvent.fromUser),
                            imageFilterMetaData = filterViewState.filterMetaData,
                            filterGroupViewState = snapshotFilterState()
                        )
                    }
                    is SelectionEvent.ItemReady -> {
                        filterItemState = filterViewState.getSelectedFilterItem()

                        // isUserSet is forced to false here because ItemReady carries no fromUser
                        // value in this handler.
                        renderState.value = ImageFilterFragmentViewState(
                            filterState = FilterState.FilterItemState(isUserSet = false),
                            imageFilterMetaData = filterViewState.filterMetaData,
                            filterGroupViewState = snapshotFilterState()
                        )
                    }
                    else -> {}
                }
            }
        )

        disposables.addDisposable(
            glitchController
                .getStateFlowable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { glitchListViewState ->
                    glitchResult.value = glitchListViewState

                    // Follows the same mapping as the filter stream, with ItemEvent types; the
                    // user-edit case is named ItemChangedByUser.
                    when (val updateEvent = glitchListViewState.glitchListUpdateEvent) {
                        ItemEvent.Idle -> {
                            // The glitch preset comes from the same saved config as the filter
                            // preset.
                            glitchController.applyPreset(imageFilterFragmentSavedState.presetFilterConfig.glitchPreset)
                            glitchController.applyBitmapPreviews(bitmapState.value?.bitmapOrNull())
                        }
                        is ItemEvent.SelectionChanged -> {
                            glitchItemState = glitchListViewState.selectedItem

                            renderState.value = ImageFilterFragmentViewState(
                                filterState = FilterState.GlitchItemState(
                                    isUserSet = updateEvent.fromUser
                                ),
                                imageFilterMetaData = glitchListViewState.filterMetaData,
                                filterGroupViewState = snapshotFilterState()
                            )
                        }
                        is ItemEvent.ItemSelected -> {
                            glitchItemState = glitchListViewState.selectedItem

                            renderState.value = ImageFilterFragmentViewState(
                                filterState = FilterState.GlitchNoneState,
                                imageFilterMetaData = glitchListViewState.filterMetaData,
                                filterGroupViewState = snapshotFilterState()
                            )
                        }
                        is ItemEvent.ItemChangedByUser -> {
                            glitchItemState = glitchListViewState.selectedItem

                            renderState.value = ImageFilterFragmentViewState(
                                filterState = FilterState.GlitchLayerState(updateEvent.fromUser),
                                imageFilterMetaData = glitchListViewState.filterMetaData,
                                filterGroupViewState = snapshotFilterState()
                            )
                        }
                        is ItemEvent.ItemReady -> {
                            glitchItemState = glitchListViewState.selectedItem

                            renderState.value = ImageFilterFragmentViewState(
                                filterState = FilterState.GlitchItemState(
                                    isUserSet = false
                                ),
                                imageFilterMetaData = glitchListViewState.filterMetaData,
                                filterGroupViewState = snapshotFilterState()
                            )
                        }
                        else -> {}
                    }
                }
        )

        disposables.addDisposable(
            overlayController
                .stateFlowable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { overlayListViewState ->
                    overlayResult.value = overlayListViewState

                    // Follows the same mapping again, with ListEvent types; the selected item and
                    // metadata are read through getter methods.
                    when (val updateEvent = overlayListViewState.overlayListUpdateEvent) {
                        ListEvent.Idle -> {
                            overlayController.applyPreset(imageFilterFragmentSavedState.presetFilterConfig.overlayPreset)
                            overlayController.processBitmap(bitmapState.value?.bitmapOrNull())
                        }
                        is ListEvent.SelectionChanged -> {
                            overlayItemState = overlayListViewState.getSelectedItemViewState()

                            renderState.value = ImageFilterFragmentViewState(
                                filterState = FilterState.OverlayItemState(
                                    isUserSet = updateEvent.fromUser
                                ),
                                imageFilterMetaData = overlayListViewState.getFilterMetaData(),
                                filterGroupViewState = snapshotFilterState()
                            )
                        }
                        is ListEvent.ItemSelected -> {
                            overlayItemState = overlayListViewState.getSelectedItemViewState()

                            renderState.value = ImageFilterFragmentViewState(
                                filterState = FilterState.OverlayNoneState,
                                imageFilterMetaData = overlayListViewState.getFilterMetaData(),
                                filterGroupViewState = snapshotFilterState()
                            )
                        }
                        is ListEvent.ItemUpdatedByUser -> {
                            overlayItemState = overlayListViewState.getSelectedItemViewState()

                            renderState.value = ImageFilterFragmentViewState(
                                filterState = FilterState.OverlayLayerState(updateEvent.fromUser),
                                imageFilterMetaData = overlayListViewState.getFilterMetaData(),
                                filterGroupViewState = snapshotFilterState()
                            )
                        }
                        is ListEvent.ItemReady -> {
                            overlayItemState = overlayListViewState.getSelectedItemViewState()

                            renderState.value = ImageFilterFragmentViewState(
                                filterState = FilterState.OverlayItemState(
                                    isUserSet = false
                                ),
                                imageFilterMetaData = overlayListViewState.getFilterMetaData(),
                                filterGroupViewState = snapshotFilterState()
                            )
                        }
                        else -> {}
                    }
                }
        )

        disposables.addDisposable(
            adjustController
                .getStateFlowable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { adjustListViewState ->
                    adjustResult.value = adjustListViewState

                    // Adjust differs from the other three: Idle applies the saved presets but
                    // builds no bitmap previews, and each other branch stores the whole item list
                    // instead of a single selection.
                    when (adjustListViewState.listUpdate) {
                        ListUpdate.Idle -> {
                            adjustController.applyPresets(imageFilterFragmentSavedState.presetFilterConfig.adjustPresets)
                        }
                        is ListUpdate.SelectionChanged -> {
                            adjustItems = adjustListViewState.items

                            // A selection change is published as a layer state keyed by newIndex.
                            renderState.value = ImageFilterFragmentViewState(
                                filterState = FilterState.AdjustLayerState(
                                    adjustIndex = adjustListViewState.listUpdate.newIndex,
                                    isUserSet = adjustListViewState.listUpdate.fromUser
                                ),
                                imageFilterMetaData = adjustListViewState.filterMetaData,
                                filterGroupViewState = snapshotFilterState()
                            )
                        }
                        is ListUpdate.ItemChanged -> {
                            adjustItems = adjustListViewState.items

                            // An item value change is published as an item state keyed by index.
                            renderState.value = ImageFilterFragmentViewState(
                                filterState = FilterState.AdjustItemState(
                                    adjustIndex = adjustListViewState.listUpdate.index,
                                    isUserSet = adjustListViewState.listUpdate.fromUser
                                ),
                                imageFilterMetaData = adjustListViewState.filterMetaData,
                                filterGroupViewState = snapshotFilterState()
                            )
                        }
                        is ListUpdate.Ready -> {
                            adjustItems = adjustListViewState.items

                            // Ready is published as a layer state at index with isUserSet false.
                            renderState.value = ImageFilterFragmentViewState(
                                filterState = FilterState.AdjustLayerState(
                                    adjustIndex = adjustListViewState.listUpdate.index,
                                    isUserSet = false
                                ),
                                imageFilterMetaData = adjustListViewState.filterMetaData,
                                filterGroupViewState = snapshotFilterState()
                            )
                        }
                        else -> {}
                    }
                }
        )
    }

    /**
     * Releases each controller, then the shared repository, then ends all subscriptions, and
     * destroys the shared cache just before calling super.
     */
    override fun onCleared() {
        filterController.release()
        glitchController.dispose()
        overlayController.dispose()
        adjustController.dispose()

        progressProvider.release()
        // Ends the four stream subscriptions and any bitmap save still pending.
        disposables.disposeAll()

        bitmapCache.destroy()
        super.onCleared()
    }

    fun resetFilterController() {
        filterController.scrollToSelected()
    }

    fun resetGlitchController() {
        glitchController.notifyItemChanged()
    }

    fun resetOverlayController() {
        overlayController.refreshSelection()
    }

    /**
     * Saves the bitmap as a JPG in the directory named by R.string.directory.
     */
    private fun saveBitmapToFile(
        bitmap: Bitmap,
        savedState: ImageFilterFragmentSavedState
    ) {
        disposables.addDisposable(
            bitmapSaver
                .save(BitmapSaveRequest(bitmap, ImageFileExtension.JPG, R.string.directory))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    if (result.isSuccess) {
                        // Writes the path into the same savedState object that was passed in; an
                        // unsuccessful result or an error leaves the previous path in place.
                        savedState.cachedImagePath = result.data?.path
                    }
                }, {
                    // ignore
                })
        )
    }

    fun selectAdjustItem(adjustItemViewState: AdjustItemViewState) {
        // The new adjust state comes back through the adjust subscription, which updates
        // adjustItems and renderState.
        adjustController.selectItem(adjustItemViewState, true)
    }

    fun selectFilterItem(filterItemViewState: FilterItemState) {
        // Like the other select, cancel and update calls below, this only forwards to the
        // controller; what it leads to is seen only through that controller's stream in
        // startObserving.
        filterController.applyFilterSelection(filterItemViewState)
    }

    fun cancelFilterSelection() {
        filterController.selectNone()
    }

    fun selectGlitchItem(glitchItemViewState: GlitchFilterItemViewState) {
        glitchController.selectItem(glitchItemViewState)
    }

    fun cancelGlitchSelection() {
        glitchController.clearSelection()
    }

    fun selectOverlayItem(overlayItemViewState: OverlayItemViewState) {
        overlayController.selectItem(overlayItemViewState)
    }

    fun cancelOverlaySelection() {
        overlayController.selectNoneItem()
    }

    fun setFilterTabConfig(filterTabConfig: FilterTabConfig) {
        this.filterTabConfig = filterTabConfig
    }

    fun updateAdjustItem(adjustItemViewState: AdjustItemViewState) {
        adjustController.onAdjustChanged(adjustItemViewState)
    }

    fun updateFilterItem(filterItemViewState: FilterItemState) {
        filterController.updateFilterItem(filterItemViewState)
    }

    fun updateGlitchItem(glitchItemViewState: GlitchFilterItemViewState) {
        glitchController.handleItemChange(glitchItemViewState)
    }

    fun updateOverlayItem(overlayItemViewState: OverlayItemViewState) {
        overlayController.updateItemValue(overlayItemViewState)
    }

    @Synchronized
    fun snapshotFilterState(): FilterGroupViewState {
        return FilterGroupViewState(
            filterItemViewState = filterItemState,
            glitchItemViewState = glitchItemState,
            overlayItemViewState = overlayItemState,
            adjustItemViewStateList = adjustItems
        )
    }

    /**
     * The result getters expose the mutable LiveData fields as read-only LiveData.
     */
    fun getAdjustResult(): LiveData<AdjustListViewState> = adjustResult

    fun getBitmapState() = bitmapState

    fun getFilterResult(): LiveData<FilterListViewState> = filterResult

    fun getRenderState(): LiveData<ImageFilterFragmentViewState> = renderState

    fun getGlitchResult(): LiveData<GlitchListViewState> = glitchResult

    fun getOverlayResult(): LiveData<OverlayListViewState> = overlayResult

    /**
     * Exposes the proCount of the repository shared by all four controllers.
     */
    fun getProgressFlow() = progressProvider.proCount

    // Center-crops the bitmap to a square thumbnail of at most 150px
    private fun createThumbnail(bitmap: Bitmap?): Bitmap? {
        // A null input gives a null thumbnail.
        if (bitmap == null) return null

        val maxSize = 150f

        val width = bitmap.width
        val height = bitmap.height

        // The crop square uses the shorter side, so a 400x300 image gives a 300x300 crop.
        val smallerDimension = min(width, height)

        val matrix = Matrix()

        // The translation centers the crop; for 400x300 it is (-50, 0), shifting the wider side
        // left by half the excess.
        val resizeScaleWidth = (smallerDimension - width) / 2f
        val resizeScaleHeight = (smallerDimension - height) / 2f
        matrix.setTranslate(resizeScaleWidth, resizeScaleHeight)

        // postScale also scales the translation: 150/300 = 0.5 turns (-50, 0) into (-25, 0), and
        // the 400x300 image is drawn as 200x150, filling the 150x150 output. min(1f, ...) prevents
        // enlarging, so an 80x100 image becomes an 80x80 crop at scale 1.
        val resizeScale = maxSize / smallerDimension
        matrix.postScale(min(1f, resizeScale), min(1f, resizeScale))

        // The output side is the crop side capped at 150, which matches the scaled crop so that
        // nothing is stretched.
        val resizedBitmap = Bitmap.createBitmap(
            min(smallerDimension, maxSize.toInt()),
            min(smallerDimension, maxSize.toInt()),
            Bitmap.Config.ARGB_8888
        )
        // A null Paint draws with default settings; pixels that fall outside the output bitmap are
        // dropped, and this performs the crop.
        Canvas(resizedBitmap).drawBitmap(bitmap, matrix, null)

        return resizedBitmap
    }

    fun buildPresetFilterConfig(): PresetFilterConfig {
        // Turns the recorded selections into a config shaped like the presetFilterConfig read in
        // startObserving; each missing selection becomes a null preset.
        val filterPreset = filterItemState?.let {
            PresetFilter(it.filterModel.filterId, it.filterValue)
        }

        val glitchPreset = glitchItemState?.let {
            PresetFilter(it.filterModel.filterId, it.filterValue)
        }

        val overlayPreset = overlayItemState?.let {
            PresetFilter(it.overlayModel.filterId, it.filterValue)
        }

        val adjustPresets = ArrayList<PresetFilter>()

        // One preset per adjust item, in list order, each with the item's filter id and current
        // value.
        adjustItems.forEach { adjustItem ->
            adjustPresets.add(PresetFilter(adjustItem.adjustModel.filterId, adjustItem.filterValue))
        }

        return PresetFilterConfig(
            filterPreset = filterPreset,
            glitchPreset = glitchPreset,
            overlayPreset = overlayPreset,
            adjustPresets = adjustPresets
        )
    }

    fun resetRenderState() {
        // Keeps the metadata and group state and sets only NoneState; if the value is null, the
        // value stays null.
        renderState.value = renderState.value?.copy(
            filterState = FilterState.NoneState
        )
    }
}
