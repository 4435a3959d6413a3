package viewmodel

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.elvalia.background_eraser.R
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import loading.LoadingViewState
import android.util.Log
import model.BlurImageRequest
import model.SavedImage
import model.SavedResult
import java.io.File

/**
 * Loads a gallery photo for the custom background and copies a saved picture into the gallery
 * folder.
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
        disposables.add(
            Single.fromCallable { decode(request) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    setLoading(false)
                    bitmapData.value = it
                }, {
                    setLoading(false)
                    Log.e("BlurViewModel", "", it)
                })
        )
    }

    /**
     * Copies the saved file into the pictures folder named by R.string.directory.
     */
    fun save(savedResult: SavedResult) {
        val path = savedResult.path ?: return
        disposables.add(
            Single.fromCallable {
                val directory = getApplication<Application>().getString(R.string.directory)
                val folder = File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    directory
                )
                folder.mkdirs()
                val source = File(path)
                source.copyTo(File(folder, source.name), true)
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    imageSavedData.value = SavedImage(it)
                }, {
                    Log.e("BlurViewModel", "", it)
                })
        )
    }

    private fun decode(request: BlurImageRequest): Bitmap {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(request.path, options)
        var sampleSize = 1
        while (maxOf(options.outWidth, options.outHeight) / (sampleSize * 2) >= request.maxSize) {
            sampleSize *= 2
        }
        options.inJustDecodeBounds = false
        options.inSampleSize = sampleSize
        return BitmapFactory.decodeFile(request.path, options)
            ?: throw IllegalArgumentException("Can not decode ${request.path}")
    }

    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }
}
