/*
 * Holds the bitmap being edited and its file path as TextEditorState in LiveData, starting from
 * Initial. setBitmap either uses the given bitmap or decodes the given path off the main thread.
 * For a supplied bitmap it also saves a JPG through BitmapSaver and swaps in the saved file's path
 * once the save succeeds. latestBitmap tracks the newest bitmap, so a slow save of an older one
 * cannot overwrite newer state.
 */
package com.elvalia.texteditorlib.ui.fragment

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.elvalia.android_core.bitmapsaver.ImageFileExtension
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.elvalia.texteditorlib.R
import bitmapsaver.BitmapSaveRequest
import bitmapsaver.BitmapSaver
import java.io.File

class TextEditorMainViewModel(app: Application) : AndroidViewModel(app) {

    /**
     * Created lazily, so no BitmapSaver exists until the first save.
     */
    private val helper by lazy {
        createHelper(app)
    }

    private val disposables = CompositeDisposable()

    private val mutableState = MutableLiveData<TextEditorState>().apply {
        value = TextEditorState.Initial
    }

    val state: LiveData<TextEditorState> = mutableState

    /**
     * Written on the caller's thread and read in the IO save callback, hence Volatile.
     */
    @Volatile
    private var latestBitmap: Bitmap? = null

    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }

    val currentPicturePath: String?
        get() = state.value?.picturePath

    fun setBitmap(
        bitmap: Bitmap?,
        picturePath: String?
    ) {
        latestBitmap = bitmap
        // State updates use postValue because they run on an IO dispatcher thread.
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                when {
                    // A live bitmap takes priority over the path; it is published at once with the
                    // given path and then saved.
                    bitmap != null && !bitmap.isRecycled -> {
                        mutableState.postValue(TextEditorState.Loaded(bitmap, picturePath))
                        applyBitmap(bitmap)
                    }

                    // In this branch latestBitmap holds the null or recycled bitmap that was
                    // passed, and no save is started.
                    !picturePath.isNullOrEmpty() && File(picturePath).exists() -> {
                        val decodedBitmap = BitmapFactory.decodeFile(picturePath)
                        if (decodedBitmap == null || decodedBitmap.isRecycled) {
                            mutableState.postValue(TextEditorState.Empty)
                        } else {
                            mutableState.postValue(TextEditorState.Loaded(decodedBitmap, picturePath))
                        }
                    }

                    else -> mutableState.postValue(TextEditorState.Empty)
                }
            }
        }
    }

    private fun applyBitmap(bitmap: Bitmap) {
        helper.save(BitmapSaveRequest(bitmap, ImageFileExtension.JPG, R.string.directory))
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(
                {
                    // The identity check drops results for a bitmap that a later setBitmap call
                    // replaced; if this save's bitmap is still current, the state takes the saved
                    // file's path.
                    if (it.isSuccess && latestBitmap === bitmap) {
                        mutableState.postValue(
                            TextEditorState.Loaded(
                                bitmap = bitmap,
                                picturePath = it.data?.path
                            )
                        )
                    }
                },
                {
                    // Save errors are ignored
                }
            )
            .also {
                // Added here so that onCleared disposes any pending save.
                disposables.add(it)
            }
    }

    private fun createHelper(application: Application): BitmapSaver {
        return BitmapSaver(application)
    }
}
