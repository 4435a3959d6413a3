/*
 * Hosts an interactive mask editor. It restores the brush type, brush size and undo/redo drawing
 * lists from saved state or the fragment arguments, takes the source and mask bitmaps from the
 * setters (or from file paths on recreation) and wires the buttons and seek bar to maskEditView.
 * Saving captures the view's result on the main thread, writes it as a timestamped PNG in the
 * cache directory on an io thread, then reports the path and the current editing state through the
 * result listener on the main thread. The back-key handler is attached or detached 300 ms after
 * the view is shown or hidden. Bitmaps and listeners must be set before the view is created,
 * because onViewCreated reads them.
 */
package com.elvalia.maskeditlib.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.fragment.app.Fragment
import app.binding2.fragmentViewBinding
import app.eraser.EraserUndoRedoViewState
import app.eraser.EraserViewState
import app.eraser.MaskEditFragmentSaveState
import com.elvalia.maskeditlib.R
import com.elvalia.maskeditlib.databinding.FragmentMaskEditBinding
import com.elvalia.maskeditlib.ui.view.data.BrushType
import com.elvalia.opencvlib.OpenCVLib
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import seekbar.SeekBarChangeListenerAdapter
import java.io.File
import kotlin.math.roundToInt

class MaskEditFragment : Fragment() {

    companion object {

        /**
         * Argument key for the request data passed through newInstance.
         */
        private const val KEY_REQUEST_DATA = "KEY_REQUEST_DATA"

        /**
         * Instance-state key for the request data updated with the view's brush and drawing lists;
         * onViewCreated reads it before the argument key.
         */
        private const val KEY_SAVED_REQUEST_DATA = "KEY_SAVED_REQUEST_DATA"

        /**
         * Only the request data travels in the arguments bundle; the bitmaps and listeners live in
         * fields and must be supplied through the setters.
         */
        fun newInstance(requestData: MaskEditFragmentRequestData): MaskEditFragment {
            return MaskEditFragment().apply {
                arguments = Bundle().apply { putParcelable(KEY_REQUEST_DATA, requestData) }
            }
        }

    }

    /**
     * binding
     */

    private val binding: FragmentMaskEditBinding by fragmentViewBinding(R.layout.fragment_mask_edit)

    /**
     * tasks
     */

    private var saveTask: Disposable? = null

    /**
     * Bitmap captured from maskEditView on the main thread in startSave and read by saveMaskToFile
     * on the io thread, so the worker does not touch the view.
     */
    private var resultBitmapToSave: Bitmap? = null

    /**
     * input
     */

    private var sourceBitmap: Bitmap? = null

    /**
     * Set through setMaskBitmap, or loaded from requestData.maskPath in onViewCreated when the
     * fragment is recreated from saved state.
     */
    private var maskBitmap: Bitmap? = null

    /**
     * Both bitmap setters only store the field; maskEditView receives the value in onViewCreated,
     * so a call made after that point does not reach the view through this class.
     */
    fun setMaskBitmap(maskBitmap: Bitmap?) {
        this.maskBitmap = maskBitmap
    }

    fun setSourceBitmap(sourceBitmap: Bitmap?) {
        this.sourceBitmap = sourceBitmap
    }

    /**
     * events
     */

    private var onResultListener: ((MaskEditFragmentResultData) -> Unit)? = null

    /**
     * Invoked on the main thread after a successful save, with the file path and the editor's
     * state.
     */
    fun setOnResultListener(onResultListener: ((MaskEditFragmentResultData) -> Unit)?) {
        this.onResultListener = onResultListener
    }

    /**
     * Called on a back-key press while the key listener is attached to the focused root.
     */
    private var onBackPressedListener: (() -> Unit)? = null

    fun setOnBackPressedListener(onBackPressedListener: (() -> Unit)?) {
        this.onBackPressedListener = onBackPressedListener
    }

    private var onCancelListener: (() -> Unit)? = null

    fun setOnCancelListener(onCancelListener: (() -> Unit)?) {
        this.onCancelListener = onCancelListener
    }

    /**
     * Invoked when either bitmap is missing in onViewCreated, and when the save task fails.
     */
    private var onErrorListener: (() -> Unit)? = null

    fun setOnErrorListener(onErrorListener: (() -> Unit)?) {
        this.onErrorListener = onErrorListener
    }

    /**
     * handler
     */

    private val handler = Handler()

    /**
     * Both schedules post to the same handler with a 300 ms delay; onDestroy clears any that are
     * still pending.
     */
    private fun scheduleRemoveKeyListener() {
        handler.postDelayed({ removeKeyListener() }, 300)
    }

    private fun scheduleSetKeyListener() {
        handler.postDelayed({ setKeyListener() }, 300)
    }

    /**
     * request data saver
     */

    private var requestData: MaskEditFragmentRequestData? = MaskEditFragmentRequestData.createDefault()

    /**
     * lifecycle
     */

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The root has to be focusable and focused to receive the key events that setKeyListener
        // relies on for the back key.
        binding.root.isFocusableInTouchMode = true
        binding.root.requestFocus()

        scheduleSetKeyListener()

        return binding.root
    }

    override fun onDestroy() {
        // Disposing stops a running save from calling onSaveSuccess or onSaveError after
        // destruction, and removing all callbacks drops pending key-listener toggles.
        saveTask?.dispose()

        handler.removeCallbacksAndMessages(null)

        super.onDestroy()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        // Hiding detaches the back handler after the delay. Showing again restores focus first,
        // because the listener only fires on the focused root.
        if (hidden) {
            scheduleRemoveKeyListener()
        } else {
            binding.root.isFocusableInTouchMode = true
            binding.root.requestFocus()

            scheduleSetKeyListener()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        binding.run {

            val requestData = requestData
            // Copies the original request, keeping its bitmap and mask paths, with the view's live
            // brush and drawing lists so that recreation restores the edits. If requestData is
            // null, null is stored and onViewCreated falls back to the arguments.
            val editedRequestData = requestData?.copy(
                lastBrushType = maskEditView.brushType,
                brushPercent = maskEditView.brushPercent,
                currentDrawingDataList = maskEditView.getCurrentDrawingDataList(),
                currentRedoDrawingDataList = maskEditView.getCurrentRedoDrawingDataList()
            )

            outState.putParcelable(KEY_SAVED_REQUEST_DATA, editedRequestData)
        }

        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //default save state
        binding.saveState = MaskEditFragmentSaveState()

        //get saved request data or argument request data
        requestData = savedInstanceState?.getParcelable(KEY_SAVED_REQUEST_DATA)
            ?: arguments?.getParcelable(KEY_REQUEST_DATA)

        //default brush
        val defaultBrush = requestData?.lastBrushType ?: BrushType.CLEAR
        // One state object drives both the view's brush and the bound button state, so the two
        // agree from the start.
        val brushViewState = EraserViewState(defaultBrush)
        binding.maskEditView.brushType = brushViewState.brushType
        binding.viewState = brushViewState

        //undo redo size
        binding.undoRedoViewState = EraserUndoRedoViewState(
            requestData?.currentDrawingDataList?.size ?: 0,
            requestData?.currentRedoDrawingDataList?.size ?: 0
        )
        // Flushes the bindings at once, so the initial brush and undo/redo states are applied
        // before the view is first drawn.
        binding.executePendingBindings()

        //src bitmap
        if (sourceBitmap == null && savedInstanceState != null) {
            // Used only on recreation. On a first launch the setters supply the bitmaps, and the
            // saved paths fill in only fields that are null in the new instance.
            val sourceBitmapFilePath = requestData?.bitmapPath
            if (sourceBitmapFilePath != null) {
                // Decoded with default options, unlike the mask, which loadBitmapFromPath reads as
                // a single-channel ALPHA_8 bitmap.
                sourceBitmap = BitmapFactory.decodeFile(sourceBitmapFilePath)
            }
        }

        //mask bitmap
        if (maskBitmap == null && savedInstanceState != null) {
            val maskImageFilePath = requestData?.maskPath
            if (maskImageFilePath != null) {
                maskBitmap = loadBitmapFromPath(maskImageFilePath)
            }
        }

        //check bitmaps
        if (maskBitmap == null || sourceBitmap == null) {
            // The error is reported but setup continues, so the view still receives the null
            // bitmap and the listeners are still wired.
            onErrorListener?.invoke()
        }

        //set bitmaps
        binding.maskEditView.setSrcBitmap(sourceBitmap)
        binding.maskEditView.setMaskBitmap(maskBitmap)

        //set listeners
        binding.seekBarBrush.setOnSeekBarChangeListener(object : SeekBarChangeListenerAdapter() {
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                super.onStopTrackingTouch(seekBar)
                if (seekBar != null) {
                    // Brush size is the fraction of the bar, so progress 30 on a max of 100 gives
                    // 0.3. It is applied only when the touch ends, not while dragging.
                    binding.maskEditView.setBrushSize(seekBar.progress.toFloat() / seekBar.max)
                }
            }
        })
        binding.cancelButton.setOnClickListener { onCancelClick(it) }
        binding.undoButton.setOnClickListener { onUndoClick(it) }
        binding.redoButton.setOnClickListener { onRedoClick(it) }
        binding.clearButton.setOnClickListener { onClearBrushClick(it) }
        binding.paintButton.setOnClickListener { onPaintBrushClick(it) }
        // The view reports new counts after edits, and the bound undo/redo state is rebuilt from
        // them.
        binding.maskEditView.onUndoRedoCountChange = { undoCount, redoCount ->
            onUndoRedoCountChanged(undoCount, redoCount)
        }
        binding.saveButton.setOnClickListener { onSaveClick(it) }

        //default state set after layout
        requestData?.let { previousRequestData ->
            binding.seekBarBrush.progress =
                (binding.seekBarBrush.max * previousRequestData.brushPercent).roundToInt()

            // Progress is set from the saved fraction (0.3 with a max of 100 gives 30), but the
            // seek listener fires only on touch end, so the view gets the fraction directly.
            // Drawing lists need the laid-out view, so they are applied now only if layout is
            // complete and otherwise on the first layout change.
            if (binding.maskEditView.isLaidOut && !binding.maskEditView.isLayoutRequested) {
                binding.maskEditView.setBrushSize(previousRequestData.brushPercent)
                binding.maskEditView.setDrawingDataList(previousRequestData.currentDrawingDataList)
                binding.maskEditView.setRedoDrawingDataList(previousRequestData.currentRedoDrawingDataList)
            } else {
                binding.maskEditView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // Removed first, so later layouts do not reapply the saved lists over
                        // newer edits.
                        v.removeOnLayoutChangeListener(this)

                        binding.maskEditView.setBrushSize(previousRequestData.brushPercent)
                        binding.maskEditView.setDrawingDataList(previousRequestData.currentDrawingDataList)
                        binding.maskEditView.setRedoDrawingDataList(previousRequestData.currentRedoDrawingDataList)
                    }
                })
            }
        }
    }

    /**
     * listeners
     */

    private fun setKeyListener() {
        // setOnKeyListener replaces any earlier listener, so repeated show events do not stack
        // handlers.
        binding.root.setOnKeyListener { v, keyCode, event -> onKeyEvent(v, keyCode, event) }
    }

    private fun removeKeyListener() {
        binding.root.setOnKeyListener(null)
    }

    private fun onKeyEvent(v: View, keyCode: Int, event: KeyEvent): Boolean {
        return when {
            // Only ACTION_DOWN is handled, so one press fires once. ACTION_UP and other keys
            // return false and pass on. The back key is consumed even when no back listener is
            // set.
            keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN -> {
                onBackPressedListener?.invoke()
                true
            }
            else -> false
        }
    }

    private fun onCancelClick(view: View) {
        onCancelListener?.invoke()
    }

    private fun onUndoClick(view: View) {
        binding.maskEditView.undo()
    }

    private fun onRedoClick(view: View) {
        binding.maskEditView.redo()
    }

    private fun onClearBrushClick(view: View) {
        // Setting both the view and the bound state keeps the active brush and the button
        // highlight in step; the paint handler does the same.
        binding.maskEditView.brushType = BrushType.CLEAR
        binding.viewState = EraserViewState(BrushType.CLEAR)
        binding.executePendingBindings()
    }

    private fun onPaintBrushClick(view: View) {
        binding.maskEditView.brushType = BrushType.PAINT
        binding.viewState = EraserViewState(BrushType.PAINT)
        binding.executePendingBindings()
    }

    private fun onUndoRedoCountChanged(undoCount: Int, redoCount: Int) {
        binding.undoRedoViewState = EraserUndoRedoViewState(undoCount, redoCount)
        binding.executePendingBindings()
    }

    private fun onSaveClick(view: View) {
        startSave()
    }

    /**
     * snapshot save process
     */

    private fun startSave() {
        // The bound save state is switched to STARTED and flushed before any work begins.
        binding.saveState = MaskEditFragmentSaveState(SaveStatus.STARTED)
        binding.executePendingBindings()

        // An earlier save is disposed, so a repeated click replaces it and only the latest task
        // reports back.
        saveTask?.dispose()
        resultBitmapToSave = binding.maskEditView.getResult()
        // The file write runs on Schedulers.io(), and both result callbacks run on the main
        // thread, where they can use the binding.
        saveTask = Single.create<String> { saveMaskToFile(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::onSaveSuccess, ::onSaveError)
    }

    private fun saveMaskToFile(emitter: SingleEmitter<String>) {
        // Context is checked on the worker thread because the fragment may have been detached;
        // that case reaches onSaveError as an error.
        if (context == null) {
            emitter.onError(Throwable("context is null"))
        } else {
            val maskImageDirPath = "${requireContext().cacheDir.path}${File.separator}mask_edit_lib"
            // Each file is named by the millisecond clock, as mask_<millis>.png under
            // cacheDir/mask_edit_lib, and the directory is created if it is absent.
            val maskImageFilePath = "$maskImageDirPath${File.separator}mask_${System.currentTimeMillis()}.png"

            val maskImageFile = File(maskImageFilePath)
            maskImageFile.parentFile?.mkdirs()

            val resultBitmap = resultBitmapToSave
            OpenCVLib.saveBitmapToFile(maskImageFilePath, resultBitmap)

            // The path is emitted only after the write call returns, and the success handler
            // passes it on.
            emitter.onSuccess(maskImageFilePath)
        }
    }

    private fun onSaveSuccess(maskImageFilePath: String) {
        // The result bitmap, brush and lists are read from the view again at delivery time on the
        // main thread, next to the path of the written file.
        onResultListener?.invoke(
            MaskEditFragmentResultData(
                maskPath = maskImageFilePath,
                maskBitmap = binding.maskEditView.getResult(),
                brushType = binding.maskEditView.brushType,
                brushPercent = binding.maskEditView.brushPercent,
                currentDrawingDataList = binding.maskEditView.getCurrentDrawingDataList(),
                currentRedoDrawingDataList = binding.maskEditView.getCurrentRedoDrawingDataList()
            )
        )
    }

    private fun onSaveError(throwable: Throwable) {
        // The throwable is dropped, so callers learn only that the save failed.
        onErrorListener?.invoke()
    }

    /**
     * internal process
     */

    private fun loadBitmapFromPath(filePath: String): Bitmap? {
        // A bounds-only decode reads the width and height without allocating pixels. An ALPHA_8
        // bitmap of that size is then created and filled by OpenCVLib.
        val sizeOptions = BitmapFactory.Options()

        sizeOptions.inJustDecodeBounds = true
        BitmapFactory.decodeFile(filePath, sizeOptions)

        val imageWidth = sizeOptions.outWidth
        val imageHeight = sizeOptions.outHeight

        // A zero or negative dimension returns null instead of allocating a bitmap, and
        // onViewCreated then reports an error.
        return if (imageWidth > 0 && imageHeight > 0) {
            val resultBitmap = Bitmap.createBitmap(
                imageWidth,
                imageHeight,
                Bitmap.Config.ALPHA_8
            )
            // Fills the prepared bitmap in place, and that same object is returned.
            OpenCVLib.readBitmapFromFile(filePath, resultBitmap)
            resultBitmap
        } else {
            null
        }
    }

}
