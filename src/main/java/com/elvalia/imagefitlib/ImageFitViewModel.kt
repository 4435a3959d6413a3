/*
 * Holds the image state and the chosen background for the fit screen. setBitmap publishes a usable
 * bitmap at once and writes it to a JPG cache file in the background. When no usable bitmap is
 * given, setBitmap decodes the cached path from the saved state instead. Background choices of
 * every kind share one LiveData, where each post replaces the previous value.
 */
package com.elvalia.imagefitlib

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import backgroundmodel.BackgroundItem2
import com.elvalia.android_core.bitmapsaver.ImageFileExtension
import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.blur.BlurModel
import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.color.ColorModel
import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.gradient.GradientModel
import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.singlecolor.SingleColorModel
import imagesaver.ImageSaveParams
import imagesaver.ImageSaveResult
import imagesaver.ImageSaver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.resource.Resource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import app.imagefit.texture.TextureSelection

class ImageFitViewModel(app: Application) : AndroidViewModel(app) {
    /**
     * Every post method writes this one slot, so observers only ever hold the latest background,
     * whatever its kind.
     */
    private val mutableBackgroundModelLiveData: MutableLiveData<BackgroundItem2> = MutableLiveData()
    val backgroundModelLiveData: LiveData<BackgroundItem2>
        get() = mutableBackgroundModelLiveData

    /**
     * Built on the first save, so a screen that never saves never creates an ImageSaver.
     */
    private val imageSaver by lazy {
        createImageSaver(app)
    }

    /**
     * Keeps save subscriptions so onCleared can cancel any that are still running.
     */
    private val disposables = CompositeDisposable()

    private val mutableStateLiveData = MutableLiveData<ImageFitState>()
    private val stateLiveData = mutableStateLiveData
    val state: LiveData<ImageFitState>
        get() = stateLiveData

    private fun createImageSaver(app: Application) = ImageSaver(app)

    private fun getMutableState() = mutableStateLiveData

    /**
     * Seeds Initial so an observer has a defined state before setBitmap runs.
     */
    init {
        getMutableState().value = ImageFitState.Initial
    }

    fun postBlurModel(blurModel: BlurModel) {
        mutableBackgroundModelLiveData.value = blurModel
    }

    fun postColorModel(colorModel: ColorModel) {
        mutableBackgroundModelLiveData.value = colorModel
    }

    fun postGradientModel(gradientModel: GradientModel) {
        mutableBackgroundModelLiveData.value = gradientModel
    }

    fun postSingleColorModel(singleColorModel: SingleColorModel) {
        mutableBackgroundModelLiveData.value = singleColorModel
    }

    fun postTextureModel(textureModel: TextureSelection) {
        mutableBackgroundModelLiveData.value = textureModel
    }

    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }

    /**
     * On bitmap save result.
     */
    private fun onSaveResult(
        state: ImageFitFragmentSavedState,
        resource: Resource<ImageSaveResult>
    ) {

        // A failed save leaves cacheFilePath unchanged, so an earlier cached file can still be
        // used for restoring.
        if (resource.isSuccess()) {
            val imageSaveResult = resource.getData()
            state.cacheFilePath = imageSaveResult?.path
        }
    }

    /**
     * Save errors are ignored.
     * @param error inner error.
     */
    private fun handleError(error: Throwable) {

    }

    /**
     * Posts each non-null model in the order blur, color, gradient, single color, so the last
     * present one wins: with blur and gradient both set, the final value is the gradient.
     */
    fun restoreBackgroundModels(backgroundModelSavedState: BackgroundModelSavedState) {
        backgroundModelSavedState.blurModel?.let {
            postBlurModel(it)
        }

        backgroundModelSavedState.colorModel?.let {
            postColorModel(it)
        }

        backgroundModelSavedState.gradientModel?.let {
            postGradientModel(it)
        }

        backgroundModelSavedState.singleColorModel?.let {
            postSingleColorModel(it)
        }
    }

    /**
     * True until any post method has run, since only those methods write this LiveData.
     */
    fun isBackgroundModelEmpty(): Boolean {
        return mutableBackgroundModelLiveData.value == null
    }

    /**
     * Saves result bitmap to the file.
     * @param state restored state.
     * @param bitmap result bitmap.
     */
    private fun saveBitmap(
        bitmap: Bitmap,
        state: ImageFitFragmentSavedState
    ) {
        // Encoding runs on the io scheduler and the result comes back on the main thread, where
        // onSaveResult stores the path in the saved state.
        disposables.add(
            imageSaver.save(
                ImageSaveParams(
                    bitmap = bitmap,
                    imageFileExtension = ImageFileExtension.JPG,
                    directory = R.string.directory
                )
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ resource ->
                    onSaveResult(state, resource)
                }, { error ->
                    handleError(error)
                })
        )
    }

    fun setBitmap(
        bitmap: Bitmap?,
        savedState: ImageFitFragmentSavedState
    ) {
        viewModelScope.launch {
            // A recycled bitmap cannot be drawn, so it is treated like a missing one and the cache
            // is tried instead.
            if (bitmap != null && !bitmap.isRecycled) {
                getMutableState().value = ImageFitState.Success(bitmap)
                // The state is published before the save, so the UI shows the image without
                // waiting for the file write.
                saveBitmap(bitmap, savedState)
            } else {
                if (!savedState.cacheFilePath.isNullOrEmpty()) {
                    // Decoding a file blocks, so it runs on the IO dispatcher, and postValue is
                    // used because setting value off the main thread throws.
                    withContext(Dispatchers.IO) {
                        // decodeFile returns null for a missing or unreadable file, which leads to
                        // the Error state.
                        val restoredBitmap = BitmapFactory.decodeFile(savedState.cacheFilePath)
                        if (restoredBitmap != null && !restoredBitmap.isRecycled) {
                            getMutableState().postValue(ImageFitState.Success(restoredBitmap))
                        } else {
                            getMutableState().postValue(ImageFitState.Error)
                        }
                    }
                } else {
                    // No bitmap and no cached path leave nothing to show.
                    getMutableState().value = ImageFitState.Error
                }
            }
        }
    }
}
