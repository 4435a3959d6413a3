/*
 * Holds the state of a two-photo mixer: a background and a foreground bitmap with their cache
 * paths, a processing status, and one-shot mask-edit events for the screen. A picked image reaches
 * ImageReader's listener, is decoded on IO and is emitted as Loaded for cropping. photoType then
 * routes the cropped result either straight into background state or through segmentation, whose
 * state flow is collected in the single job field until success or failure. Mask-edit output is
 * kept in maskEditResultData and handed back when the editor reopens. saveState keeps only paths,
 * and getDataFromSavedInstance decodes the bitmaps again from those paths off the main thread.
 */
package com.elvalia.background_eraser.ui.galdatia

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.elvalia.background_eraser.saver.BitmapSaver
import com.elvalia.background_eraser.ui.galdatia.data.MixerUiState
import com.elvalia.background_eraser.ui.galdatia.segmentation.SegmentationLoader
import com.elvalia.background_eraser.ui.galdatia.segmentation.SegmentationState
import com.elvalia.maskeditlib.ui.MaskEditFragmentRequestData
import com.elvalia.maskeditlib.ui.MaskEditFragmentResultData
import com.elvalia.maskeditlib.ui.view.data.BrushType
import maskedit.MaskEditState
import maskedit.ProcessState
import imageutils.BitmapDecoder
import imaging.ImageReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update

class PhotoMixerViewModel(
    app: Application,
) : AndroidViewModel(app) {
    private val segmentationLoader = SegmentationLoader(app)
    private val bitmapSaver = BitmapSaver(app)

    private val mutableUiState = MutableStateFlow(MixerUiState())
    val uiState = mutableUiState.asStateFlow()

    /**
     * Reads the live ui state, so whatever openGallery last set decides where setCropResult sends
     * the cropped bitmap.
     */
    val photoType: PhotoType
        get() = uiState.value.photoType

    /**
     * Cancelled is emitted when work starts (segmentation loading, intent reading) and Idle when
     * it finishes or fails, so collectors treat Cancelled as busy.
     */
    private val mutableStatus = MutableStateFlow<ProcessState>(ProcessState.Idle)
    val status = mutableStatus.asStateFlow()

    /**
     * With no replay and no buffer, an event reaches only collectors subscribed at the moment of
     * emit; with none subscribed it is dropped.
     */
    private val mutableEvents = MutableSharedFlow<MaskEditState>()
    val events = mutableEvents.asSharedFlow()

    private val imageReader = ImageReader(app)

    /**
     * Holds the coroutine collecting segmentation state; at most one is kept, and cancelJob clears
     * it.
     */
    private var job: Job? = null
    /**
     * Last mask-editor output; its brush settings and draw/redo lists seed the next editor session
     * until a new foreground or a reset clears it.
     */
    private var maskEditResultData: MaskEditFragmentResultData? = null

    init {
        // The listener takes no argument, so the path is read back from imageReader after it
        // records the selection.
        imageReader.setOnImageSelectedListener {
            processSelectedImageAndSendCropEvent(imageReader.selectedImagePath)
        }
    }

    /**
     * emit suspends, so events are sent from a viewModelScope coroutine rather than directly.
     */
    fun onBgAndFgBitmapsModifiedAndApplied(bitmap: Bitmap?) {
        viewModelScope.launch {
            mutableEvents.emit(
                MaskEditState.Processed(bitmap),
            )
        }
    }

    fun onBgAndFgBitmapsSelected() {
        viewModelScope.launch {
            mutableEvents.emit(
                MaskEditState.Initial,
            )
        }
    }

    fun onMaskEditClicked() {
        viewModelScope.launch {
            // One snapshot is read so every field in the request comes from the same state.
            val state = uiState.value
            // Foreground must exist for edit
            if (state.fgSegmentedBitmapPath == null) return@launch

            // Without earlier edit data the editor opens with brushPercent 0.30, the CLEAR brush
            // and empty draw and redo lists; otherwise the previous session is restored.
            val creationData = MaskEditFragmentRequestData(
                bitmapPath = state.fgOrgBitmapPath,
                maskPath = state.fgSegmentedBitmapPath,
                brushPercent = maskEditResultData?.brushPercent ?: 0.30f,
                lastBrushType = maskEditResultData?.brushType ?: BrushType.CLEAR,
                currentDrawingDataList = maskEditResultData?.currentDrawingDataList ?: emptyList(),
                currentRedoDrawingDataList = maskEditResultData?.currentRedoDrawingDataList
                    ?: emptyList(),
            )
            mutableEvents.emit(
                MaskEditState.Ready(
                    requestData = creationData,
                    sourceBitmap = state.fgOrgBitmap,
                    segmentedBitmap = state.fgSegmentedBitmap
                ),
            )
        }
    }

    fun openGallery(photoType: PhotoType) {
        // Clearing the pending path keeps saveState from storing an image that was never cropped.
        imageReader.selectedImagePath = null
        viewModelScope.launch {
            // photoType is updated before the event in the same coroutine, so anything reacting to
            // Failed already sees the new target.
            mutableUiState.update { it.copy(photoType = photoType) }
            mutableEvents.emit(MaskEditState.Failed)
        }
    }

    fun processSelectedImageAndSendCropEvent(selectedImagePath: String?) {
        viewModelScope.launch {
            // A null path skips decoding, and Loaded(null) is still emitted below.
            val btm = withContext(Dispatchers.IO) {
                selectedImagePath?.let {
                    BitmapDecoder.decodeBitmap(it, 2000)
                }
            }

            // Do some operations on input bitmap if need!

            mutableStatus.emit(ProcessState.Idle)
            mutableEvents.emit(MaskEditState.Loaded(btm))
        }
    }

    /**
     * Bitmaps are nulled so only paths and plain fields go into the Bundle; with
     * skipSelectedImagePath true, a restore will not decode the pending image again.
     */
    fun saveState(savedInstance: Bundle, skipSelectedImagePath: Boolean) {
        savedInstance.putParcelable(
            "KEY_UI_STATE",
            mutableUiState.value.copy(
                bgBitmap = null,
                fgOrgBitmap = null,
                fgSegmentedBitmap = null,
                fgEditedSegmentedBitmap = null
            )
        )
        if (!skipSelectedImagePath)
            savedInstance.putString("KEY_SELECTED_IMAGE_PATH", imageReader.selectedImagePath)
        maskEditResultData?.let {
            // maskBitmap is dropped while maskPath stays, and the mask is loaded again from that
            // path when the state is restored.
            savedInstance.putParcelable("KEY_MASK_EDIT_RESULT", it.copy(maskBitmap = null))
        }
    }

    fun resetBgImage() {
        viewModelScope.launch {
            mutableUiState.update { current ->
                current.copy(
                    bgBitmap = null,
                    bgBitmapPath = null
                )
            }
        }
    }

    fun resetFgImage() {
        viewModelScope.launch {
            mutableUiState.update { current ->
                current.copy(
                    fgOrgBitmapPath = null,
                    fgOrgBitmap = null,
                    fgSegmentedBitmap = null,
                    fgSegmentedBitmapPath = null,
                    fgEditedSegmentedBitmap = null,
                    fgEditedSegmentedBitmapPath = null
                )
            }
            // Cleared so the next onMaskEditClicked starts from the default brush and empty lists
            // instead of edits made on the removed foreground.
            maskEditResultData = null
        }
    }


    fun setCropResult(croppedBitmap: Bitmap) {
        // The picked image has now been consumed, so a saved state will not send it back to
        // cropping.
        imageReader.selectedImagePath = null
        viewModelScope.launch {
            when (photoType) {
                // With no target chosen, the cropped bitmap is discarded.
                PhotoType.NONE -> return@launch
                // YOU CAN SCALE DOWN YOUR BACKGROUND IMAGE BEFORE YOU SHOW ON SCREEN! NOT NECESSARY!
                PhotoType.BACKGROUND ->
                {
                    // The bitmap is shown before the save; if saveBitmapToCacheAsJpg returns null,
                    // bgBitmapPath keeps its previous value.
                    mutableUiState.update { current ->
                        current.copy(
                            bgBitmap = croppedBitmap
                        )
                    }

                    // YOU CAN SAVE BITMAPS WITH INFO YOU WANT FOR LATER USAGE!
                    bitmapSaver.saveBitmapToCacheAsJpg(croppedBitmap)?.let { bitmapSavedPath ->
                        mutableUiState.update { current ->
                            current.copy(
                                bgBitmapPath = bitmapSavedPath
                            )
                        }
                    }
                }
                // BRAND NEW BITMAP FOR FOREGROUND IN PHOTO MIXER VIEW
                PhotoType.FOREGROUND -> {
                    // Listen here to collect the segmentation results!
                    viewModelScope.launch {
                        // Marks the screen busy before segmentation starts.
                        mutableStatus.emit(ProcessState.Cancelled)
                        // The id is "mask_" followed by the current time in milliseconds.
                        val maskId = "mask_" + System.currentTimeMillis()
                        // The previous collector is stopped first so it cannot apply another
                        // foreground's result.
                        cancelJob()
                        segmentationLoader.startSegmentation(croppedBitmap, maskId)
                        job = viewModelScope.launch {
                            // collectLatest cancels a handler still running when a newer
                            // segmentation state arrives.
                            segmentationLoader.state.collectLatest { segmentationState ->
                                when (segmentationState) {
                                    is SegmentationState.Success -> {
                                        // YOU CAN SAVE BITMAPS WITH INFO YOU WANT FOR LATER USAGE!
                                        bitmapSaver.saveBitmapToCacheAsJpg(croppedBitmap)
                                            ?.let { bitmapSavedPath ->
                                                mutableUiState.update { current ->
                                                    current.copy(
                                                        fgOrgBitmapPath = bitmapSavedPath
                                                    )
                                                }
                                            }

                                        // The edited mask and its path are cleared because they
                                        // belong to the earlier foreground, and the new raw mask
                                        // becomes the current one.
                                        mutableUiState.update { current ->
                                            current.copy(
                                                fgOrgBitmap = croppedBitmap,
                                                fgSegmentedBitmap = segmentationState.segmentedBitmap,
                                                fgSegmentedBitmapPath = segmentationState.maskFilePath,
                                                fgEditedSegmentedBitmap = null,
                                                fgEditedSegmentedBitmapPath = null
                                            )
                                        }
                                        maskEditResultData = null
                                        mutableStatus.emit(ProcessState.Idle)
                                        // This cancels the collector running this very block, so
                                        // each segmentation run is followed until one Success or
                                        // Failure and no further.
                                        cancelJob()
                                        segmentationLoader.resetState()
                                    }
                                    is SegmentationState.Failure -> {
                                        mutableStatus.emit(ProcessState.Idle)
                                        cancelJob()
                                        segmentationLoader.resetState()
                                    }
                                    // Idle maps to Idle, while Loading maps to Cancelled to show
                                    // the busy state.
                                    SegmentationState.Idle -> mutableStatus.emit(ProcessState.Idle)
                                    SegmentationState.Loading -> mutableStatus.emit(ProcessState.Cancelled)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The editor's mask replaces the edited fields only; the raw segmented mask stays for the next
     * edit.
     */
    fun setMaskEditResultData(resultData: MaskEditFragmentResultData) {
        viewModelScope.launch {
            maskEditResultData = resultData
            mutableUiState.update { current ->
                current.copy(
                    fgEditedSegmentedBitmap = resultData.maskBitmap,
                    fgEditedSegmentedBitmapPath = resultData.maskPath,
                )
            }
        }
    }

    override fun onCleared() {
        cancelJob()
        super.onCleared()
    }

    /**
     * With a null field or an already cancelled job, nothing happens.
     */
    private fun cancelJob() {
        job?.takeIf { !it.isCancelled }?.apply {
            cancel()
            job = null
        }
    }

    fun getDataFromSavedInstance(savedInstance: Bundle?) {
        if (savedInstance == null) return
        // The restored state is published at once with null bitmaps, which the coroutine below
        // fills in.
        savedInstance.getParcelable<MixerUiState>("KEY_UI_STATE")?.let { uiState ->
            mutableUiState.value = uiState
            viewModelScope.launch {
                val bgBitmap = withContext(Dispatchers.IO) {
                    // runCatching turns a decode failure into null, so one missing file does not
                    // block restoring the rest.
                    uiState.bgBitmapPath?.let { path ->
                        runCatching { BitmapFactory.decodeFile(path) }.getOrNull()
                    }
                }

                val fgOrgBitmap = withContext(Dispatchers.IO) {
                    uiState.fgOrgBitmapPath?.let { path ->
                        runCatching { BitmapFactory.decodeFile(path) }.getOrNull()
                    }
                }
                // Masks go through segmentationLoader.loadMaskBitmap rather than BitmapFactory,
                // for both the raw and the edited mask.
                val segmentedBitmap = withContext(Dispatchers.IO) {
                    uiState.fgSegmentedBitmapPath?.let { path ->
                        runCatching { segmentationLoader.loadMaskBitmap(path) }.getOrNull()
                    }
                }
                val editedSegmentedBitmap = withContext(Dispatchers.IO) {
                    uiState.fgEditedSegmentedBitmapPath?.let { path ->
                        runCatching { segmentationLoader.loadMaskBitmap(path) }.getOrNull()
                    }
                }

                // Built from the restored snapshot, not the current value, so updates made while
                // decoding are replaced.
                mutableUiState.value = uiState.copy(
                    bgBitmap = bgBitmap,
                    fgOrgBitmap = fgOrgBitmap,
                    fgSegmentedBitmap = segmentedBitmap,
                    fgEditedSegmentedBitmap = editedSegmentedBitmap,
                )
            }
        }

        // A pending image is decoded again and emitted as Loaded, so cropping resumes after the
        // restore.
        savedInstance.getString("KEY_SELECTED_IMAGE_PATH")?.let { selectedPath ->
            processSelectedImageAndSendCropEvent(selectedPath)
        }

        savedInstance.getParcelable<MaskEditFragmentResultData>("KEY_MASK_EDIT_RESULT")?.let { data ->
            maskEditResultData = data
        }
    }

    fun getImageFromIntent(intent: Intent) {
        viewModelScope.launch {
            // Busy is shown before reading; the image-selected listener then decodes the image and
            // sets Idle.
            mutableStatus.emit(ProcessState.Cancelled)
            imageReader.readFromIntent(intent)
        }
    }

    fun notifyAsFilterFragmentOpened() {
        viewModelScope.launch {
            // emit on a MutableStateFlow sets its value, so this resets every field to the
            // MixerUiState defaults, photoType included.
            mutableUiState.emit(MixerUiState())
            maskEditResultData = null
            imageReader.selectedImagePath = null
        }
    }
}
