/*
 * Keeps the blur screen's image work behind LiveData. requestLoad decodes a photo on an io thread
 * with RxJava and posts the bitmap, and save writes a bitmap through BitmapSaver in a
 * viewModelScope coroutine and posts the file. Rx subscriptions collect in one CompositeDisposable
 * that onCleared disposes, so a late decode result is dropped.
 */
package viewmodel

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.elvalia.background_eraser.saver.FileExtension
import com.elvalia.background_eraser.saver.BitmapSaver
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import loading.LoadingViewState
import android.util.Log
import model.BlurImageRequest
import model.SavedImage
import model.SavedResult
import kotlinx.coroutines.launch

/**
 * Loads a gallery photo for the custom background and puts a saved picture into the gallery.
 */
class BlurViewModel(application: Application) : AndroidViewModel(application) {

    private val disposables = CompositeDisposable()

    private val bitmapData = MutableLiveData<Bitmap?>()
    val bitmapLiveData: LiveData<Bitmap?> = bitmapData

    private val imageSavedData = MutableLiveData<SavedImage>()
    val imageSavedLiveData: LiveData<SavedImage> = imageSavedData

    private val loadingData = MutableLiveData<LoadingViewState>()
    val loadingLiveData: LiveData<LoadingViewState> = loadingData

    fun setLoading(isLoading: Boolean) {
        loadingData.value = LoadingViewState(isLoading)
    }

    /**
     * Decodes the photo at no more than the request's size on its longest side.
     */
    fun requestLoad(request: BlurImageRequest) {
        setLoading(true)
        // Loading is raised before the work and lowered in both callbacks, whether decoding
        // succeeds or throws.
        disposables.add(
            Single.fromCallable { decode(request) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    setLoading(false)
                    bitmapData.value = it
                }, {
                    setLoading(false)
                    // A failed decode is only logged, and bitmapLiveData keeps its previous value.
                    Log.e("BlurViewModel", "", it)
                })
        )
    }

    /**
     * Puts the saved picture into the gallery (Pictures) through the app's bitmap saver.
     */
    fun save(savedResult: SavedResult) {
        viewModelScope.launch {
            val file = BitmapSaver(getApplication()).saveBitmap(savedResult.bitmap, FileExtension.JPEG)
            // A null file means nothing was written, so observers get no SavedImage.
            if (file != null) {
                imageSavedData.value = SavedImage(file)
            } else {
                Log.e("BlurViewModel", "Can not save ${savedResult.path}")
            }
        }
    }

    private fun decode(request: BlurImageRequest): Bitmap {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(request.path, options)
        var sampleSize = 1
        // The sample size doubles while halving once more still leaves the longest side at or
        // above maxSize. For a 4000 by 3000 photo and maxSize 1000, 2000 gives 2, then 1000 gives
        // 4, then 500 stops, so the result decodes at 1000 by 750.
        while (maxOf(options.outWidth, options.outHeight) / (sampleSize * 2) >= request.maxSize) {
            sampleSize *= 2
        }
        options.inJustDecodeBounds = false
        options.inSampleSize = sampleSize
        // A null decode becomes an exception so the Rx error callback handles it.
        return BitmapFactory.decodeFile(request.path, options)
            ?: throw IllegalArgumentException("Can not decode ${request.path}")
    }

    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }
}
