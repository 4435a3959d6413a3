/*
 * Keeps the current image and mirror selection for a mirror screen and exposes them as LiveData.
 * setBitmap either takes the passed bitmap or decodes the file at picturePath on the IO
 * dispatcher, posting BitmapLoaded or Closed to state. A usable passed bitmap is also handed to
 * ImageSaver.save as a JPG, and a successful save reposts BitmapLoaded with the saved path. A
 * generation counter drops save results from earlier setBitmap calls, while mirrorConfig and
 * setPreviewItemState feed configEvents and selectedMirrorId.
 */
package com.elvalia.imagemirrorlib.ui

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.elvalia.android_core.bitmapsaver.ImageFileExtension
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mirrorlist.MirrorListItem
import com.elvalia.imagemirrorlib.R
import app.resource.Resource
import imagesaver.ImageSaveParams
import imagesaver.ImageSaveResult
import imagesaver.ImageSaver
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

class ImageMirrorFragmentViewModel(app: Application) : AndroidViewModel(app) {

    /**
     * Built on first use, and only processBitmap asks for it, so no ImageSaver exists until a
     * passed bitmap is processed.
     */
    private val processorLazy = lazy {
        createProcessor(app)
    }
    /**
     * Holds the save subscriptions so onCleared can dispose of them together.
     */
    private val disposables = CompositeDisposable()

    /**
     * Bumped by each setBitmap call; a save result is applied only if the counter still equals the
     * value captured for that call. Example: calls 1 and 2 both start saves; if save 1 finishes
     * after call 2, 1 != 2 and its result is ignored.
     */
    private val bitmapGeneration = AtomicInteger()
    /**
     * Starts as Idle so state has a value from construction on.
     */
    private val mutableState = MutableLiveData<ImageMirrorFragmentEvent>().apply {
        value = ImageMirrorFragmentEvent.Idle
    }

    val state: LiveData<ImageMirrorFragmentEvent> = mutableState

    /**
     * The initial MirrorConfigData() does not pass through the setter, so configEvents stays empty
     * until the first assignment.
     */
    var mirrorConfig = MirrorConfigData()
        set(value) {
            field = value
            // Uses setValue, so the setter must run on the main thread.
            mutableConfigEvent.value = ThemeModel(data = value)
        }

    private val mutablePreviewItem = MutableLiveData<ImageMirrorFragmentViewState>()
    private val mutableConfigEvent = MutableLiveData<ThemeModel>()

    // Uses the given bitmap if it is usable, otherwise decodes the image stored at picturePath.
    fun setBitmap(bitmap: Bitmap?, picturePath: String?) {
        // Taken on the caller's thread before launching, so call order, not coroutine completion
        // order, decides which save result is kept.
        val generation = bitmapGeneration.incrementAndGet()
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                when {
                    // A recycled bitmap can't be drawn, so it is treated like a missing one and
                    // the file is tried instead.
                    bitmap == null || bitmap.isRecycled -> {
                        val fromFile = when {
                            picturePath.isNullOrEmpty() -> {
                                null
                            }

                            // decodeFile returns null when the file can't be decoded, which leads
                            // to Closed below.
                            File(picturePath).exists() -> {
                                BitmapFactory.decodeFile(picturePath)
                            }

                            else -> {
                                null
                            }
                        }

                        when {
                            fromFile == null || fromFile.isRecycled -> {
                                // postValue is needed because this runs on the IO dispatcher, off
                                // the main thread.
                                mutableState.postValue(ImageMirrorFragmentEvent.Closed)
                            }

                            else -> {
                                // A bitmap decoded from the file is not passed to processBitmap;
                                // only a caller-supplied bitmap is.
                                mutableState.postValue(
                                    ImageMirrorFragmentEvent.BitmapLoaded(
                                        fromFile,
                                        picturePath
                                    )
                                )
                            }
                        }
                    }

                    else -> {
                        // Posted first so the UI gets the bitmap with the given path; a successful
                        // save may later repost it with the saved file's path.
                        mutableState.postValue(ImageMirrorFragmentEvent.BitmapLoaded(bitmap, picturePath))
                        processBitmap(bitmap, generation)
                    }
                }
            }
        }
    }

    val previewItemLiveData: LiveData<ImageMirrorFragmentViewState> = mutablePreviewItem

    val configEvents: MutableLiveData<ThemeModel> = mutableConfigEvent

    val picturePath: String?
        get() = state.value?.picturePath

    private fun getProcessor(): ImageSaver {
        return processorLazy.value
    }

    private fun createProcessor(app: Application): ImageSaver {
        return ImageSaver(app)
    }

    /**
     * Falls back to -1 when no preview item was set or any link in the chain is null;
     * isNoMirrorSelected relies on this sentinel.
     */
    val selectedMirrorId: Int
        get() = previewItemLiveData.value?.selectedMirror?.mirrorItem?.mirrorId ?: -1

    val bitmap: Bitmap?
        get() = state.value?.bitmap

    fun setPreviewItemState(mirrorPreviewItemViewState: MirrorListItem) {
        // Uses setValue, so main thread only; it replaces the whole view state with the new
        // selection.
        mutablePreviewItem.value = ImageMirrorFragmentViewState(
            selectedMirror = mirrorPreviewItemViewState
        )
    }

    val isNoMirrorSelected: Boolean
        get() = selectedMirrorId == -1

    private fun processBitmap(bitmap: Bitmap, generation: Int) {
        // Both subscribing and observing run on Schedulers.io(), so handleResult must post. The
        // error handler does nothing, so the state posted by setBitmap stays as it was.
        disposables.add(
            getProcessor()
                .save(ImageSaveParams(bitmap, ImageFileExtension.JPG, R.string.directory))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(
                    { if (generation == bitmapGeneration.get()) handleResult(bitmap, it) },
                    { }
                )
        )
    }

    /**
     * Only a successful result changes state; the reposted path may be null when the result
     * carries no data.
     */
    private fun handleResult(bitmap: Bitmap, result: Resource<ImageSaveResult>) {
        when {
            result.isSuccess() -> {
                mutableState.postValue(
                    ImageMirrorFragmentEvent.BitmapLoaded(
                        bitmap,
                        result.getData()?.path
                    )
                )
            }
        }
    }

    override fun onCleared() {
        // Disposes pending saves so their callbacks no longer post once the ViewModel is cleared.
        disposables.clear()
        super.onCleared()
    }
}
