/*
 * Hosts a mask editor. The image comes from the companion's originalBitmap and is shown in
 * segmentEditView. A segmentation mask is laid over it, taken either from setSegmentedBitmap or
 * from a BitmapCallbacks request, and the user draws or erases on it with undo and redo. Button
 * clicks go to private handlers. The editor view reports undo and redo availability back through
 * OnPathChangeListener, which swaps the icons. Save passes the edited mask and canUndo to
 * resultCallback, and close calls cancelCallback.
 */
package com.elvalia.auto_blur_lib.ui.blur

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import d9.R
import f9.OnPathChangeListener
import g9.FragmentMaskEditBinding
import t8.BitmapCallbacks
import w9.AppContainer

class MaskEditFragment : Fragment(), OnPathChangeListener {

    private lateinit var binding: FragmentMaskEditBinding
    /**
     * Starts false. onEyeClick flips it and forwards the new value to segmentEditView.
     */
    private var eyeOpen = false

    // Segmente edilmiş mask bitmap'inin saklanacağı alan.
    private var segmentedBitmap: Bitmap? = null
    /**
     * Receives the edited mask and whether the editor had anything to undo at save time.
     */
    private var resultCallback: ((Bitmap?, Boolean) -> Unit)? = null
    private var cancelCallback: (() -> Unit)? = null
    var flag = false

    fun setResultCallback(callback: ((Bitmap?, Boolean) -> Unit)?) {
        resultCallback = callback
    }

    fun setCancelCallback(callback: (() -> Unit)?) {
        cancelCallback = callback
    }

    /**
     * Only takes effect if called before onCreateView, because setupClickListeners reads it there.
     */
    fun setSegmentedBitmap(bitmap: Bitmap?) {
        segmentedBitmap = bitmap
    }

    companion object {
        // onCreateView içinde kullanılmak üzere orijinal bitmap'i burada saklıyoruz.
        private var originalBitmap: Bitmap? = null

        /**
         * originalBitmap lives in the companion, so it is shared by every instance. The latest
         * newInstance call decides which image the next onCreateView shows.
         */
        fun newInstance(bitmap: Bitmap?): MaskEditFragment {
            return MaskEditFragment().apply {
                originalBitmap = bitmap
            }
        }
    }

    /**
     * Passed to segmentEditView.setEraseMode by the draw and erase handlers.
     */
    enum class EraseMode { DRAW, ERASE }


    private fun onEraseClick(view: View) {
        binding.brushImage.setImageResource(R.drawable.ic_brush)
        binding.eraserImage.setImageResource(R.drawable.ic_eraser_icon_selected)
        binding.segmentEditView.setEraseMode(EraseMode.ERASE)
        binding.brushSizeSlider.refresh()
    }

    private fun onEyeClick(view: View) {
        // Sets the icon for the state after the toggle. For example, a closed eye (false) switches
        // to ic_eye and becomes true.
        if (!eyeOpen) {
            binding.eyeImage.setImageResource(R.drawable.ic_eye)
        } else {
            binding.eyeImage.setImageResource(R.drawable.ic_eye_close)
        }
        eyeOpen = !eyeOpen
        binding.segmentEditView.setEyeOpen(eyeOpen)
    }

    private fun onCloseClick(view: View) {
        cancelCallback?.invoke()
        // Dropping the mask makes a later onCreateView on this instance request a fresh one
        // instead of reusing it.
        segmentedBitmap = null
    }

    private fun onSaveClick(view: View) {
        // Reads the edited mask from the view, hands it out, then clears the field so the fragment
        // keeps no reference to it.
        segmentedBitmap = binding.segmentEditView.getSegmentedBitmap()
        resultCallback?.invoke(segmentedBitmap, binding.segmentEditView.canUndo())
        segmentedBitmap = null
    }

    private fun onAutoSegmentClick(view: View) {
        // Replaces the current mask with the segmentation result and discards drawn paths, so no
        // earlier strokes remain over the new mask.
        BitmapCallbacks.requestBitmap(AppContainer.segmentationResult()) { bitmap: Bitmap ->
            binding.segmentEditView.setSegmented(bitmap)
            binding.segmentEditView.clearPaths()
            segmentedBitmap = null
        }
    }

    private fun onUndoClick(view: View) {
        binding.segmentEditView.undo()
    }

    private fun onRedoClick(view: View) {
        binding.segmentEditView.redo()
    }

    private fun onDrawClick(view: View) {
        binding.brushImage.setImageResource(R.drawable.ic_brush_icon_selected)
        binding.eraserImage.setImageResource(R.drawable.ic_eraser)
        binding.segmentEditView.setEraseMode(EraseMode.DRAW)
        binding.brushSizeSlider.refresh()
    }

    /**
     * Called by segmentEditView through OnPathChangeListener when redo history becomes empty.
     */
    override fun onRedoDisabled() {
        binding.redoImage.setImageResource(R.drawable.ic_redo_icon)
    }

    override fun onUndoDisabled() {
        binding.undoImage.setImageResource(R.drawable.ic_undo_icon);
    }

    override fun onUndoEnabled() {
        binding.undoImage.setImageResource(R.drawable.ic_undo_selected);
    }

    override fun onRedoEnabled() {
        binding.redoImage.setImageResource(R.drawable.ic_redo_selected)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment host adds the returned root itself.
        return DataBindingUtil.inflate<FragmentMaskEditBinding>(
            inflater,
            R.layout.fragment_mask_edit,
            container,
            false
        ).apply {
            binding = this
            originalBitmap?.let { bitmap ->
                binding.segmentEditView.setImageBitmap(bitmap)
            }
            // Register to receive change events.
            binding.segmentEditView.setOnPathChangeListener(this@MaskEditFragment)
            setupClickListeners()
        }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    override fun onResume() {
        super.onResume()
        // Only the enabled icons are restored here. Disabled icons rely on the layout or the
        // listener callbacks.
        if (binding.segmentEditView.canUndo()) {
            binding.undoImage.setImageResource(R.drawable.ic_undo_selected)
        }
        if (binding.segmentEditView.canRedo()) {
            binding.redoImage.setImageResource(R.drawable.ic_redo_selected)
        }
    }

    private val viewCache = mutableMapOf<Int, View>()

    fun clearViews() {
        viewCache.clear()
    }

    private fun setupClickListeners() {
        binding.undoButton.setOnClickListener { onUndoClick(it) }
        binding.redoButton.setOnClickListener { onRedoClick(it) }
        binding.brushSizeSlider.setOnProgressChangeListener { progress: Float ->
                binding.segmentEditView.setStroke(progress / 1.5f)
        }
        binding.drawButton.setOnClickListener { onDrawClick(it) }
        binding.eraseButton.setOnClickListener { onEraseClick(it) }
        binding.eraserImage.setAlpha(1f)
        binding.eyeButton.setOnClickListener { onEyeClick(it) }
        binding.cancelButton.setOnClickListener { onCloseClick(it) }
        binding.saveButton.setOnClickListener { onSaveClick(it) }
        binding.autoSegmentButton.setOnClickListener { onAutoSegmentClick(it) }

        // A mask set through setSegmentedBitmap takes precedence. Otherwise a new segmentation
        // result is requested.
        if (segmentedBitmap != null) {
            binding.segmentEditView.setSegmented(segmentedBitmap!!)
        } else {
            BitmapCallbacks.requestBitmap(AppContainer.segmentationResult()) { bitmap: Bitmap ->
                binding.segmentEditView.setSegmented(bitmap)
            }
        }
        // Runs right after the mask is set or requested, so editing starts with no stroke history.
        binding.segmentEditView.clearPaths()

    }
}
