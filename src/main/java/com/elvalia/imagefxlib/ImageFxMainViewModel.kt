/*
 * Loads a picture into LiveData state and saves directly given bitmaps as JPG files. setBitmap
 * works on the IO dispatcher and posts Loaded or Failure, and processBitmap then saves the bitmap
 * and reposts Loaded with the saved path. A generation counter read by the save callback keeps a
 * late result from overwriting a newer call's state, and onCleared disposes pending saves.
 */
package com.elvalia.imagefxlib

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.elvalia.android_core.bitmapsaver.ImageFileExtension
import app.resource2.Resource
import bitmapsaver.BitmapSaveRequest
import bitmapsaver.BitmapSaver
import extensions.addDisposable
import extensions.disposeAll
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

class ImageFxMainViewModel(app: Application) : AndroidViewModel(app) {

    /**
     * Built on first save, so a view model that only decodes files never creates a saver.
     */
    private val repositoryLazy = lazy {
        createRepository(app)
    }

    private val disposables = CompositeDisposable()

    /**
     * Bumped by each setBitmap call, and save callbacks compare their captured value against it.
     */
    private val bitmapGeneration = AtomicInteger()

    private val mutableState = MutableLiveData<ImageFxMainState>()

    val state: LiveData<ImageFxMainState>
        get() = mutableState

    init {
        mutableState.value = ImageFxMainState.Initial
    }

    private fun createRepository(application: Application): BitmapSaver {
        return BitmapSaver(application)
    }

    private fun getRepository(): BitmapSaver {
        return repositoryLazy.value
    }

    val currentPicturePath: String?
        get() = mutableState.value?.picturePath

    fun setBitmap(bitmap: Bitmap?, picturePath: String?) {
        // Example: two calls get 1 and then 2, so if save 1 finishes after call 2 began, its
        // result is dropped.
        val generation = bitmapGeneration.incrementAndGet()
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                if (bitmap != null && !bitmap.isRecycled) {
                    mutableState.postValue(ImageFxMainState.Loaded(bitmap, picturePath))
                    // State is posted before saving so the picture shows at once, and the saved
                    // file's path replaces it later.
                    processBitmap(bitmap, generation)
                    return@withContext
                }

                // Reached only when the bitmap is null or recycled. A null, empty or missing path
                // gives Failure, and a decoded bitmap is shown without being saved.
                val decodedBitmap = if (picturePath.isNullOrEmpty() || !File(picturePath).exists()) {
                    null
                } else {
                    BitmapFactory.decodeFile(picturePath)
                }

                if (decodedBitmap != null && !decodedBitmap.isRecycled) {
                    mutableState.postValue(ImageFxMainState.Loaded(decodedBitmap, picturePath))
                } else {
                    mutableState.postValue(ImageFxMainState.Failure)
                }
            }
        }
    }

    private fun processBitmap(bitmap: Bitmap, generation: Int) {
        val disposable = getRepository()
            .save(BitmapSaveRequest(bitmap, ImageFileExtension.JPG, R.string.directory))
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(
                { result -> if (generation == bitmapGeneration.get()) handleResult(bitmap, result) },
                { throwable -> handleError(throwable) }
            )

        disposables.addDisposable(disposable)
    }

    private fun handleResult(bitmap: Bitmap, result: Resource<BitmapSaver.SavedBitmap>) {
        // Only a successful result changes state, and a null data gives a null picturePath.
        if (result.isSuccess) mutableState.postValue(ImageFxMainState.Loaded(bitmap, result.data?.path))
    }

    private fun handleError(throwable: Throwable) {
        // Save failures are ignored.
    }

    override fun onCleared() {
        disposables.disposeAll()
        super.onCleared()
    }
}
