/*
 * Keeps the current segmentation image as LiveData and feeds it to a SegmentationLoader2 mask
 * store. setBitmap first tries the bitmap it is given, then a file decoded from picturePath, and
 * posts Loaded or Error from an IO coroutine. A bitmap passed in directly is also saved as a JPG
 * through BitmapSaver, and a successful save posts Loaded again with the saved path if that bitmap
 * is still the latest one. onCleared cancels pending saves and destroys the mask store.
 */
package com.elvalia.segmentationuilib

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.elvalia.android_core.bitmapsaver.ImageFileExtension
import jf.BitmapSaveRequest
import app.bitmapsave.BitmapSaveResult
import jf.BitmapSaver
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.resource.Resource
import app.segmentation.SegmentationLoader2
import java.io.File

class SegmentationFragmentViewModel(application: Application) : AndroidViewModel(application) {

    //region state

    val maskStore = SegmentationLoader2(application)

    //endregion

    //region save bitmap

    private val fileSaver by lazy { createFileSaver(application) }

    private fun createFileSaver(application: Application): BitmapSaver = BitmapSaver(application)

    /**
     * Holds the RxJava save subscriptions so onCleared can cancel any that are still running.
     */
    private val disposables = CompositeDisposable()

    /**
     * Written on the caller's thread in setBitmap and compared in onSaveResult's coroutine, which
     * is why it is volatile; it lets a finished save tell whether a newer bitmap has arrived
     * since.
     */
    @Volatile
    private var latestBitmap: Bitmap? = null

    private fun saveBitmapToFile(bitmap: Bitmap) {

        val fileToSaveBitmapContainer =
            BitmapSaveRequest(
                bitmap = bitmap,
                imageFileExtension = ImageFileExtension.JPG,
                saveDirectory = R.string.directory
            )

        // Both the save and its callbacks run on the IO scheduler, so onSaveResult starts on a
        // background thread.
        disposables.add(
            fileSaver.saveBitmap(fileToSaveBitmapContainer)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(
                    {
                        onSaveResult(bitmap, it)
                    },
                    {
                        // A failed save posts nothing, so the state stays at the Loaded value that
                        // carries the caller's path.
                        ignoreError(it)
                    }
                )
        )
    }

    private fun onSaveResult(bitmap: Bitmap, resource: Resource<BitmapSaveResult>) {
        if (resource.isSuccess()) {
            viewModelScope.launch {
                // A save result is dropped if setBitmap was called again while it ran, so an older
                // result can't replace newer state; for example, a save of A finishes after
                // setBitmap(B), A !== B, and the coroutine returns.
                if (bitmap !== latestBitmap) return@launch
                // If savedPath is null, Loaded carries no path.
                mutableState.postValue(SegmentationState.Loaded(bitmap, resource.getData()?.savedPath))
            }
        }
    }

    private fun ignoreError(it: Throwable?) {
    }

    /**
     * A non-null, unrecycled bitmap takes precedence; picturePath is read only when the bitmap is
     * null or recycled.
     */
    fun setBitmap(bitmap: Bitmap?, picturePath: String?, maskBitmapFileKey: String) {

        latestBitmap = bitmap
        viewModelScope.launch {
            withContext(Dispatchers.IO) {

                if (bitmap != null && !bitmap.isRecycled) {
                    mutableState.postValue(SegmentationState.Loaded(bitmap, picturePath))
                    maskStore.setBitmap(bitmap, maskBitmapFileKey)
                    // Only a bitmap passed in is saved; a bitmap decoded from picturePath is not
                    // written again.
                    saveBitmapToFile(bitmap)
                } else {
                    val readBitmap =
                        when {
                            // A null or empty path, or a file that doesn't exist, gives null and
                            // leads to the Error branch.
                            picturePath != null && picturePath.isNotEmpty() && File(picturePath).exists() -> {
                                BitmapFactory.decodeFile(picturePath)
                            }
                            else -> null
                        }

                    //try to load bitmap from disk
                    if (readBitmap != null && !readBitmap.isRecycled) {
                        mutableState.postValue(SegmentationState.Loaded(readBitmap, picturePath))
                        maskStore.setBitmap(readBitmap, maskBitmapFileKey)
                    } else {
                        mutableState.postValue(SegmentationState.Error)
                        // The mask store is still called with the key, but with no bitmap.
                        maskStore.setBitmap(null, maskBitmapFileKey)
                    }
                }
            }
        }
    }

    //endregion

    //region life cycle

    override fun onCleared() {
        disposables.dispose()
        maskStore.destroy()
        super.onCleared()
    }

    //endregion

    //region state

    private val mutableState = MutableLiveData<SegmentationState>()
    val state: LiveData<SegmentationState> = mutableState

    init {
        // Set synchronously so observers and the getters see Initial before any posted value
        // arrives.
        mutableState.value = SegmentationState.Initial
    }

    //endregion

    //region get path and bitmap

    fun getPicturePath(): String? = mutableState.value?.picturePath
    /**
     * Both getters read the last delivered value; a value posted from IO becomes visible only
     * after the main thread dispatches it.
     */
    fun getBitmap(): Bitmap? = mutableState.value?.bitmap
    //endregion
}
