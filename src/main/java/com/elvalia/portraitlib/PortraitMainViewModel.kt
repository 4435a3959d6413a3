/*
 * Loads the portrait picture for a screen, publishes it as a state value and passes it to
 * PortraitMaskProcessor for segmentation under the caller's key. setBitmap takes a live bitmap, or
 * else decodes picturePath on the IO dispatcher. It emits Loaded or Failed before calling segment.
 * Only a bitmap handed in directly is also saved as a JPG through ImageSaver, and a successful
 * save updates the state with the saved file path. currentBitmap and currentFilePath read the
 * latest state, and onCleared cancels pending saves and disposes segmentation.
 */
package com.elvalia.portraitlib

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.elvalia.android_core.bitmapsaver.ImageFileExtension
import imagesaver.ImageSaveParams
import imagesaver.ImageSaver
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import segmentation2.PortraitMaskProcessor
import java.io.File

class PortraitMainViewModel(
  private val app: Application
) : AndroidViewModel(app) {

  /**
   * Stays null until setSegmentationType is called, which is the only way to change it.
   */
  var segmentationTypeOrNull: PortraitSegmentationType? = null
    private set

  val bitmapSaverRepository = PortraitMaskProcessor(
    app
  )

  /**
   * Lazy, so ImageSaver is built only on the first save, which happens only when setBitmap gets a
   * live bitmap.
   */
  private val processor by lazy {
    ImageSaver(app)
  }

  private val disposables = CompositeDisposable()

  private val _portraitBitmapState = MutableStateFlow<PortraitBitmapState>(PortraitBitmapState.Initial)

  val currentFilePath: String?
    get() = _portraitBitmapState.value.filePath

  val currentBitmap: Bitmap?
    get() = _portraitBitmapState.value.bitmap

  fun setSegmentationType(segmentationType: PortraitSegmentationType) {
    segmentationTypeOrNull = segmentationType
  }

  fun setBitmap(bitmap: Bitmap?, picturePath: String?, maskBitmapFileKey: String) {
    viewModelScope.launch {
      withContext(Dispatchers.IO) {
        // A null or recycled bitmap falls back to decoding picturePath; a null, empty or missing
        // path, or a decode returning null, ends in Failed.
        if (bitmap == null || bitmap.isRecycled) {
          var newBitmap: Bitmap? = null

          if (!picturePath.isNullOrEmpty()) {
            val bitmapFile = File(picturePath)

            if (bitmapFile.exists()) {
              newBitmap = BitmapFactory.decodeFile(picturePath)
            }
          }

          if (newBitmap == null || newBitmap.isRecycled) {
            _portraitBitmapState.emit(PortraitBitmapState.Failed)
            // Segmentation still runs for this key, with null as the bitmap.
            bitmapSaverRepository.segment(null, maskBitmapFileKey)
          } else {
            _portraitBitmapState.emit(PortraitBitmapState.Loaded(newBitmap, picturePath))
            bitmapSaverRepository.segment(newBitmap, maskBitmapFileKey)
          }
        } else {
          _portraitBitmapState.emit(PortraitBitmapState.Loaded(bitmap, picturePath))
          bitmapSaverRepository.segment(bitmap, maskBitmapFileKey)
          // Only a passed-in bitmap is saved, since a decoded one came from an existing file.
          saveInitialBitmapToFile(bitmap)
        }
      }
    }
  }

  private fun saveInitialBitmapToFile(initialBitmap: Bitmap) {
    val saveDisposable = processor.save(
      ImageSaveParams(
        initialBitmap,
        ImageFileExtension.JPG,
        R.string.directory
      )
    )
      .subscribeOn(Schedulers.io())
      .observeOn(Schedulers.io())
      .subscribe(
        { saveResult ->
          if (saveResult.isSuccess()) {
            viewModelScope.launch {
              val current = _portraitBitmapState.value
              // The identity check plus compareAndSet stops a late save result from overwriting
              // newer state. For example, if setBitmap(B) ran before A's save finished, A's path
              // is dropped.
              if (current.bitmap === initialBitmap) {
                _portraitBitmapState.compareAndSet(
                  current,
                  PortraitBitmapState.Loaded(initialBitmap, saveResult.getData()?.path)
                )
              }
            }
          }
        },
        {
          // Save errors are ignored.
        }
      )
    // Kept so onCleared can dispose a save still in flight.
    disposables.add(saveDisposable)
  }

  override fun onCleared() {
    disposables.clear()

    bitmapSaverRepository.disposeSegmentation()

    super.onCleared()
  }
}
