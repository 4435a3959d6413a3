/*
 * Holds the state of a sketch editor screen. It takes a source bitmap, or restores one from the
 * file path kept in the saved state, and exposes it through bitmapFlow; once a bitmap is present
 * it passes it to SketchDownloader for processing. Background items, colors, modes and progress
 * values are kept in LiveData fields that the setters write before calling clear on
 * refreshTrigger, which getViewStateFlow maps into a SketchViewState. Processor states arrive
 * through an Rx subscription made in init, and all Rx work shares one CompositeDisposable released
 * in onCleared.
 */
package com.elvalia.imagesketchlib.editview

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope

import com.elvalia.android_core.bitmapsaver.ImageFileExtension
import com.elvalia.imagesketchlib.SketchBitmapState
import com.elvalia.imagesketchlib.SketchConstants
import com.elvalia.imagesketchlib.SketchEditFragmentSavedState
import com.elvalia.imagesketchlib.SketchLoadingViewState
import com.elvalia.imagesketchlib.SketchMode
import com.elvalia.imagesketchlib.SketchModeState
import com.elvalia.imagesketchlib.BannerVisibilityState
import com.elvalia.imagesketchlib.colorview.SketchColorItemViewState
import com.elvalia.imagesketchlib.progresscontroller.ProgressViewState

import app.backgrounds.SketchImageRepository
import app.files.FileBoxProvider
import app.files.FileBoxResponse
import app.files.PreferenceStoreConfig
import app.sketch.SketchDownloader
import app.sketch.SketchFileCache
import app.sketch.SketchResult

import bitmapsaver.BitmapSaveRequest
import bitmapsaver.BitmapSaver

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first

import extensions.addDisposable
import extensions.disposeAll
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import sketchitem.SketchBackgroundItemViewState
import sketchitem.SketchItemViewState

import sketchstate.SingleBackgroundData
import sketchstate.SketchViewState

import util.SingleLiveEvent

/**
 * savedState is shared across calls: its cacheName names the file cache, and its
 * cacheBitmapFilePath is written by saveBitmap and read back by setSourceBitmap when no live
 * bitmap is supplied.
 */
class SketchViewModel(
    app: Application,
    private val savedState: SketchEditFragmentSavedState
) : AndroidViewModel(app) {

    private val disposables = CompositeDisposable()

    /**
     * Lazy, so a BitmapSaver is only built the first time saveBitmap runs.
     */
    private val bitmapSaver by lazy {
        BitmapSaver(app)
    }

    /**
     * Feeds sketchRepository and is destroyed in onCleared, so it must not be used after the view
     * model is cleared.
     */
    private val svgDownloader = FileBoxProvider.create(
        app,
        PreferenceStoreConfig.createDefault()
    )

    private val sketchRepository = SketchImageRepository(svgDownloader)

    /**
     * Holds the most recently chosen item; selectItem compares against it to drop results for
     * items that are no longer selected.
     */
    private val selectedItem = MutableLiveData<SketchBackgroundItemViewState>()
    /**
     * Receives every item whose load result arrives, including items the user has since moved away
     * from.
     */
    private val selectedItemUpdates = MutableLiveData<SketchBackgroundItemViewState>()

    private val sketchResult = MutableLiveData<SingleBackgroundData>()

    private val selectedModeState = MutableLiveData<SketchModeState>()
    private val colorState = MutableLiveData<SketchColorItemViewState>()

    private val viewStateLive = MutableLiveData<SketchViewState>()
    /**
     * Starts true so the progress bar shows before any mode, color or progress update arrives.
     */
    private val progressVisible = MutableLiveData<Boolean>().apply { value = true }

    private val progressState = MutableLiveData<ProgressViewState>()
    private val sketchState = MutableLiveData<SketchLoadingViewState>()
    private val bannerVisibility = MutableLiveData<BannerVisibilityState>()

    private val sketchEditor = SketchFileCache(
        context = app,
        cacheName = savedState.cacheName
    )

    private val sketchProcessor = SketchDownloader(app, sketchEditor)

    private val refreshTrigger = SingleLiveEvent<Unit>()

    private val filePath = SingleLiveEvent<String>()

    /**
     * Starts as Loading; triggerSketchSvgDownload suspends until a later state carries a bitmap.
     */
    private val mutableBitmapState = MutableStateFlow<SketchBitmapState>(SketchBitmapState.Loading)

    val bitmapFlow: StateFlow<SketchBitmapState> = mutableBitmapState.asStateFlow()

    init {
        // Each processor state is paired with the mode current at emission time, so a mode change
        // alone does not rewrite it; changeSketchMode patches it separately.
        disposables.add(sketchProcessor.getStateObservable().subscribe {
            sketchState.value = SketchLoadingViewState(
                sketchResult = it,
                sketchMode = selectedMode
            )

            // On error the processor message is published through filePath, so observers of
            // getFilePath receive error text.
            if (sketchProcessor.isError()) {
                filePath.value = sketchProcessor.getErrorMessage()
            }

            if (sketchProcessor.isLoaded()) {
                refreshTrigger.clear()
            }
        })
    }

    val progressValue: ProgressViewState?
        get() = progressState.value

    /**
     * Returns iconUrl, while selectItem matches items by imageUrl.
     */
    val selectedItemId: String?
        get() = selectedItem.value?.iconUrl

    fun getSelectedItemUpdates(): LiveData<SketchBackgroundItemViewState> {
        return selectedItemUpdates
    }

    fun getColorState(): SketchColorItemViewState? {
        return colorState.value
    }

    val selectedMode: SketchMode
        get() {
            // Falls back to SKETCH_NONE while no mode state has been applied.
            return selectedModeState.value?.sketchMode ?: SketchMode.SKETCH_NONE
        }

    fun getSelectedModeState(): LiveData<SketchModeState> {
        return selectedModeState
    }

    fun getSketchState(): LiveData<SketchLoadingViewState> {
        return sketchState
    }

    fun getFilePath(): LiveData<String> {
        return filePath
    }

    fun getSketchResult(): LiveData<SingleBackgroundData> {
        return sketchResult
    }

    /**
     * The view state is rebuilt from the current field values whenever refreshTrigger emits.
     * Missing values get defaults: Loading result, SKETCH_NONE mode, a fresh ProgressViewState and
     * a visible progress bar. Each call creates a new switchMap, but all of them write the same
     * viewStateLive.
     */
    fun getViewStateFlow(): LiveData<SketchViewState> {
        return refreshTrigger.switchMap {
            val sketchResult = sketchState.value?.sketchResult ?: SketchResult.Loading
            val mode = selectedModeState.value?.sketchMode ?: SketchMode.SKETCH_NONE
            val colorState = colorState.value
            val progressState = progressState.value

            viewStateLive.value = SketchViewState(
                sketchResult = sketchResult,
                mode = mode,
                colorState = colorState,
                progressState = progressState ?: ProgressViewState(),
                progressBarVisible = progressVisible.value ?: true
            )

            viewStateLive
        }
    }

    /**
     * Unlike selectedMode, this returns false when no mode has been set, because a null mode is
     * compared directly with SKETCH_NONE.
     */
    fun getIsSketchModeNone(): Boolean {
        return selectedModeState.value?.sketchMode == SketchMode.SKETCH_NONE
    }

    /**
     * Loads on the io scheduler and handles the result on the main thread. Every result updates
     * selectedItemUpdates, but sketchResult changes only for a Done response whose item is still
     * selected; if A is chosen and then B, a late Done for A updates only A's entry.
     */
    fun selectItem(item: SketchBackgroundItemViewState) {
        selectedItem.value = item

        disposables.add(sketchRepository.loadImage(item.imageUrl)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Stores the result on the item object itself, so observers see it on the same
                // instance.
                item.result = it
                selectedItemUpdates.value = item

                if (it.response is FileBoxResponse.Done) {
                    if (selectedItem.value?.imageUrl == item.imageUrl) {
                        sketchResult.value = it.output
                    }
                }
            })
    }

    fun onItemSelected(sketchItemViewState: SketchItemViewState) {
        // Other SketchItemViewState kinds are ignored.
        when (sketchItemViewState) {
            is SketchColorItemViewState -> {
                selectColor(sketchItemViewState)
            }
            is SketchBackgroundItemViewState -> {
                selectItem(sketchItemViewState)
            }
        }
    }

    /**
     * Writes the bitmap as a JPG under SketchConstants.directory. Only a successful save records
     * the new path in sketchSavedState; the error callback is empty, so a failed save leaves the
     * earlier path in place.
     */
    fun saveBitmap(bitmap: Bitmap, sketchSavedState: SketchEditFragmentSavedState) {
        disposables.addDisposable(
            bitmapSaver
                .save(
                    BitmapSaveRequest(
                        bitmap = bitmap,
                        fileExtension = ImageFileExtension.JPG,
                        directoryRes = SketchConstants.directory
                    )
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        if (it.isSuccess) {
                            sketchSavedState.cacheBitmapFilePath = it.data?.path
                        }
                    },
                    {
                    }
                )
        )
    }

    fun setSourceBitmap(bitmap: Bitmap?) {
        // A missing or recycled bitmap cannot be shown, so the bitmap cached on disk by an earlier
        // saveBitmap is used instead.
        if (bitmap == null || bitmap.isRecycled) {
            val filePath = savedState.cacheBitmapFilePath

            if (filePath.isNullOrEmpty()) {
                mutableBitmapState.value = SketchBitmapState.Empty
            } else {
                viewModelScope.launch {
                    // Decoding runs on the IO dispatcher; decodeFile returns null when the file is
                    // missing or unreadable, which leads to Empty below.
                    val decodedCacheBitmap = withContext(Dispatchers.IO) {
                        BitmapFactory.decodeFile(savedState.cacheBitmapFilePath)
                    }

                    if (decodedCacheBitmap != null && !decodedCacheBitmap.isRecycled) {
                        progressVisible.value = true
                        mutableBitmapState.value = SketchBitmapState.Success(
                            bitmap = decodedCacheBitmap
                        )
                    } else {
                        mutableBitmapState.value = SketchBitmapState.Empty
                    }
                }
            }
        } else {
            // A live bitmap is published at once and also saved, so a later call without one can
            // restore it from the cached path.
            mutableBitmapState.value = SketchBitmapState.Success(bitmap)
            saveBitmap(bitmap, savedState)
        }
    }

    fun triggerSketchSvgDownload() {
        // The filter ensures the first matching state has a bitmap, so processing starts as soon
        // as setSourceBitmap yields a Success, even if that happens after this call.
        viewModelScope.launch {
            // Waits for the first state that carries a bitmap.
            val bitmap = mutableBitmapState
                .filter { sketchBitmapState ->
                    sketchBitmapState.bitmap != null
                }
                .first()
                .bitmap

            if (bitmap != null) {
                processBitmap(bitmap)
            }
        }
    }

    fun setBannerVisibility(visible: Boolean) {
        bannerVisibility.value = BannerVisibilityState(visible)
    }

    fun selectColor(colorState: SketchColorItemViewState) {
        progressVisible.value = true
        this.colorState.value = colorState
        refreshTrigger.clear()
    }

    /**
     * The bar is shown only when the thickness changes; for example, moving from 5 to 5 hides it,
     * while moving from 5 to 7 shows it.
     */
    fun updateProgress(progressViewState: ProgressViewState) {
        progressVisible.value = progressState.value?.thicknessProgress !=
            progressViewState.thicknessProgress

        // A copy is stored, so later changes to the caller's object do not alter the kept state.
        this.progressState.value = progressViewState.copy()
        refreshTrigger.clear()
    }

    fun applyMode(selectedSketchModeState: SketchModeState) {
        progressVisible.value = true

        // Switching modes resets progress to the defaults that applySketchMode sets for the new
        // mode, discarding earlier slider values.
        val progressState = ProgressViewState()
        progressState.applySketchMode(selectedSketchModeState.sketchMode)

        this.progressState.value = progressState

        this.selectedModeState.value = selectedSketchModeState
        refreshTrigger.clear()
    }

    fun changeSketchMode(selectedSketchModeState: SketchModeState) {
        // If no processor state has arrived yet, sketchState stays null and only the mode fields
        // change.
        sketchState.value = sketchState.value?.run {
            copy(sketchMode = selectedSketchModeState.sketchMode)
        }

        // The mode is applied before the download is triggered, so the processing starts after the
        // new mode and progress are stored.
        applyMode(selectedSketchModeState)
        triggerSketchSvgDownload()
    }

    /**
     * Cancels the processor request, disposes all Rx subscriptions and destroys the downloader
     * before the base cleanup runs.
     */
    override fun onCleared() {
        sketchProcessor.cancelRequest()
        disposables.disposeAll()
        svgDownloader.destroy()
        super.onCleared()
    }

    fun processBitmap(bitmap: Bitmap) {
        // Skips processing once the processor reports it is loaded, so repeated triggers such as
        // mode changes do not submit the bitmap again.
        if (sketchProcessor.isLoaded()) {
            return
        }

        disposables.add(
            sketchProcessor.sketch(bitmap)
        )
    }

    fun getBannerVisibility(): LiveData<BannerVisibilityState> {
        return bannerVisibility
    }
}
