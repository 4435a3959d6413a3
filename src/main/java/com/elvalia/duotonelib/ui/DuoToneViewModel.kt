/*
 * Loads the image a DuoTone request points to, publishes it as a DuoToneViewState and asks the
 * shared HdrLoader to load its mask. setRequestData prefers a decodable file at imagePath and
 * otherwise decodes imageUri with fileBoxKey; only that decoded path also runs DuoToneProcessor,
 * whose successful output is stored back on the request data. The processor is created lazily on
 * first use, and onCleared disposes the HdrLoader and the Rx subscriptions.
 */
package com.elvalia.duotonelib.ui

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.elvalia.android_core.bitmapsaver.ImageFileExtension
import decoder.BitmapDecoder
import hdr.HdrLoader
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import processing.DuoToneProcessor
import processing.ProcessorRequest
import rxutil.addDisposable
import rxutil.disposeSafely
import storage.StorageConstants
import java.io.File

class DuoToneViewModel(app: Application) : AndroidViewModel(app) {

    private val hdrLoader = HdrLoader(app)

    /**
     * Built on first read of the processor property, so a DuoToneProcessor exists only once
     * processBitmap runs.
     */
    private val processorLazy = lazy { createProcessor(app) }

    private val disposables = CompositeDisposable()

    private val viewState = MutableLiveData<DuoToneViewState>()

    /**
     * Observers see Initial until setRequestData posts Success or Error.
     */
    init {
        viewState.value = DuoToneViewState.Initial
    }

    override fun onCleared() {
        // This ViewModel owns the HdrLoader handed out by getHdrLoader, so other holders share its
        // lifetime.
        hdrLoader.dispose()
        disposables.disposeSafely()
        super.onCleared()
    }

    fun getHdrLoader(): HdrLoader {
        return hdrLoader
    }

    /**
     * Returns the bitmap of the current view state.
     */
    fun getResultBitmap(): Bitmap? {
        return viewState.value?.bitmap
    }

    /**
     * It process bitmap.
     */
    private fun processBitmap(bitmap: Bitmap, duoToneRequestData: DuoToneRequestData) {
        // Output goes onto the request object, not viewState, so the published bitmap stays the
        // unprocessed decode; an error leaves resultBitmap unchanged.
        disposables.addDisposable(
            processor
                .process(
                    ProcessorRequest(
                        bitmap = bitmap,
                        fileExtension = ImageFileExtension.JPG,
                        directoryPath = StorageConstants.directory
                    )
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { processedResource ->
                        if (processedResource.isSuccess()) {
                            duoToneRequestData.resultBitmap = processedResource.getData()?.bitmap
                        }
                    },
                    {

                    }
                )
        )
    }

    /**
     * Loads the requested bitmap and its mask.
     */
    fun setRequestData(duoToneRequestData: DuoToneRequestData?, maskBitmapFileKey: String) {
        // A null request publishes Error at once and loads no mask.
        if (duoToneRequestData == null) {
            viewState.value = DuoToneViewState.Error
            return
        }

        viewModelScope.launch {
            // Work runs on the IO dispatcher, so state is set with postValue, not value.
            withContext(Dispatchers.IO) {
                // An empty path or a missing file yields null and sends the load to the imageUri
                // decode.
                val unwrapImagePath = duoToneRequestData.imagePath?.let {
                    if (it.isEmpty()) return@let null
                    val file = File(it)
                    if (file.exists()) {
                        it
                    } else {
                        null
                    }
                }

                val requestedBitmap = if (unwrapImagePath != null) {
                    BitmapFactory.decodeFile(unwrapImagePath)
                } else {
                    null
                }

                // A file that exists but fails to decode also falls through to the imageUri
                // decode; this branch skips processing.
                if (requestedBitmap != null && !requestedBitmap.isRecycled) {
                    viewState.postValue(DuoToneViewState.Success(requestedBitmap))

                    hdrLoader.loadMask(
                        bitmap = requestedBitmap,
                        maskFileName = maskBitmapFileKey
                    )
                } else {
                    val decodeBitmap =
                        BitmapDecoder.decode(duoToneRequestData.imageUri, duoToneRequestData.fileBoxKey)

                    if (decodeBitmap != null && !decodeBitmap.isRecycled) {
                        // Processing starts before Success is posted; its result lands later on
                        // the main thread.
                        processBitmap(decodeBitmap, duoToneRequestData)
                        viewState.postValue(DuoToneViewState.Success(decodeBitmap))

                        hdrLoader.loadMask(
                            bitmap = decodeBitmap,
                            maskFileName = maskBitmapFileKey
                        )
                    } else {
                        viewState.postValue(DuoToneViewState.Error)

                        hdrLoader.loadMask(
                            bitmap = decodeBitmap,
                            maskFileName = maskBitmapFileKey
                        )
                    }
                }
            }
        }
    }


    /**
     * Initialising Processor
     */
    private fun createProcessor(app: Application) = DuoToneProcessor(app)

    private val processor: DuoToneProcessor
        get() = processorLazy.value
}
