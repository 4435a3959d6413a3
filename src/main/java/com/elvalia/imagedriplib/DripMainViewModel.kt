/*
 * Holds the drip editor's state as flows and sends the chosen photo to segmentation. setBitmap is
 * the entry point: on an IO coroutine it picks a usable bitmap (the one passed in, or one decoded
 * from the picture path), publishes it in bitmapState and starts segmentation in the repository.
 * The init block mirrors the repository's result stream into segmentationState. A bitmap passed in
 * directly is also saved as a JPG, and a successful save republishes it with the saved file's
 * path. Selections and pro counts live in their own state flows, and onCleared disposes of the
 * subscriptions and the repository job.
 */
package com.elvalia.imagedriplib

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import bitmapsaver.BitmapSaveRequest
import bitmapsaver.BitmapSaver
import com.elvalia.android_core.bitmapsaver.ImageFileExtension
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import app.resource2.Resource
import app.segmentation2.SegmentationProcessor
import app.segmentation2.SegmentationResult
import kotlinx.coroutines.flow.map

class DripMainViewModel(app: Application) : AndroidViewModel(app) {

    companion object {
        @JvmStatic
        private fun onInitialBitmapLoaded(
            viewModel: DripMainViewModel,
            bitmap: Bitmap,
            it: Resource<BitmapSaver.SavedBitmap>
        ) {
            // Only a successful save republishes the state; otherwise the Loaded state that
            // setBitmap set, with the caller's picture path, stays in place.
            if (it.isSuccess) {
                // emit is a suspend call and the Rx callback is not a coroutine, so the emission
                // is launched in viewModelScope.
                viewModel.viewModelScope.launch {
                    viewModel.bitmapState.emit(
                        BitmapState.Loaded(
                            bitmap = bitmap,
                            path = it.data?.path
                        )
                    )
                }
            }
        }

        private fun <T> acceptResult(l: (T) -> Unit, o: T) {
            l(o)
        }

        private fun acceptError(l: (Throwable) -> Unit, o: Throwable) {
            l(o)
        }

        /**
         * Save failures end here and change no state.
         */
        private fun ignoreError(e: Throwable) {
        }

        private fun createProcessor(application: Application) = BitmapSaver(application)
    }

    val repository = SegmentationProcessor(app)

    /**
     * Built on the first call of saveInitialBitmapToFile, not when the view model is created.
     */
    private val processor by lazy {
        createProcessor(
            app
        )
    }

    /**
     * Keeps the result-stream and save subscriptions so that onCleared can dispose of them
     * together.
     */
    private val disposables = CompositeDisposable()

    /**
     * Starts as Initial; setBitmap moves it to Loaded or Empty, which turns bitmapLoaderState
     * false.
     */
    private val bitmapState = MutableStateFlow<BitmapState>(BitmapState.Initial)

    /**
     * Shared by background and drip-style selection: both write selectedItemId, and each keeps its
     * own premium flag.
     */
    private val bgItemState = MutableStateFlow(
        ItemSelectionState()
    )

    val bgItemFlow = bgItemState.asStateFlow()

    private val dripCountState = MutableStateFlow(DripCountState())

    val dripCountFlow = dripCountState.asStateFlow()

    private val segmentationState = MutableStateFlow<SegmentationResult?>(null)

    /**
     * The latest segmentation result of the photo, null before the first one.
     */
    val segmentationResult = segmentationState.asStateFlow()

    /**
     * True while the photo is being segmented.
     */
    val segmentationLoadingStateFlow = segmentationState.map { it is SegmentationResult.Progress }

    /**
     * True until the photo has been loaded (or found missing).
     */
    val bitmapLoaderState = bitmapState.map { it is BitmapState.Initial }

    /**
     * The same flow as bitmapLoaderState under a second name.
     */
    val bitmapOptionsFlow = bitmapLoaderState

    init {
        // Results arrive on the main thread; the state keeps the last one for late collectors.
        disposables.add(repository.getResultStream().subscribe { segmentationState.value = it })
    }

    /**
     * Both the save and its result handling run on the IO scheduler, and the disposable is kept so
     * that onCleared stops a pending save.
     */
    fun saveInitialBitmapToFile(bitmap: Bitmap) {
        val disposable =
            processor.save(
                BitmapSaveRequest(
                    bitmap = bitmap,
                    fileExtension = ImageFileExtension.JPG,
                    directoryRes = R.string.directory
                )
            )
                .subscribeOn(
                    Schedulers.io()
                )
                .observeOn(Schedulers.io())
                .subscribe(
                    {
                        acceptResult(
                            {
                                onInitialBitmapLoaded(
                                    viewModel = this,
                                    bitmap = bitmap,
                                    it = it
                                )
                            },
                            it
                        )
                    },
                    {
                        acceptError(
                            ::ignoreError,
                            it
                        )
                    }
                )
        disposables.add(disposable)
    }

    /**
     * Runs on Dispatchers.IO inside viewModelScope, so file decoding stays off the caller's
     * thread, and segmentation starts in every case, with null when no bitmap is found. For
     * example, a null bitmap with an empty or missing picturePath gives Empty and
     * startSegmentation(null, maskBitmapFileKey).
     */
    fun setBitmap(bitmap: Bitmap?, picturePath: String?, maskBitmapFileKey: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // A recycled bitmap counts as missing, because its pixels can no longer be read.
                if (bitmap == null || bitmap.isRecycled) {
                    // No usable bitmap was passed, so fall back to decoding the picture file.
                    val safeBitmap = picturePath?.takeIf { it.isNotEmpty() }?.let { path ->
                        File(path).takeIf { it.exists() }?.let {
                            BitmapFactory.decodeFile(path)
                        }
                    }
                    // decodeFile returns null for a file it cannot decode, and that case also ends
                    // as Empty.
                    if (safeBitmap == null || safeBitmap.isRecycled) {
                        bitmapState.emit(BitmapState.Empty)
                        repository.startSegmentation(null, maskBitmapFileKey)
                    } else {
                        bitmapState.emit(BitmapState.Loaded(safeBitmap, path = picturePath))
                        repository.startSegmentation(safeBitmap, maskBitmapFileKey)
                    }
                } else {
                    bitmapState.emit(BitmapState.Loaded(bitmap, path = picturePath))
                    repository.startSegmentation(bitmap, maskBitmapFileKey)
                    // Only a bitmap passed in is saved; a decoded one was read from picturePath.
                    saveInitialBitmapToFile(bitmap)
                }
            }
        }
    }

    /**
     * update applies the copy atomically, so a drip count change made at the same time is not
     * lost.
     */
    fun updateBgProCount(count: Int) {
        viewModelScope.launch {
            dripCountState.update {
                it.copy(bgProCount = count)
            }
        }
    }

    fun updateDripProCount(count: Int) {
        viewModelScope.launch {
            dripCountState.update {
                it.copy(dripProCount = count)
            }
        }
    }

    /**
     * Stops the segmentation result subscription and any pending save before the repository's job
     * is released.
     */
    override fun onCleared() {
        disposables.dispose()
        repository.disposeJob()
        super.onCleared()
    }

    fun onBgItemSelected(selectedItemId: String, isSelectedItemPremium: Boolean) {
        viewModelScope.launch {
            bgItemState.update {
                it.copy(
                    selectedItemId = selectedItemId,
                    isBgPremium = isSelectedItemPremium
                )
            }
        }
    }

    /**
     * Example: onBgItemSelected("a", true) and then onDripStyleSelected("b", false) leave
     * selectedItemId "b", isBgPremium true and isDripPremium false.
     */
    fun onDripStyleSelected(selectedItemId: String, isSelectedItemPremium: Boolean) {
        viewModelScope.launch {
            bgItemState.update {
                it.copy(
                    selectedItemId = selectedItemId,
                    isDripPremium = isSelectedItemPremium
                )
            }
        }
    }

    /**
     * Reads the path of the current bitmap state: the picture path given to setBitmap, or the
     * saved file's path after a successful save.
     */
    fun getSelectedBgItemId(): String? {
        return bitmapState.value.path
    }

    /**
     * Reads the bitmap of the state current at call time and does not follow later changes.
     */
    val initialBitmap get() = bitmapState.value.bitmap
}
