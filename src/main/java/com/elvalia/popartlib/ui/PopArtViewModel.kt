/*
 * Loads the pop-art source bitmap on the IO dispatcher and publishes it as a BitmapLoadState
 * through LiveData. setRequestData first tries an existing file at data.filePath. Otherwise it
 * decodes from origin and assetPath, saves that bitmap as a JPG and writes the saved path back
 * into the request data. Every outcome, null request included, passes the bitmap or null to
 * HdrProcessor.saveMask under the given key. The Rx saves and the HDR processor are released in
 * onCleared.
 */
package com.elvalia.popartlib.ui

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.elvalia.android_core.bitmapsaver.ImageFileExtension
import com.elvalia.popartlib.R
import decoder.BitmapDecoder
import hdr.HdrProcessor
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import saver.BitmapSaveProcessor
import saver.BitmapSaveRequest

internal class PopArtViewModel(app: Application) : AndroidViewModel(app) {
    /**
     * Exposed through getImageSaver; disposed in onCleared.
     */
    private val imageSaver = HdrProcessor(app.applicationContext)

    /**
     * Created only when a bitmap decoded from origin must be saved.
     */
    private val processor: BitmapSaveProcessor by lazy {
        BitmapSaveProcessor(app)
    }

    private val disposables = CompositeDisposable()

    /**
     * Starts as Initial; the IO coroutine updates it with postValue.
     */
    private val viewState = MutableLiveData<BitmapLoadState>().apply {
        value = BitmapLoadState.Initial
    }

    /**
     * Reads the last value set on the main thread, so a postValue still pending is not seen yet;
     * null until a Success arrives.
     */
    val currentBitmap: Bitmap?
        get() = viewState.value?.hdrBitmap

    override fun onCleared() {
        imageSaver.dispose()
        disposables.dispose()
        super.onCleared()
    }

    fun getImageSaver(): HdrProcessor = imageSaver

    fun setRequestData(data: PopArtRequestData?, maskBitmapFileKey: String) {
        // A null request fails at once, but still calls saveMask with null so the key gets an
        // answer.
        data ?: run {
            viewState.value = BitmapLoadState.Failed
            imageSaver.saveMask(null, maskBitmapFileKey)
            return
        }
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                var bitmap: Bitmap? = null
                // The file is used only if the path is non-empty and the file exists; decodeFile
                // returns null for an undecodable file, which leads to the fallback.
                if (!data.filePath.isNullOrEmpty() && File(data.filePath!!).exists()) {
                    bitmap = BitmapFactory.decodeFile(data.filePath)
                }
                if (bitmap != null && !bitmap.isRecycled) {
                    viewState.postValue(BitmapLoadState.Success(bitmap))
                    imageSaver.saveMask(bitmap, maskBitmapFileKey)
                } else {
                    // Fallback decode from origin and assetPath.
                    bitmap = BitmapDecoder.decode(data.origin, data.assetPath)
                    if (bitmap != null && !bitmap.isRecycled) {
                        // The save is asynchronous, so savedPath is set later on the main thread,
                        // after Success has been posted.
                        saveBitmap(bitmap, data)
                        viewState.postValue(BitmapLoadState.Success(bitmap))
                        imageSaver.saveMask(bitmap, maskBitmapFileKey)
                    } else {
                        viewState.postValue(BitmapLoadState.Failed)
                        imageSaver.saveMask(bitmap, maskBitmapFileKey)
                    }
                }
            }
        }
    }

    private fun saveBitmap(bitmap: Bitmap, data: PopArtRequestData) {
        disposables.add(
            processor.save(
                BitmapSaveRequest(
                    bitmap = bitmap,
                    imageFileExtension = ImageFileExtension.JPG,
                    directory = R.string.directory
                )
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.isSuccess) {
                        // Writes into the request object the caller passed, and only when the save
                        // succeeds.
                        data.savedPath = it.data?.path
                    }
                }, ::ignoreError)
        )
    }

    private fun ignoreError(error: Throwable) {}
}
