/*
 * Loads the bitmap being edited and saves the result to external storage, publishing each through
 * LiveData. setFilePath must come before loadBitmap; the load runs through an RxJava BitmapLoader
 * on the io scheduler and delivers on the main thread into savedBitmap, while any failure, or
 * having no path, sets the loading flag to true. Saving runs in viewModelScope, moving state from
 * Saving to Success or Error and passing a saved file to MediaScanner. onCleared disposes the load
 * subscription.
 */
package com.elvalia.photoeditorlib.main

import android.app.Application
import android.graphics.Bitmap
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.bitmap.BitmapLoadRequest
import app.bitmap.BitmapLoadResult
import app.bitmap.BitmapLoader
import bitmapsaving.BitmapSavingState
import com.elvalia.android_core.bitmapsaver.common.FileExtension
import com.elvalia.android_core.bitmapsaver.external.ExternalBitmapSaver
import extensions.safeDispose
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.launch
import mediascan.MediaScanner
import java.io.File

class PhotoEditorViewModel(private val app: Application) : AndroidViewModel(app) {

    /**
     * Lazy, so the saver is built only on the first save.
     */
    private val saver by lazy { ExternalBitmapSaver(app) }

    private val savedBitmap: MutableLiveData<Bitmap> = MutableLiveData()
    private val isLoading: MutableLiveData<Boolean> = MutableLiveData<Boolean>().apply {
        value = false
    }
    private val state: MutableLiveData<BitmapSavingState> = MutableLiveData<BitmapSavingState>().apply {
        value = BitmapSavingState.Idle
    }
    private val stateLiveData: LiveData<BitmapSavingState> = state

    private var filePath: String? = null

    private var disposable: Disposable? = null

    fun saveBitmap(bitmap: Bitmap) {
        // Set before the coroutine starts, so observers see Saving before any file work begins;
        // viewModelScope runs on the main thread, which is why the later state writes can use
        // value.
        state.value = BitmapSavingState.Saving
        viewModelScope.launch {
            val file: File? = saver.saveBitmap(bitmap, FileExtension.JPEG)
            // A null file from the saver is the only failure signal handled here, and it becomes
            // Error.
            if (file == null) {
                state.value = BitmapSavingState.Error
            } else {
                MediaScanner(app, file)
                state.value = BitmapSavingState.Success(bitmap, file)
            }
        }
    }

    fun setFilePath(filePath: String) {
        this.filePath = filePath
    }

    override fun onCleared() {
        safeDispose(disposable)
        super.onCleared()
    }

    /**
     * Observers of getBitmapState receive null after this.
     */
    fun clearBitmap() {
        savedBitmap.value = null
    }

    /**
     * Returns state to Idle, for example after a Success or Error has been handled, so the next
     * save starts from Idle.
     */
    fun resetState() {
        state.value = BitmapSavingState.Idle
    }

    fun loadBitmap(maxSize: Int) {
        if (filePath != null) {

            // The subscription is stored so onCleared can dispose it.
            disposable = BitmapLoader()
                .load(
                    BitmapLoadRequest(
                        filePath!!,
                        maxSize
                    )
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { bitmapLoadResult ->
                        handleResult(bitmapLoadResult)
                    },
                    { error ->
                        onError(error)
                    }
                )
        } else {
            // With no path set, observers of getLoadingState receive true, the same signal used
            // for load failures.
            isLoading.value = true
        }
    }

    fun getLoadingState(): LiveData<Boolean> {
        return isLoading
    }

    fun getBitmapState(): LiveData<Bitmap> {
        return savedBitmap
    }

    fun getState() = stateLiveData

    private fun handleResult(bitmapLoadResult: BitmapLoadResult) {
        // Intermediate BitmapLoading results are ignored; a BitmapLoaded carrying a null bitmap is
        // handled like BitmapLoadError.
        when (bitmapLoadResult) {
            is BitmapLoadResult.BitmapLoading -> {
            }

            is BitmapLoadResult.BitmapLoaded -> {
                bitmapLoadResult.bitmap?.let {
                    savedBitmap.value = it
                } ?: kotlin.run {
                    isLoading.value = true
                }
            }

            is BitmapLoadResult.BitmapLoadError -> {
                isLoading.value = true
            }
        }
    }

    private fun onError(it: Throwable) {
        isLoading.value = true
    }
}
