/*
 * Lets a user place stickers over a bitmap and hands back a composited copy through a result
 * listener. The host supplies the source bitmap and listeners before the view is built.
 * onActivityCreated passes the bitmap and any restored picture path to the view model, whose state
 * sets the preview image or, when Empty, ends the screen. The clip image view reports where the
 * image is drawn, and the sticker container is resized to cover exactly that rect. On save,
 * stickers placed in view coordinates are scaled by the source-to-clip width ratio and drawn onto
 * a full-size copy of the source.
 */
package com.elvalia.imagestickerlib

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.activity.OnBackPressedCallback
import androidx.core.graphics.applyCanvas
import androidx.core.view.children
import androidx.lifecycle.ViewModelProvider
import app.binding2.fragmentViewBinding
import app.fragment.BackPressFragment
import com.elvalia.canvastext.TextEditor
import com.elvalia.imagestickerlib.databinding.FragmentImageStickerBinding
import com.elvalia.sticker.StickerView
import interstitial.InterstitialHost
import stickerkeyboard.StickerKeyboardHelper

class ImageStickerFragment : BackPressFragment(), InterstitialHost {
    /**
     * View binding implementation.
     */

    private val binding: FragmentImageStickerBinding by fragmentViewBinding(R.layout.fragment_image_sticker)

    /**
     * Source bitmap.
     */

    private var sourceBitmap: Bitmap? = null

    /**
     * View model of the fragment.
     */

    private var viewModel: ImageStickerlibViewModel? = null

    /**
     * Result listener of the fragment.
     */

    private var resultListener: ((Bitmap?) -> Unit)? = null

    /**
     * Back press listener of the fragment.
     */
    private var backPressListener: ((Boolean) -> Unit)? = null

    /**
     * Picture path of the current state.
     */
    private var picturePath: String? = null

    /**
     * Back press callback of the fragment.
     * When the view model emits empty state, back press callback is disabled.
     */
    private val backPressCallback = object : OnBackPressedCallback(true) {
        // Closes the topmost layer first: the sticker market held by the activity's fragment
        // manager, then the keyboard in this fragment's child manager. Only when neither is
        // visible does it tell the host whether leaving would drop placed stickers.
        override fun handleOnBackPressed() {
            val stickerKeyboard =
                childFragmentManager.findFragmentById(R.id.stickerKeyboardContainer)
            val stickerMarket =
                activity?.supportFragmentManager?.findFragmentById(
                    R.id.containerStickerMarket
                )
            if (stickerMarket != null && stickerMarket.isAdded && stickerMarket.isVisible) {
                // Any exception from the pop is ignored, so the market simply stays open instead
                // of the back press crashing.
                try {
                    activity?.supportFragmentManager?.popBackStack()
                } catch (e: Exception) {
                }
            } else if (stickerKeyboard != null && stickerKeyboard.isVisible) {
                StickerKeyboardHelper.hide(childFragmentManager, R.id.stickerKeyboardContainer)
            } else {
                val hasStickers = CategoryUpdate.hasStickers(
                    binding.stickerViewContainer
                )

                if (hasStickers) {
                    backPressListener?.invoke(true)
                } else {
                    // The callback is disabled before the host is notified, so the next back press
                    // goes to the dispatcher's other handlers instead of returning here.
                    isEnabled = false
                    backPressListener?.invoke(false)
                }
            }
        }
    }


    /**
     * Companion factory object for creating the fragment class.
     */

    companion object {
        fun newInstance(): ImageStickerFragment {
            return ImageStickerFragment()
        }
    }

    fun setResultListener(resultListener: ((Bitmap?) -> Unit)?) {
        this.resultListener = resultListener
    }

    /**
     * Read only once, in onActivityCreated, so a bitmap set after that never reaches the view
     * model.
     */
    fun setSourceBitmap(sourceBitmap: Bitmap?) {
        this.sourceBitmap = sourceBitmap
    }

    fun setBackPressListener(backPressListener: ((Boolean) -> Unit)?) {
        this.backPressListener = backPressListener
    }

    /**
     * OnActivityCreated life cycle event.
     */


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        /*
         * Register back press listener
         */

        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            backPressCallback
        )

        /*
         * Initialize view model of the fragment.
         */

        viewModel =
            ViewModelProvider(
                this, ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)
            ).get(
                ImageStickerlibViewModel::class.java
            )
        // The observer is tied to the view lifecycle, so no state is delivered to a destroyed
        // view.
        viewModel!!.state.observe(viewLifecycleOwner, ::onStateChanged)
        // picturePath is non-null only when onCreate restored it from a saved bundle, so a fresh
        // start passes null.
        viewModel!!.setBitmap(sourceBitmap, picturePath)

        /*
         * If there is a saved state for canvas text, restore it.
         */

        savedInstanceState?.let {
            // Rebuilds text items saved by onSaveInstanceState into the sticker container, before
            // the sticker layout is initialised on it.
            TextEditor().restoreInstanceState(
                activity,
                it,
                binding.stickerViewContainer,
                R.id.sticker_view_container,
                null
            )
        }
        CategoryUpdate.initStickerLayout(binding.stickerViewContainer)

    }

    /**
     * Oncreate life cycle event.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.also {
            // The key matches the one written in onSaveInstanceState.
            picturePath = it.getString("KEY_PICTURE_PATH")
        }
    }

    /**
     * OnCreateView life cycle event.
     */

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Making the root focusable in touch mode lets requestFocus succeed without a hardware
        // keyboard.
        binding.root.apply {
            isFocusableInTouchMode = true
            requestFocus()
        }
        return binding.root
    }

    /**
     * On hidden changed life cycle event.
     */

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // A hidden fragment must not swallow back presses meant for whatever is shown above it.
        backPressCallback.isEnabled = !hidden
    }

    /**
     * On save instance state life cycle event.
     */

    override fun onSaveInstanceState(outState: Bundle) {
        // Taken from the view model's latest state, so it is null if no state has been emitted
        // yet.
        val ouputPath = viewModel?.state?.value?.picturePath
        outState.putString("KEY_PICTURE_PATH", ouputPath)
        TextEditor().saveInstanceState(
            outState,
            binding.stickerViewContainer,
            null
        )
        super.onSaveInstanceState(outState)
    }

    /**
     * On view created life cycle event.
     */

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.cancelButton.setOnClickListener { handleBackPress() }
        binding.saveButton.setOnClickListener {
            // Back handling is switched off once saving starts, so a later back press goes
            // straight to the host.
            backPressCallback.isEnabled = false
            val sourceBitmap = viewModel?.state?.value?.bitmap
            composeStickers(sourceBitmap)
        }
        // Each time the image area moves or resizes, the sticker overlay follows it.
        binding.clipImageView.setOnClipRectFChanged(::applyClipRect)
        binding.stickerButton.setOnClickListener { showStickerPanel() }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // onViewStateRestored runs on every view creation, even with a null bundle, so the panel
        // opens on first display as well as after a restore.
        showStickerPanel()
    }


    /**
     * Resizes the sticker view container with provided clip rect.
     */

    private fun applyClipRect(clipRect: RectF) {
        // The container gets the rect's size, and margins place it over the image. For example,
        // rect (40, 100, 680, 580) gives a 640x480 container at left 40, top 100.
        binding.stickerViewContainer.apply {
            layoutParams = RelativeLayout
                .LayoutParams(
                    clipRect.width().toInt(),
                    clipRect.height().toInt()
                )
                .apply {
                    topMargin = clipRect.top.toInt()
                    leftMargin = clipRect.left.toInt()
                }
        }
        binding.stickerViewContainer.requestLayout()
    }

    /**
     * Compose stickers with the source bitmap.
     * This method draws the stickers over a copy of the source bitmap and passes the result to the result listener.
     */

    private fun composeStickers(sourceBitmap: Bitmap?) {
        val resultBitmap = if (sourceBitmap != null && !sourceBitmap.isRecycled) {
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            val clipRect = binding.clipImageView.clipRect

            // Maps view pixels to source pixels. For example, a 2000px-wide source shown in a
            // 500px-wide clip rect gives a ratio of 4.
            val ratio = sourceBitmap.width / clipRect.width()
            // Drawing goes onto a new bitmap of the source's size, so the source bitmap itself is
            // left unchanged.
            val canvasBitmap = Bitmap.createBitmap(
                sourceBitmap.width,
                sourceBitmap.height,
                Bitmap.Config.ARGB_8888
            )

            canvasBitmap.applyCanvas {
                drawBitmap(
                    sourceBitmap,
                    0F,
                    0F,
                    paint
                )
                binding.stickerViewContainer.children
                    .filter {
                        it is StickerView
                    }
                    .map {
                        it as StickerView
                    }
                    .forEach { stickerView ->
                        val stickerData = stickerView.stickerData
                        // postScale applies after the sticker's own transform. So a sticker point
                        // that lands at (100, 50) in the container ends up at (400, 200) with
                        // ratio 4.
                        val canvasMatrix = Matrix()
                            .apply {
                                set(stickerData.canvasMatrix)
                                postScale(
                                    ratio,
                                    ratio
                                )
                            }
                        // The canvas matrix is replaced, not concatenated, for each sticker, so
                        // each sticker is drawn with only its own transform.
                        matrix = canvasMatrix
                        // Recycled sticker bitmaps are skipped rather than drawn.
                        if (!stickerView.stickerBitmap.isRecycled) {
                            drawBitmap(
                                stickerView.stickerBitmap,
                                stickerData.xPos,
                                stickerData.yPos,
                                stickerView.stickerPaint
                            )
                        }
                    }
            }
        } else {
            // A missing or recycled source still invokes the listener, with null.
            null
        }
        resultListener?.invoke(resultBitmap)
    }

    /**
     * Shows the sticker panel.
     */

    private fun showStickerPanel() {
        // The supplied callback hides the keyboard from the same container id used by the
        // back-press handler.
        StickerKeyboardHelper.show(
            childFragmentManager,
            binding.stickerViewContainer,
            R.id.stickerKeyboardContainer,
            R.id.containerStickerMarket
        ) {
            StickerKeyboardHelper.hide(childFragmentManager, R.id.stickerKeyboardContainer)
        }
    }

    /**
     * On state changed.
     */

    private fun onStateChanged(state: ImageStickerState) {
        when (state) {
            is ImageStickerState.Loaded -> {
                binding.clipImageView.setImageBitmap(state.previewBitmap)
            }
            // Same outcome as a back press with no stickers: the callback is disabled and the host
            // is told false.
            ImageStickerState.Empty -> {
                backPressCallback.isEnabled = false
                backPressListener?.invoke(false)
            }
            // Idle leaves the preview and the back handling untouched.
            ImageStickerState.Idle -> Unit
        }
    }
}
