/*
 * Loads the image for a double-exposure screen and publishes it as LiveData state, which starts at
 * Loading. setRequestData runs on the IO dispatcher and first tries to decode the request's saved
 * file path. If that yields no usable bitmap, it decodes the request's uri instead, then saves
 * that bitmap as a JPG through an Rx subscription and writes the saved path back into the request.
 * Either way the outcome is posted as Ready or Error and the bitmap is handed to the mask
 * processor under the given key. onCleared releases the mask processor and disposes any pending
 * saves.
 */
package com.elvalia.doubleexposurelib.ui

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import bitmapsaver.BitmapSaveRequest
import bitmapsaver.BitmapSaver
import com.elvalia.android_core.bitmapsaver.ImageFileExtension
import com.elvalia.doubleexposurelib.R
import decoder.BitmapDecoder
import evnotra.MaskProcessor
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import extensions.addDisposable
import extensions.disposeAll
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

internal class DoubleExposureMainViewModel(app: Application) :
    AndroidViewModel(app) {

    private val repository = MaskProcessor(app)
    private val processor by lazy { BitmapSaver(app) }
    private val subscriptions = CompositeDisposable()
    private val _state = MutableLiveData<DoubleExposureState>().apply {
        value = DoubleExposureState.Loading
    }
    val state: LiveData<DoubleExposureState>
        get() = _state

    override fun onCleared() {
        repository.release()
        subscriptions.disposeAll()
        super.onCleared()
    }

    fun getMaskProcessor(): MaskProcessor = repository

    private fun saveAndProcess(
        bitmap: Bitmap,
        doubleExposureRequestData: DoubleExposureRequestData
    ) {
        subscriptions.addDisposable(
            processor.save(
                BitmapSaveRequest(
                    bitmap,
                    ImageFileExtension.JPG,
                    R.string.directory
                )
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ saveResult ->
                    if (saveResult.isSuccess) {
                        // This mutates the caller's request on the main thread. A later
                        // setRequestData call with the same object can then take the file-path
                        // branch instead of decoding the uri again.
                        doubleExposureRequestData.filePath = saveResult.data?.path
                    }
                }, {
                    //NOP DO NOTHING
                })
        )
    }

    fun setRequestData(
        requestData: DoubleExposureRequestData?,
        maskBitmapFileKey: String
    ) {
        // A null request sets Error synchronously on the calling thread. The other branches use
        // postValue from the IO dispatcher.
        if (requestData == null) {
            _state.value = DoubleExposureState.Error
            return
        }

        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val bitmap = requestData.filePath?.let {
                    if (it.isNotEmpty() && File(it).exists()) {
                        BitmapFactory.decodeFile(it)
                    } else {
                        null
                    }
                }

                if (bitmap != null && !bitmap.isRecycled) {
                    _state.postValue(DoubleExposureState.Ready(bitmap))
                    repository.saveMask(bitmap, maskBitmapFileKey)
                } else {
                    val newBitmap =
                        BitmapDecoder.decode(
                            requestData.uri,
                            null
                        )
                    if (newBitmap != null && !newBitmap.isRecycled) {
                        saveAndProcess(newBitmap, requestData)
                        _state.postValue(DoubleExposureState.Ready(newBitmap))
                        repository.saveMask(newBitmap, maskBitmapFileKey)
                    } else {
                        _state.postValue(DoubleExposureState.Error)
                        repository.saveMask(newBitmap, maskBitmapFileKey)
                    }
                }
            }
        }
    }

    /**
     * postValue is applied later on the main thread. Right after setRequestData, this can still
     * return the previous state's bitmap.
     */
    val currentBitmap: Bitmap?
        get() = _state.value?.bitmap
}
