/*
 * Runs a photo collage editor. It loads the images named in its arguments on an io thread, builds
 * a CollageView from the resulting bitmaps, and sends footer buttons, seek bars, dialogs and back
 * presses to that view. Data flows from getMediaList into loadImages, which fills bitmaps with one
 * PresetFilterConfig per image, then into onImagesLoaded, which creates the view and wires its
 * listeners. startSaving later renders the view and its stickers into a JPEG and opens the share
 * screen. collageView stays null until loading ends, so most calls on it are null-safe. The
 * companion flags are static and onCreate resets them.
 */
package com.elvalia.collagelib

import android.app.ProgressDialog
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.NinePatchDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.preference.PreferenceManager
import android.provider.MediaStore
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.SeekBar
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import backhandler.FragmentBackHandler
import border.BorderSettings
import com.google.firebase.analytics.FirebaseAnalytics
import com.elvalia.aspectratiorecyclerviewlib.aspectratio.model.AspectRatio
import com.elvalia.canvastext.DecorateView
import com.elvalia.canvastext.MyMatrix
import com.elvalia.canvastext.TextEditor
import com.elvalia.collagelib.data.CollageMediaUriData
import com.elvalia.collagelib.data.CollageMultipleImageData
import com.elvalia.collagelib.databinding.FragmentCollageBinding
import com.elvalia.common_libs.PHEventName
import com.elvalia.dialogslib.actionbottomsheet.ActionBottomSheetData
import com.elvalia.dialogslib.actionbottomsheet.ActionBottomSheetDialog
import com.elvalia.dialogslib.actionbottomsheet.ActionBottomSheetResult
import com.elvalia.imagefilterlib.FilterResultData
import com.elvalia.imagefilterlib.PresetFilterConfig
import com.elvalia.imagesharelib.ImageShareActivity
import com.elvalia.linecolorpicker.ColorPalettes
import imageutils.BitmapUtils
import imageutils.MediaPathResolver
import imageutils.UriBitmapLoader
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import layouts.CollageLayouts
import gradient.picker.PatternSelection
import gradient.picker.PatternUtils
import app.core.PremiumHelperFacade
import app.collage.CollageResultHelper
import stickerkeyboard.StickerKeyboardHelper
import app.binding2.fragmentViewBinding
import kotlin.jvm.internal.Ref
import java.io.File
import java.io.FileOutputStream
import java.util.ArrayList
import java.util.Arrays

/**
 * A single onClick handles every button by view id, since the fragment registers itself as the
 * click listener for all of them.
 */
class CollageFragment : Fragment(), View.OnClickListener {
    /**
     * onCreateView returns binding.root, so the fragment's view is this binding of
     * fragment_collage.
     */
    val binding: FragmentCollageBinding by fragmentViewBinding(R.layout.fragment_collage)
    /**
     * Holds the layout templates for the current image count; onImagesLoaded and the view's
     * size-change listener replace its items.
     */
    private var shapeAdapter: ShapeAdapter1? = null
    /**
     * Null until onImagesLoaded succeeds; every use before that either is a safe call or is
     * skipped.
     */
    private var collageView: CollageView? = null
    /**
     * Set in onViewCreated to 92 dp, e.g. 276 px at density 3, and passed to CollageView as the
     * smallest cell width.
     */
    private var minCellWidth = 0f
    /**
     * Set to 140 dp, e.g. 420 px at density 3, and passed to CollageView as the smallest cell
     * height.
     */
    private var minCellHeight = 0f
    /**
     * Used by showDefaultCollageLayout both as the collage size and as the size seek bar's
     * progress, so the two start in step.
     */
    private val defaultCollageSize = 45
    /**
     * Filled from the default display in onViewCreated and passed to CollageView along with
     * screenHeight.
     */
    private var screenWidth = 0
    private var screenHeight = 0
    /**
     * Loaded only in scrapbook mode; otherwise it stays null and CollageView receives null.
     */
    private var shadowDrawable: NinePatchDrawable? = null
    /**
     * Like scaleIcon, decoded only in scrapbook mode and null otherwise.
     */
    private var removeIcon: Bitmap? = null
    private var scaleIcon: Bitmap? = null

    /**
     * Built by initBackgroundHelper. Its selectedBitmap is the picked background image and is
     * passed as the blur source whenever it is non-null and not recycled.
     */
    private var backgroundHelper: PatternSelection? = null
    /**
     * Filled on the io thread by loadImages. Index i matches filterConfigs[i] and the shape index
     * used in applyShapeSelection. onDestroyView recycles every entry.
     */
    private val bitmaps = mutableListOf<Bitmap?>()

    /**
     * One default config per loaded image. The swap listener exchanges entries so they keep
     * following their images.
     */
    private val filterConfigs = mutableListOf<PresetFilterConfig>()

    private lateinit var slideInRight: Animation
    private lateinit var slideInLeft: Animation
    private lateinit var slideOutRight: Animation
    private lateinit var slideOutLeft: Animation
    /**
     * Delays the hiding of the collage container in setCollageVisibility.
     */
    private val handler = Handler()
    /**
     * Starts at 1 so the divisions and products in the border width code have a usable value
     * before onViewCreated sets it.
     */
    private var density = 1f
    /**
     * Disposed in onDestroyView so a load still running cannot call onImagesLoaded on a destroyed
     * view.
     */
    private var loadDisposable: Disposable? = null
    private var saveDisposable: Disposable? = null
    private var textEditor: TextEditor? = null
    /**
     * Set when a background image arrives before collageView exists. onImagesLoaded reads it once
     * to build the view with that image as blur background, then clears it.
     */
    private var needsBlurInit = false
    /**
     * Filled lazily by updateFooterSelection. Its order maps panel ids to buttons: 0 layout, 1
     * background, 2 space, 3 ratio, 4 blur, 5 cascade, 6 border, 7 adjust.
     */
    private val footerButtons = ArrayList<View>()
    private var bgColor = Color.WHITE
    private var pressedColor = Color.WHITE
    /**
     * True while the fragment waits for the user to tap the image to filter, after the adjust
     * button was pressed with no shape selected.
     */
    private var isSelectingAdjust = false
    private var isSwapMode = false
    /**
     * The media passed in the arguments. It is also sent back in finishWithResult and handed to
     * the eraser callback.
     */
    private val mediaList = ArrayList<CollageMediaUriData>()
    /**
     * Preference key under which toggleGridLock stores the lock state.
     */
    private val gridLockKey = "is_grid_locked2"
    /**
     * Steps back one UI level per press. First it asks the text editor, pattern picker, active
     * editor, sticker views and child back handlers in turn. If none consumes the press, it hides
     * the color container, ends swap mode, clears the shape selection, cancels the adjust pick,
     * returns to panel 7, hides the footer, and finally asks whether to exit.
     */
    private val backPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // A back press can come before onImagesLoaded creates the editor, so one is made here.
            if (textEditor == null) {
                textEditor = TextEditor()
            }

            // The && chain stops at the first handler that returns true, so handlers earlier in
            // the chain take priority over later ones.
            if (
                !textEditor!!.handleBackPress(activity) &&
                !PatternSelection.handleBackPress(activity) &&
                !textEditor!!.closeActiveEditor(activity) &&
                !TextEditor.handleStickerBackPress(binding.stickerViewContainer) &&
                !FragmentBackHandler.handleBackPress(this@CollageFragment)
            ) {
                if (binding.colorContainer.visibility == View.VISIBLE) {
                    hideBottomBar()
                } else if (isSwapMode) {
                    binding.selectImageWarningLayout.visibility = View.INVISIBLE
                    collageView?.setSwapMode(false)
                    isSwapMode = false
                } else {
                    // -1 means no view or no selected shape.
                    val currentCollageIndex = collageView?.shapeIndex ?: -1

                    if (currentCollageIndex >= 0) {
                        collageView?.clearShapeSelection()
                    } else if (isSelectingAdjust) {
                        binding.selectImageWarningFilterLayout.visibility = View.INVISIBLE
                        isSelectingAdjust = false
                    } else if (binding.viewFlipper.displayedChild != 7) {
                        showPanel(7)
                    } else if (binding.footer.visibility == View.VISIBLE) {
                        binding.footer.visibility = View.INVISIBLE
                    } else {
                        showExitDialog()
                    }
                }
            }
        }
    }

    /**
     * The companion flags are static and outlive instances, so each new fragment resets them
     * before any view code reads them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        isGridLocked = false
        ratioWidth = 1f
        ratioHeight = 1f
        isScrapBook = false
        isBlur = false
        blurRadius = 14
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = binding.root

    /**
     * Disposing first stops pending load and save callbacks from touching the released bitmaps and
     * the view.
     */
    override fun onDestroyView() {
        loadDisposable?.dispose()
        saveDisposable?.dispose()

        for (bitmap in bitmaps) {
            bitmap?.recycle()
        }

        collageView?.releaseResources()
        backgroundHelper?.selectedBitmap?.recycle()
        super.onDestroyView()
    }

    /**
     * While hidden, the fragment leaves back presses to other handlers.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        backPressCallback.isEnabled = !hidden
    }

    /**
     * Stores the text and sticker state of stickerViewContainer in the outgoing bundle so it can
     * be rebuilt later.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        textEditor?.saveInstanceState(outState, binding.stickerViewContainer, null)
        super.onSaveInstanceState(outState)
    }

    /**
     * Sets up the whole screen. Dialog listeners are registered first, then sizes, listeners,
     * adapters and the initial panel. Loading starts last because onImagesLoaded relies on
     * shapeAdapter and backgroundHelper already existing.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressCallback)
        registerExitDialogListener()
        registerDeleteDialogListener()
        registerLockDialogListener()

        //get screen size
        val display = requireActivity().windowManager.defaultDisplay
        // The full display size in pixels, passed to CollageView.
        val size = android.graphics.Point()
        display.getSize(size)
        screenWidth = size.x
        screenHeight = size.y
        density = resources.displayMetrics.density


        //calculate suitable minSize
        minCellWidth = (92 * density)
        minCellHeight = (density * 140)

        //init colors
        bgColor = ContextCompat.getColor(requireContext(), R.color.view_flipper_bg_color)
        pressedColor = ContextCompat.getColor(requireContext(), R.color.collage_footer_button_color_pressed)

        //prepare animations
        slideInRight = AnimationUtils.loadAnimation(requireContext(), R.anim.slide_in_right)
        slideInLeft = AnimationUtils.loadAnimation(requireContext(), R.anim.slide_in_left)
        slideOutRight = AnimationUtils.loadAnimation(requireContext(), R.anim.slide_out_right)
        slideOutLeft = AnimationUtils.loadAnimation(requireContext(), R.anim.slide_out_left)

        binding.savingProgressLayout.visibility = View.GONE

        mediaList.clear()
        mediaList.addAll(getMediaList())
        // An empty list counts as one image, so byImageCount[collageCount - 1] below reads index 0
        // instead of -1.
        val collageCount = mediaList.size.takeIf { it != 0 } ?: 1

        binding.buttonCollageLayout.setOnClickListener(this)
        binding.buttonCollageRatio.setOnClickListener(this)
        binding.buttonCollageBlur.setOnClickListener(this)
        binding.buttonCollageCascade.setOnClickListener(this)
        binding.buttonCollageBackground.setOnClickListener(this)
        binding.buttonCollageSpace.setOnClickListener(this)
        binding.buttonCollageBorder.setOnClickListener(this)
        binding.buttonCollageAdj.setOnClickListener(this)
        binding.buttonCollageContextSwap.setOnClickListener(this)
        binding.buttonCollageContextDelete.setOnClickListener(this)
        binding.buttonCollageContextCrop.setOnClickListener(this)
        binding.buttonCollageContextFilter.setOnClickListener(this)
        binding.layoutSave.setOnClickListener(this)
        binding.imageViewBack.setOnClickListener(this)
        binding.buttonCollageBgEraser.setOnClickListener(this)
        binding.hideSelectImageWarning.setOnClickListener(this)
        binding.hideSelectImageWarningFilter.setOnClickListener(this)
        binding.hideColorContainer.setOnClickListener(this)
        binding.buttonMirrorText.setOnClickListener(this)
        binding.buttonCollageSticker.setOnClickListener(this)
        binding.buttonCollageContextFit.setOnClickListener(this)
        binding.buttonCollageContextCenter.setOnClickListener(this)
        binding.buttonCollageContextRotateLeft.setOnClickListener(this)
        binding.buttonCollageContextRotateRight.setOnClickListener(this)
        binding.buttonCollageContextFlipHorizontal.setOnClickListener(this)
        binding.buttonCollageContextFlipVertical.setOnClickListener(this)
        binding.buttonCollageContextRotateNegative.setOnClickListener(this)
        binding.buttonCollageContextRotatePositive.setOnClickListener(this)
        binding.buttonCollageContextZoomIn.setOnClickListener(this)
        binding.buttonCollageContextZoomOut.setOnClickListener(this)
        binding.buttonCollageContextMoveLeft.setOnClickListener(this)
        binding.buttonCollageContextMoveRight.setOnClickListener(this)
        binding.buttonCollageContextMoveUp.setOnClickListener(this)
        binding.buttonCollageContextMoveDown.setOnClickListener(this)
        binding.buttonCollageGridLock.setOnClickListener(this)
        binding.buttonCollagePatternDownload.setOnClickListener(this)
        binding.buttonCollagePatternImage.setOnClickListener(this)
        binding.buttonCollageScreenMode.setOnClickListener(this)


        // All seek bars share one listener, which dispatches on the seek bar id.
        binding.seekbarRound.setOnSeekBarChangeListener(seekBarListener)
        binding.seekbarPadding.setOnSeekBarChangeListener(seekBarListener)
        binding.seekbarSize.setOnSeekBarChangeListener(seekBarListener)
        binding.seekbarCollageBlur.setOnSeekBarChangeListener(seekBarListener)
        binding.seekbarCollageBlurCascade.setOnSeekBarChangeListener(seekBarListener)
        binding.seekbarCascadeNumber.setOnSeekBarChangeListener(seekBarListener)
        binding.seekbarCollageBorder.setOnSeekBarChangeListener(seekBarListener)


        binding.collageOptionSwitch.setOnCheckedChangeListener { _, isChecked ->
            collageView?.onOptionSwitchChanged(isChecked)
        }

        // Picking a ratio writes the static ratioWidth and ratioHeight before asking the view to
        // update its ratio.
        binding.aspectRatioRecyclerView.setSelectedAspectRatio(AspectRatio.ASPECT_FREE)
        binding.aspectRatioRecyclerView.setItemSelectedListener { aspectRatioItemViewState ->
            ratioWidth = aspectRatioItemViewState.aspectRatioItem.aspectRatio.widthRatio
            ratioHeight = aspectRatioItemViewState.aspectRatioItem.aspectRatio.heightRatio
            collageView?.updateRatio()
        }


        //prepare shapes
        shapeAdapter = ShapeAdapter1(CollageLayouts.byImageCount[collageCount - 1], {
            collageView?.setCurrentCollageIndex(it)
        }, bgColor, pressedColor, false, true)
        binding.shapeRecyclerView.adapter = shapeAdapter
        binding.shapeRecyclerView.itemAnimator = DefaultItemAnimator()



        //Prepare background Pattern/Color/Gradient menu
        binding.viewFlipper.displayedChild = 7

        // The helper must exist before its adapter is read on the next line, which uses !!.
        initBackgroundHelper()
        binding.patternRecyclerView.adapter = backgroundHelper!!.adapter
        binding.patternRecyclerView.itemAnimator = DefaultItemAnimator()

        //scroll the footer to its end, then back to the start
        binding.footerScrollView.postDelayed({
            // Scrolls the footer to its far end after 350 ms, and the second post brings it back
            // to the start at 1499 ms.
            binding.footerScrollView.scrollTo(binding.footerScrollView.getChildAt(0).measuredWidth, 0)
        }, 350)
        binding.footerScrollView.postDelayed({
            binding.footerScrollView.fullScroll(View.FOCUS_LEFT)
        }, 1499)

        loadCollageAsync(
            bundle = savedInstanceState,
            list = mediaList
        )
    }

    /**
     * Restores the text editor's state into the sticker container and shows the sticker keyboard
     * again if its fragment was left visible. onImagesLoaded later creates a fresh TextEditor and
     * restores the text views again when a saved state exists.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (textEditor == null) {
            textEditor = TextEditor()
        }

        textEditor?.restoreInstanceState(
            activity,
            savedInstanceState,
            binding.stickerViewContainer,
            R.id.collage_text_view_fragment_container,
            null
        )

        childFragmentManager.findFragmentById(R.id.stickerKeyboardContainer)
            ?.let { fragment ->
                if (!fragment.isHidden) {
                    StickerKeyboardHelper.show(
                        this@CollageFragment.childFragmentManager,
                        binding.stickerViewContainer,
                        R.id.stickerKeyboardContainer,
                        R.id.collageContainerStickerMarket
                    )
                }
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 244 is the request code used by the pattern image button's chooser.
        if (requestCode == 244) {
            if (resultCode == android.app.Activity.RESULT_OK) {
                // The helper may be missing if the fragment was rebuilt while the picker was open,
                // so it is created before the result is passed on.
                if (backgroundHelper == null) {
                    initBackgroundHelper()
                }

                backgroundHelper?.let { helper ->
                    helper.onImagePickResult(resultCode, data)
                    if (binding.buttonCollageBlur.visibility != View.VISIBLE) {
                        // The blur slider maps progress to radius as progress / 4, so blurRadius *
                        // 4 sets the matching position, e.g. 14 gives 56.
                        binding.seekbarCollageBlur.progress = blurRadius * 4
                        binding.buttonCollageBlur.visibility = View.VISIBLE
                    }
                    showPanel(4)
                }
            }
        }
    }

    /**
     * Routes each click by view id; an unknown id or a null view does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.button_collage_layout -> showPanel(0)
            R.id.button_collage_ratio -> showPanel(3)
            R.id.button_collage_blur -> {
                if (collageView != null) {
                    // The background bitmap is used only when it exists and is not recycled. The
                    // last argument is false here and true for the cascade button, matching
                    // isDiagonal in the seek bar listener.
                    collageView?.setBlurBitmap(
                        backgroundHelper?.selectedBitmap,
                        backgroundHelper?.selectedBitmap != null && !backgroundHelper?.selectedBitmap!!.isRecycled,
                        blurRadius,
                        false
                    )
                }
                showPanel(4)
                collageView?.applyBlurSize(binding.seekbarSize.progress)
            }
            R.id.button_collage_cascade -> {
                if (collageView != null) {
                    collageView?.setBlurBitmap(
                        backgroundHelper?.selectedBitmap,
                        backgroundHelper?.selectedBitmap != null && !backgroundHelper?.selectedBitmap!!.isRecycled,
                        blurRadius,
                        true
                    )
                }
                showPanel(5)
            }
            R.id.button_collage_background -> showPanel(1)
            R.id.button_collage_space -> showPanel(2)
            R.id.button_collage_border -> showPanel(6)
            // With a single image in the first shape it selects shape 0 and filters it at once.
            // Otherwise it filters the selected shape, or shows a warning and waits for a tap. The
            // view's setOpenFilterFragment listener then calls applyShapeSelection.
            R.id.button_collage_adj -> if (collageView?.firstShapeBitmapCount == 1) {
                collageView!!.setShapeIndex(0)
                applyShapeSelection()
            } else {
                val currentCollageIndex = collageView?.shapeIndex ?: -1
                if (currentCollageIndex >= 0) {
                    applyShapeSelection()
                } else {
                    showPanel(7)
                    binding.selectImageWarningFilterLayout.visibility = View.VISIBLE
                    isSelectingAdjust = true
                    collageView?.setSelectImageForAdj(true)
                }
            }
            R.id.button_collage_context_swap -> {
                // Swapping needs two images, so a single-image collage or a missing view does
                // nothing.
                if (collageView?.isSingleImage() == false) {
                    binding.selectImageWarningLayout.visibility = View.VISIBLE
                    collageView?.setSwapMode(true)
                    isSwapMode = true
                }
            }

            R.id.button_collage_context_delete -> {
                showDeleteDialog()

            }
            R.id.button_collage_context_crop -> {
                // The view's crop bitmap goes to the host through onCropCallback. applyCrop takes
                // the chosen rectangle back.
                collageView?.bitmapForCrop?.let {
                    onCropCallback?.invoke(it)
                }
            }
            R.id.button_collage_context_filter -> applyShapeSelection()
            R.id.layoutSave -> {
                // Closes any open panel before the collage is rendered for saving.
                showPanel(7)
                startSaving()
            }
            R.id.imageViewBack -> showExitDialog()
            R.id.button_collage_bg_eraser -> {
                // The host callback returns true when it handled the eraser. A missing callback or
                // false opens a store page instead.
                val handled = onEraserCallback?.invoke(
                    mediaList.map { it.uri },
                    arguments?.getString("selected_image_path")
                ) == true
                if (!handled) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse("market://details?id=com.example.background_eraser" + BitmapUtils.getReferrer(context) + "_in_coll")
                    // Any exception from startActivity, such as no app handling the market: URI,
                    // is swallowed and the click does nothing.
                    try {
                        PremiumHelperFacade.ignoreNextAppStart()
                        startActivity(intent)
                    } catch (e: Exception) {
                    }
                }
            }
            R.id.hide_select_image_warning -> {
                binding.selectImageWarningLayout.visibility = View.INVISIBLE
                collageView?.setSwapMode(false)
                isSwapMode = false
            }
            R.id.hide_select_image_warning_filter -> {
                binding.selectImageWarningFilterLayout.visibility = View.INVISIBLE
                collageView?.setSelectImageForAdj(false)
                isSelectingAdjust = false
            }
            R.id.hide_color_container -> hideBottomBar()
            R.id.button_mirror_text -> {
                if (textEditor == null) {
                    textEditor = TextEditor()
                }
                // Shows an interstitial ad before the text editor opens, then returns the flipper
                // to the idle child.
                PremiumHelperFacade.showInterstitialAd(requireActivity())
                textEditor!!.addText(
                    activity,
                    binding.stickerViewContainer, R.id.collage_text_view_fragment_container
                )
                hideStickerText()
            }
            R.id.button_collage_sticker -> {
                StickerKeyboardHelper.show(
                    childFragmentManager,
                    binding.stickerViewContainer,
                    R.id.stickerKeyboardContainer,
                    R.id.collageContainerStickerMarket
                )
            }
            R.id.button_collage_context_fit -> {
                // Each context button sends its own action code to the view. For zoom and move
                // buttons, the code the view returns decides the toast in showMaxZoomToast.
                collageView?.applyAction(0)
            }

            R.id.button_collage_context_center -> {
                collageView?.applyAction(1)
            }
            R.id.button_collage_context_rotate_left -> {
                collageView?.applyAction(3)
            }
            R.id.button_collage_context_rotate_right -> {
                collageView?.applyAction(2)
            }
            R.id.button_collage_context_flip_horizontal -> {
                collageView?.applyAction(4)
            }
            R.id.button_collage_context_flip_vertical -> {
                collageView?.applyAction(5)
            }
            R.id.button_collage_context_rotate_negative -> {
                collageView?.applyAction(6)
            }
            R.id.button_collage_context_rotate_positive -> {
                collageView?.applyAction(7)
            }
            R.id.button_collage_context_zoom_in -> {
                showMaxZoomToast(collageView?.applyAction(8))
            }
            R.id.button_collage_context_zoom_out -> {
                showMaxZoomToast(collageView?.applyAction(9))
            }
            R.id.button_collage_context_move_left -> {
                showMaxZoomToast(collageView?.applyAction(10))
            }
            R.id.button_collage_context_move_right -> {
                showMaxZoomToast(collageView?.applyAction(11))
            }
            R.id.button_collage_context_move_up -> {
                showMaxZoomToast(collageView?.applyAction(12))
            }
            R.id.button_collage_context_move_down -> {
                showMaxZoomToast(collageView?.applyAction(13))
            }
            // Unlocking asks for confirmation, and the lock dialog's primary button calls
            // toggleGridLock. Locking toggles at once.
            R.id.button_collage_grid_lock -> if (isGridLocked) {
                val params = ActionBottomSheetData(
                    R.string.collage_lib_unlock_message,
                    0,
                    R.string.yes,
                    R.string.cancel,
                    false,
                    "CollageLibLockDialog"
                )

                ActionBottomSheetDialog
                    .newInstance(params)
                    .show(childFragmentManager, "CollageLibLockDialog")
            } else toggleGridLock()
            R.id.button_collage_pattern_download -> {
                if (backgroundHelper == null) initBackgroundHelper()
                backgroundHelper!!.showPatternDownload(
                    requireActivity(),
                    bgColor,
                    pressedColor
                )
            }
            R.id.button_collage_pattern_image -> {
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.type = "image/*"
                // The helper is prepared before the chooser starts, and the picked image comes
                // back in onActivityResult under request code 244.
                backgroundHelper!!.prepareImagePick()
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), 244)
                PremiumHelperFacade.ignoreNextAppStart()
            }
            R.id.button_collage_screen_mode -> showCollageSizeMode(true)
        }
    }

    /**
     * Returns an empty list when there are no arguments or no parcel under the selection key.
     */
    fun getMediaList(): List<CollageMediaUriData> {
        val result = arguments?.getParcelable<CollageMultipleImageData>(MULTIPLE_SELECTION_RESULT)
        return result?.mediaUriDataList ?: emptyList()
    }

    fun initBackgroundHelper() {
        // Every listener callback forwards to collageView and does nothing while the view is null.
        // The helper drives colorContainer and patternColorLayout.
        backgroundHelper = PatternSelection(requireActivity(), object : PatternSelection.Listener {
            override fun onColorSelected(color: Int) {
                collageView?.setPatternPaintColor(color)
            }

            override fun onColorPreview(color: Int) {}

            override fun onClearBackground() {
                collageView?.setBackgroundMode(0)
            }

            override fun onPatternSelected(index: Int, bitmap: Bitmap?, position: Int) {
                collageView?.setPatternPaint(index, bitmap)
            }

            override fun onImageSelected(bitmap: Bitmap) {
                // Remembers whether the view still has to pick up this image when it is built in
                // onImagesLoaded.
                needsBlurInit = collageView == null
                collageView?.setPatternImage(
                    backgroundHelper?.selectedBitmap
                )
            }

            override fun onGradientSelected(orientation: GradientDrawable.Orientation, startColor: Int, endColor: Int) {
                collageView?.setGradientColors(orientation, startColor, endColor)
            }
        }, binding.colorContainer, binding.patternColorLayout, bgColor, pressedColor)

        backgroundHelper!!.init(
            requireActivity(),
            bgColor,
            pressedColor
        )
    }

    /**
     * Flips the static lock flag, updates the icon and the view's scales, re-applies the sticker
     * matrices, redraws, and stores the new state with apply, which writes asynchronously.
     */
    fun toggleGridLock() {
        isGridLocked = !isGridLocked
        updateGridLockIcon()
        collageView?.setLockScales()
        applyStickerMatrices()
        collageView?.invalidate()
        val preferences = PreferenceManager.getDefaultSharedPreferences(requireContext())
        val editor = preferences.edit()
        editor.putBoolean(gridLockKey, isGridLocked)
        editor.apply()
    }

    /**
     * The fit button is hidden while the grid is locked and shown again when it is unlocked.
     */
    fun updateGridLockIcon() {
        if (isGridLocked) {
            binding.buttonCollageGridLock.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.grid_locked, 0, 0)
            binding.buttonCollageContextFit.visibility = View.GONE
        } else {
            binding.buttonCollageGridLock.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.grid_unlocked, 0, 0)
            binding.buttonCollageContextFit.visibility = View.VISIBLE
        }
    }

    /**
     * Each sticker's matrix becomes its saved canvasMatrix followed by the collage's current
     * matrix, so stickers follow the collage when it moves or scales. Stickers with no
     * imageSaveMatrix are left untouched, and so are the children that are no DecorateView (the
     * StickerViews of the sticker keyboard keep their own matrices).
     */
    fun applyStickerMatrices() {
        val cv = collageView ?: return
        val currentCollageSaveMatrix = cv.currentMatrixForSticker ?: return
        if (binding.stickerViewContainer.childCount <= 0) return
        val len = binding.stickerViewContainer.childCount
        for (i in 0 until len) {
            val v = binding.stickerViewContainer.getChildAt(i) as? DecorateView ?: continue
            val saved = v.data
            val imageSaveMatrix = saved.imageSaveMatrix ?: continue
            v.setMatrix(imageSaveMatrix)
            val tmp = MyMatrix(saved.canvasMatrix)
            // postConcat applies the collage matrix after the sticker's own canvas matrix.
            tmp.postConcat(currentCollageSaveMatrix)
            v.setMatrix(tmp)
            v.postInvalidate()
        }
    }

    /**
     * Does nothing if the container already has that visibility. Hiding is delayed by 100 ms while
     * showing is immediate; the check runs at call time, not when the delayed hide fires.
     */
    fun setCollageVisibility(visibility: Int) {
        if (binding.collageViewContainer.visibility != visibility) {
            if (visibility == View.INVISIBLE) {
                handler.postDelayed({ binding.collageViewContainer.visibility = visibility }, 100L)
            } else {
                binding.collageViewContainer.visibility = visibility
            }
        }
    }

    /**
     * Maps the code returned by a zoom or move action to a limit message. For example, a return of
     * 1 shows the maximum zoom text. A null return, meaning no view, or any other code shows
     * nothing.
     */
    fun showMaxZoomToast(action: Int?) {
        val message = when (action) {
            1 -> getString(R.string.collage_lib_maximum_zoom)
            2 -> getString(R.string.collage_lib_minimum_zoom)
            6 -> getString(R.string.collage_lib_max_bottom)
            5 -> getString(R.string.collage_lib_max_top)
            4 -> getString(R.string.collage_lib_max_right)
            3 -> getString(R.string.collage_lib_max_left)
            else -> null
        }

        if (message != null) {
            val toast = Toast.makeText(context, message, Toast.LENGTH_SHORT)
            // Halving the default offsets places the toast near the center.
            toast.setGravity(Gravity.CENTER, toast.xOffset / 2, toast.yOffset / 2)
            toast.show()
        }
    }

    /**
     * index is shared between the io work and the main thread callbacks and ends up holding the
     * number of images that loaded. The progress dialog cannot be cancelled and is closed either
     * in doOnDispose or in onImagesLoaded.
     */
    fun loadCollageAsync(bundle: Bundle?, list: List<CollageMediaUriData>) {
        val index = Ref.IntRef()

        val progressDialog = ProgressDialog(context).apply {
            setCancelable(false)
            setMessage(getString(R.string.collage_lib_loading_message))
            show()
        }

        loadDisposable = Completable
            .fromAction { loadImages(
                list = list,
                index = index
            ) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnDispose {
                try {
                    if (progressDialog.isShowing) {
                        progressDialog.dismiss()
                    }
                } catch (e: Exception) {
                }
            }
            .subscribe({
                onImagesLoaded(
                    index = index,
                    progressDialog = progressDialog,
                    savedInstanceState = bundle
                )
            },
                {
                    // Any load error forces the count to 0, so onImagesLoaded takes its failure
                    // branch.
                    index.element = 0
                    onImagesLoaded(
                        index = index,
                        progressDialog = progressDialog,
                        savedInstanceState = bundle
                    )
                })
    }

    private fun loadImages(
        list: List<CollageMediaUriData>,
        index: Ref.IntRef
    ) {
        // Reads the mode flags from the arguments into the static fields while still on the io
        // thread.
        isScrapBook = requireArguments().getBoolean(IS_SCRAP_BOOK, false)
        isBlur = requireArguments().getBoolean(IS_BLUR, false)
        when {
            // With no media list, falls back to the single file path in the arguments and counts
            // it as one image. With no path either, index stays 0 and loading fails.
            list.isEmpty() -> arguments
                ?.getString("selected_image_path")
                ?.let { path ->
                    index.element = 1
                    val maxRes = BitmapUtils.calculateMaxSize(context, 3, 2000f, true)

                    bitmaps.add(BitmapUtils.decodeFile(path, maxRes, isScrapBook))
                }
            else -> {
                // The count starts at the list size and drops by one for each uri that fails to
                // load. For example, 4 uris with one failure leave index 3 and three bitmaps.
                index.element = list.size

                // At least 3 images are assumed when sizing, so 1 or 2 images get the same size
                // limit as 3.
                val minCount = list.size.takeIf { it >= 3 } ?: 3

                val maxRes = BitmapUtils.calculateMaxSize(context, minCount, 2000f, true)

                for (i in 0 until index.element) {
                    val item = list[i]
                    UriBitmapLoader.load(
                        context,
                        item.uri,
                        item.contentType,
                        maxRes,
                        isScrapBook
                    )?.let { result -> bitmaps.add(result) }
                        ?: run { index.element-- }
                }
            }
        }

        // One default filter config per counted image, so filterConfigs lines up with bitmaps by
        // index.
        for (i in 0 until index.element) {
            filterConfigs.add(PresetFilterConfig())
        }
    }

    /**
     * Builds the collage on the main thread once loading ends, or shows an error and finishes when
     * nothing usable loaded.
     */
    private fun onImagesLoaded(
        index: Ref.IntRef,
        progressDialog: ProgressDialog,
        savedInstanceState: Bundle?
    ) {
        // The dialog is closed first; exceptions are ignored, for example when its window is
        // already gone.
        try {
            if (progressDialog.isShowing) {
                progressDialog.dismiss()
            }
        } catch (e: Exception) {
        }
        // Success needs a positive count and a non-empty bitmap list with no null entries.
        if (index.element > 0 && bitmaps.isNotEmpty() && bitmaps.all { it != null }) {
            if (!isScrapBook) {
                updateGridLockIcon()
            }
            // Arrays.equals compares contents, so the adapter is reset only when the bitmap count
            // calls for other layouts. For example, 3 bitmaps use byImageCount[2].
            if (!Arrays.equals(CollageLayouts.byImageCount[bitmaps.size - 1], shapeAdapter!!.layoutItems)
            ) {
                shapeAdapter!!.setLayoutItems(CollageLayouts.byImageCount[bitmaps.size - 1])
                shapeAdapter!!.notifyDataSetChanged()
            }
            if (isScrapBook) {
                removeIcon = BitmapFactory.decodeResource(resources, R.drawable.scrapbook_remove)
                scaleIcon = BitmapFactory.decodeResource(resources, R.drawable.scrapbook_scale)
            }

            if (isScrapBook) {
                shadowDrawable = ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.shadow_7
                ) as NinePatchDrawable?
            }

            // The blur background flag is true only when an image was picked before the view
            // existed and that bitmap is still usable. It is cleared right after.
            collageView = CollageView(
                requireContext(),
                screenWidth,
                screenHeight,
                minCellWidth,
                minCellHeight,
                bitmaps,
                shadowDrawable,
                removeIcon,
                scaleIcon,
                needsBlurInit && backgroundHelper?.selectedBitmap != null && !backgroundHelper?.selectedBitmap!!.isRecycled,
                backgroundHelper?.selectedBitmap,
                filterConfigs
            )
            needsBlurInit = false

            collageView!!.setCheckDecorateViewPositionsListener {
                applyStickerMatrices()
            }

            // When the view swaps images w and h, their filter configs are swapped as well, and
            // swap mode ends.
            collageView!!.setParameterListSwapListener { w, h ->
                //swap filter configs
                val tempConfig = filterConfigs[w]
                filterConfigs[w] = filterConfigs[h]
                filterConfigs[h] = tempConfig
                isSwapMode = false
                collageView?.setSwapMode(false)
                binding.selectImageWarningLayout.visibility = View.INVISIBLE
            }

            // The view controls the footer. Showing it again also returns the flipper to the idle
            // child.
            collageView!!.setFooterVisibilityListener { visibility ->
                binding.footer.visibility = visibility
                if (visibility == View.VISIBLE) {
                    showPanel(7)
                }
            }

            collageView!!.setCreateDeleteDialogListener {
                showDeleteDialog()
            }

            collageView!!.setSeekbarSizeMaxListener {
                binding.seekbarSize.progress = binding.seekbarSize.max
            }
            // Called when the image count changes: the first layout is selected and the layouts
            // for the new count are loaded, e.g. 2 images use byImageCount[1].
            collageView!!.setAdapterSizeChangeListener { size ->
                shapeAdapter?.selectedIndex = 0
                shapeAdapter?.setLayoutItems(CollageLayouts.byImageCount[size - 1])
                shapeAdapter?.notifyDataSetChanged()
            }
            collageView!!.setVisibilityForSingleImageChangeListener {
                showDefaultCollageLayout(2)
            }
            collageView!!.setOpenFilterFragment {
                applyShapeSelection()
            }

            // Index 0 places the collage below the container's other children.
            binding.collageViewContainer.addView(collageView, 0)

            // A single image gets the default one-image layout. With several images the static
            // blur radius is set to 0.
            if (index.element == 1) {
                showDefaultCollageLayout(2)
            } else {
                blurRadius = 0
            }

            if (isScrapBook) {
                showScrapbookLayout()
            }

            binding.selectImageWarningLayout.visibility = View.INVISIBLE
            binding.selectImageWarningFilterLayout.visibility = View.INVISIBLE

            // Watches the sticker container to close the color bar and reset the panel as stickers
            // come and go.
            binding.stickerViewContainer.setOnHierarchyChangeListener(HierarchyChangeListener(this))

            binding.lineColorPicker.setColors(ColorPalettes.collageColors)
            binding.lineColorPicker.setSelectedColor(Color.WHITE)
            binding.lineColorPicker.setOnColorChangedListener { newColor ->
                setCollageStrokeColor(
                    color = newColor
                )
            }

            // Replaces any editor made earlier. When rebuilding from a saved state, the saved text
            // views are restored into the sticker container.
            textEditor = TextEditor()
            if (savedInstanceState != null) {
                // Restore the text views of the previous state.
                textEditor?.restoreTextViews(
                    activity,
                    binding.stickerViewContainer,
                    R.id.collage_text_view_fragment_container
                )
            }

        } else {
            val toast = Toast.makeText(context, R.string.collage_lib_loading_error_message, Toast.LENGTH_LONG)
            toast.setGravity(Gravity.CENTER, toast.xOffset / 2, toast.yOffset / 2)
            toast.show()

            // Turns off the back callback before finishing so it cannot catch a back press during
            // the exit.
            backPressCallback.isEnabled = false
            finishWithResult()
        }
    }

    /**
     * Switches the UI to single-image mode: it hides the layout and size options and the delete
     * and swap buttons, and shows blur, cascade, screen mode and border. Outside scrapbook mode it
     * sets the default size and opens panel action.
     */
    fun showDefaultCollageLayout(action: Int) {
        binding.layoutOptionsContainer.visibility = View.GONE
        binding.sizeOptionsContainer.visibility = View.GONE
        binding.buttonCollageBlur.visibility = View.VISIBLE
        binding.buttonCollageContextDelete.visibility = View.GONE
        binding.buttonCollageContextSwap.visibility = View.GONE
        binding.buttonCollageCascade.visibility = View.VISIBLE
        binding.buttonCollageScreenMode.visibility = View.VISIBLE
        binding.buttonCollageBorder.visibility = View.VISIBLE

        if (!isScrapBook) {
            collageView?.setCollageSize(0, defaultCollageSize, false)
            binding.seekbarSize.progress = defaultCollageSize
        }

        collageView?.setBlurBitmap(
            backgroundHelper?.selectedBitmap,
            backgroundHelper?.selectedBitmap != null && !backgroundHelper?.selectedBitmap!!.isRecycled, blurRadius, false
        )
        if (!isScrapBook) {
            showPanel(action)
        }
        if (density <= 0) {
            density = 1f
        }
        // The border width scales inversely with density, e.g. 9 / 3 = 3 px at density 3. The
        // guard above keeps the division from using 0.
        BorderSettings.strokeWidth = 9 / density
    }

    /**
     * Returns the flipper to the idle child and clears the footer highlight without animation.
     */
    fun hideStickerText() {
        binding.viewFlipper.displayedChild = 7
        updateFooterSelection(-1)
    }

    /**
     * Shows flipper child id. Footer button 0 is highlighted first, then the highlight moves to id
     * for ids 1 to 6, and id 7 clears it. The color bar stays open only for id 1. The slide
     * direction depends on the current child: going from 0 to 4 slides in from the right, and
     * going from 6 to 4 slides in from the left. If the child is already shown, the method returns
     * after the highlight step.
     */
    fun showPanel(id: Int) {
        updateFooterSelection(0)
        val displayedChild = binding.viewFlipper.displayedChild
        if (id != 1) hideBottomBar()
        when (id) {
            0 -> {
                // Unlike the other cases, this one loads fresh animations by resource id rather
                // than reusing the prepared ones.
                if (displayedChild == 0) return
                binding.viewFlipper.setInAnimation(requireContext(), R.anim.slide_in_left)
                binding.viewFlipper.setOutAnimation(requireContext(), R.anim.slide_out_right)
                binding.viewFlipper.displayedChild = 0
            }
            1 -> {
                updateFooterSelection(1)
                if (displayedChild == 0) {
                    binding.viewFlipper.setInAnimation(slideInRight)
                    binding.viewFlipper.setOutAnimation(slideOutLeft)
                } else {
                    if (displayedChild == 1) return
                    binding.viewFlipper.setInAnimation(slideInLeft)
                    binding.viewFlipper.setOutAnimation(slideOutRight)
                }
                binding.viewFlipper.displayedChild = 1
            }
            2 -> {
                updateFooterSelection(2)
                if (displayedChild == 0 || displayedChild == 1) {
                    binding.viewFlipper.setInAnimation(slideInRight)
                    binding.viewFlipper.setOutAnimation(slideOutLeft)
                } else {
                    if (displayedChild == 2) return
                    binding.viewFlipper.setInAnimation(slideInLeft)
                    binding.viewFlipper.setOutAnimation(slideOutRight)
                }
                binding.viewFlipper.displayedChild = 2
            }
            3 -> {
                updateFooterSelection(3)
                if (displayedChild == 3) return
                binding.viewFlipper.setInAnimation(slideInRight)
                binding.viewFlipper.setOutAnimation(slideOutLeft)
                binding.viewFlipper.displayedChild = 3
            }
            4 -> {
                updateFooterSelection(4)
                if (displayedChild == 0) {
                    binding.viewFlipper.setInAnimation(slideInRight)
                    binding.viewFlipper.setOutAnimation(slideOutLeft)
                } else {
                    if (displayedChild == 4) return
                    binding.viewFlipper.setInAnimation(slideInLeft)
                    binding.viewFlipper.setOutAnimation(slideOutRight)
                }
                binding.viewFlipper.displayedChild = 4
            }

            5 -> {
                updateFooterSelection(5)
                if (displayedChild == 5) return
                if (displayedChild < 5) {
                    binding.viewFlipper.setInAnimation(slideInRight)
                    binding.viewFlipper.setOutAnimation(slideOutLeft)
                } else {
                    binding.viewFlipper.setInAnimation(slideInLeft)
                    binding.viewFlipper.setOutAnimation(slideOutRight)
                }
                binding.viewFlipper.displayedChild = 5
            }

            6 -> {
                updateFooterSelection(6)
                if (displayedChild == 6) return
                if (displayedChild < 6) {
                    binding.viewFlipper.setInAnimation(slideInRight)
                    binding.viewFlipper.setOutAnimation(slideOutLeft)
                } else {
                    binding.viewFlipper.setInAnimation(slideInLeft)
                    binding.viewFlipper.setOutAnimation(slideOutRight)
                }
                binding.viewFlipper.displayedChild = 6
            }

            7 -> {
                updateFooterSelection(-1)
                if (displayedChild != 7) {
                    binding.viewFlipper.setInAnimation(slideInRight)
                    binding.viewFlipper.setOutAnimation(slideOutLeft)
                    binding.viewFlipper.displayedChild = 7
                }
            }
        }
    }

    /**
     * index must be -1 or from 0 to 7. Every button gets its normal background, then the one at
     * index gets the pressed color, and -1 leaves all of them plain.
     */
    fun updateFooterSelection(index: Int) {
        if (footerButtons.isEmpty()) {
            footerButtons.add(binding.buttonCollageLayout)
            footerButtons.add(binding.buttonCollageBackground)
            footerButtons.add(binding.buttonCollageSpace)
            footerButtons.add(binding.buttonCollageRatio)
            footerButtons.add(binding.buttonCollageBlur)
            footerButtons.add(binding.buttonCollageCascade)
            footerButtons.add(binding.buttonCollageBorder)
            footerButtons.add(binding.buttonCollageAdj)
        }
        footerButtons.forEach { it.setBackgroundResource(R.drawable.collage_footer_button) }

        if (index >= 0) {
            footerButtons[index]
                .setBackgroundResource(R.color.collage_footer_button_color_pressed)
        }
    }

    /**
     * Asks the view to toggle its size mode, which also updates the size seek bar. In mode 0 the
     * button shows the original label and the toast the 1:1 label; in the other mode it is the
     * reverse.
     */
    fun showCollageSizeMode(showToast: Boolean) {
        collageView?.toggleViewSizeMode(binding.seekbarSize)
        val message: String
        if (collageView?.currentViewSizeMode == 0) {
            binding.buttonCollageScreenMode.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.collage_mode_original, 0, 0)
            val instagram = getString(R.string.instagram)
            binding.buttonCollageScreenMode.setText(R.string.hdr_fx_original)
            message = "$instagram 1:1"
        } else {
            binding.buttonCollageScreenMode.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.collage_mode_instagram, 0, 0)
            message = getString(R.string.hdr_fx_original)
            binding.buttonCollageScreenMode.setText(R.string.instagram)
        }
        if (showToast) {
            val toast = Toast.makeText(context, message, Toast.LENGTH_LONG)
            toast.setGravity(Gravity.CENTER, toast.xOffset / 2, toast.yOffset / 2)
            toast.show()
        }
    }

    fun hideBottomBar() {
        binding.colorContainer.visibility = View.INVISIBLE
    }

    /**
     * Ends any adjust pick, then sends the selected shape's bitmap and its filter config to the
     * host through onFilterCallback and closes the panels. With no selected shape nothing else
     * happens; getOrNull skips an index with no bitmap.
     */
    fun applyShapeSelection() {
        binding.selectImageWarningFilterLayout.visibility = View.INVISIBLE
        isSelectingAdjust = false
        collageView?.setSelectImageForAdj(false)
        val currentCollageIndex = collageView?.shapeIndex ?: -1
        if (currentCollageIndex >= 0) {
            val bitmap =
                bitmaps.getOrNull(
                    currentCollageIndex
                )

            if (bitmap != null) {
                onFilterCallback?.invoke(bitmap, filterConfigs[currentCollageIndex])
            }
            showPanel(7)
        }
    }

    /**
     * Returns the media list and the scrapbook and blur flags to the calling activity, then
     * finishes it.
     */
    fun finishWithResult() {
        activity?.setResult(
            930698,
            CollageResultHelper.createResultIntent(
                mediaList,
                isScrapBook,
                isBlur
            )
        )
        activity?.finish()
    }

    /**
     * The rectangle's coordinates are truncated to whole pixels, e.g. 10.7 becomes 10.
     */
    fun applyCrop(cropRect: RectF) {
        collageView?.setCropBitmap(cropRect.left.toInt(), cropRect.top.toInt(), cropRect.right.toInt(), cropRect.bottom.toInt())
    }

    /**
     * Deleting is refused when the first shape holds one image or there is no view. Otherwise a
     * confirmation opens, and its tag must match the key in registerDeleteDialogListener, whose
     * primary button deletes the image.
     */
    fun showDeleteDialog() {
        val currentCollageIndex = collageView?.firstShapeBitmapCount

        if (currentCollageIndex == null || currentCollageIndex == 1) {
            val toast = Toast.makeText(context, R.string.collage_lib_delete_last_image_error_message, Toast.LENGTH_LONG)
            toast.setGravity(Gravity.CENTER, toast.xOffset / 2, toast.yOffset / 2)
            toast.show()
        } else {
            val params = ActionBottomSheetData(
                R.string.collage_lib_delete_message,
                0,
                R.string.yes,
                R.string.cancel,
                false,
                "CollageLibDeleteDialog"
            )

            ActionBottomSheetDialog
                .newInstance(params)
                .show(childFragmentManager, "CollageLibDeleteDialog")
        }
    }

    /**
     * Adding any sticker or text child closes the color bar. Removing the last child resets the
     * flipper to the idle child and clears the footer highlight.
     */
    private inner class HierarchyChangeListener(private val collageFragment: CollageFragment) : ViewGroup.OnHierarchyChangeListener {
        override fun onChildViewAdded(parent: View, child: View) {
            if (((parent as? ViewGroup)?.childCount ?: 0) > 0) {
                collageFragment.hideBottomBar()
            }
        }

        override fun onChildViewRemoved(parent: View, child: View) {
            if (((parent as? ViewGroup)?.childCount ?: 0) <= 0) {

                collageFragment.binding.viewFlipper.displayedChild = 7
                collageFragment.updateFooterSelection(-1)

            }
        }
    }

    /**
     * Its tag matches registerExitDialogListener, whose primary button finishes with a result and
     * whose secondary button does nothing.
     */
    private fun showExitDialog() {
        val params = ActionBottomSheetData(
            R.string.commonlib_exit_dialog_title,
            R.string.commonlib_exit_dialog_subtitle,
            R.string.commonlib_exit_dialog_primary_btn,
            R.string.commonlib_exit_dialog_secondary_btn,
            true,
            "CollageLibExitDialog"
        )

        ActionBottomSheetDialog
            .newInstance(params)
            .show(childFragmentManager, "CollageLibExitDialog")
    }

    /**
     * The listener is tied to viewLifecycleOwner and childFragmentManager. The key must equal the
     * tag passed when the dialog is shown.
     */
    fun registerDeleteDialogListener() {
        ActionBottomSheetDialog.setResultListener(
            "CollageLibDeleteDialog",
            childFragmentManager,
            viewLifecycleOwner
        ) { result ->
            when (result) {
                ActionBottomSheetResult.PrimaryBtnClick -> collageView?.deleteSelectedImage()
                ActionBottomSheetResult.SecondaryBtnClick -> {
                }
            }
        }
    }

    private fun registerExitDialogListener() {
        ActionBottomSheetDialog
            .setResultListener("CollageLibExitDialog", childFragmentManager, viewLifecycleOwner) { result ->
                when (result) {
                    ActionBottomSheetResult.PrimaryBtnClick -> {
                        // The back callback is disabled before finishing so it stops handling back
                        // presses during the exit.
                        backPressCallback.isEnabled = false
                        finishWithResult()
                    }
                    ActionBottomSheetResult.SecondaryBtnClick -> {
                    }
                }
            }
    }

    fun registerLockDialogListener() {
        ActionBottomSheetDialog
            .setResultListener(
                "CollageLibLockDialog",
                childFragmentManager,
                viewLifecycleOwner
            ) { result ->
                when (result) {
                    ActionBottomSheetResult.PrimaryBtnClick -> toggleGridLock()
                    ActionBottomSheetResult.SecondaryBtnClick -> {}
                }
            }
    }

    /**
     * Hides the controls that scrapbook mode does not use and shows the border button and the
     * scrapbook panel.
     */
    fun showScrapbookLayout() {
        binding.buttonCollageLayout.visibility = View.GONE
        binding.buttonCollageSpace.visibility = View.GONE
        binding.buttonCollageContextSwap.visibility = View.GONE
        binding.buttonCollageContextFit.visibility = View.GONE
        binding.buttonCollageContextCenter.visibility = View.GONE
        binding.buttonCollageContextDelete.visibility = View.GONE
        binding.buttonCollageGridLock.visibility = View.GONE

        binding.buttonCollageBorder.visibility = View.VISIBLE
        binding.scrapbookLayout.visibility = View.VISIBLE
    }

    /**
     * Back from a screen laid over the collage (the filter): the collage shows again with no panel
     * open.
     */
    fun onBackHideBar() {
        restoreCollageView()
        showPanel(7)
    }

    /**
     * Makes the collage container visible again and asks the view to refresh.
     */
    fun restoreCollageView() {
        setCollageVisibility(View.VISIBLE)
        collageView?.refreshCollage()
    }

    /**
     * The border color is stored in the static BorderSettings and drawn on the next invalidate.
     */
    private fun setCollageStrokeColor(color: Int) {
        BorderSettings.strokeColor = color
        collageView?.invalidate()
    }

    /**
     * Puts the filtered bitmap and its preset into the selected shape, then shows and refreshes
     * the collage.
     */
    fun onFilterApplied(filterFragmentResultData: FilterResultData) {
        collageView?.setBitmapForSelected(filterFragmentResultData.resultBitmap)
        collageView?.setFilterConfigForSelected(filterFragmentResultData.presetFilterConfig)

        setCollageVisibility(View.VISIBLE)
        collageView?.refreshCollage()
    }

    /**
     * Shows the saving overlay and a progress dialog, renders and writes the file on the io
     * thread, and handles the result on the main thread. An error closes the dialog and shows a
     * message.
     */
    fun startSaving() {
        binding.savingProgressLayout.visibility = View.VISIBLE

        val progressDialog = ProgressDialog(context)
        progressDialog.setMessage(getString(R.string.collage_lib_saving_message))
        progressDialog.show()

        saveDisposable = Single
            .fromCallable { saveCollageToFile(this) ?: "" }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // RxJava carries no null: "" stands for "no file written".
                onSaveFinished(progressDialog, it.ifEmpty { null })
            }, {
                try {
                    if (progressDialog.isShowing) {
                        progressDialog.cancel()
                    }
                } catch (e: Exception) {
                }
                onSaveFailed(it)
            })
    }

    /**
     * Runs on the io scheduler. It returns null when createFinalBitmap yields nothing or the
     * write fails, and otherwise returns the path of a JPEG written at quality 100.
     */
    private fun saveCollageToFile(collageFragment: CollageFragment): String? {
        val bitmapAfterDraw = collageView!!.createFinalBitmap(binding.stickerViewContainer) ?: return null
        var finalPath: String? = null
        // Below Android Q the JPEG is written directly to a file under external storage, named
        // with the current milliseconds.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            try {
                val currentTimeMillis = System.currentTimeMillis().toString()
                val mediaStorageDir = Environment.getExternalStorageDirectory().toString()
                finalPath =
                    mediaStorageDir + getString(R.string.directory) + currentTimeMillis + ".jpg"
                val imageFile = File(finalPath)
                // Creates missing parent directories before opening the stream.
                imageFile.parentFile?.mkdirs()
                FileOutputStream(imageFile).use { fileOutputStream ->
                    bitmapAfterDraw.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
                    fileOutputStream.flush()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                finalPath = null
            }
        } else {
            // From Android Q on, a MediaStore row is inserted under Pictures, named with the
            // current milliseconds, and the JPEG is written through the row's uri.
            val values = ContentValues()
            values.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis())
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)

            val uri = collageFragment.requireContext().contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            finalPath = MediaPathResolver(collageFragment.activity).getPath(uri)
            try {
                val contentResolver = collageFragment.requireActivity().contentResolver
                // A null uri or stream throws inside the try, so the result becomes null.
                contentResolver.openOutputStream(uri!!)!!.use { stream ->
                    bitmapAfterDraw.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                    stream.flush()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                finalPath = null
            }
        }
        return finalPath
    }

    /**
     * Logs the background choice even when no file was written. With a path, it opens the share
     * screen, asks the media scanner to index the file and records the save events; with no path,
     * only the dialog and overlay close.
     */
    private fun onSaveFinished(progressDialog: ProgressDialog, path: String?) {
        logSaveEvent()
        try {
            if (progressDialog.isShowing) {
                progressDialog.cancel()
            }
        } catch (e: Exception) {
        }
        binding.savingProgressLayout.visibility = View.GONE
        if (path != null) {
            startActivity(ImageShareActivity.newIntent(requireContext(), path))
            scanMediaFile(path)
            PremiumHelperFacade.trackEvent(activity, "com.elvalia.colorizer.lite", PHEventName.COLLAGE_PHOTO_SAVED)
            // The event type depends on the blur flag: a blur save and a plain collage save are
            // tracked as different events.
            PremiumHelperFacade.trackEvent(activity, "com.elvalia.colorme", if (isBlur) PHEventName.BLUR_PHOTO else PHEventName.PHOTO_COLLAGE)
            PremiumHelperFacade.trackEvent(activity, "com.elvalia.pip_collage", if (isBlur) PHEventName.BLUR_PHOTO else PHEventName.PHOTO_COLLAGE)
            if (isScrapBook) {
                PremiumHelperFacade.trackEvent(activity, "com.elvalia.photo_background_changer", PHEventName.SCRAPBOOK_SAVED)
                PremiumHelperFacade.trackEvent(activity, "com.elvalia.pip_collage", PHEventName.SCRAPBOOK_PHOTO)
            }
            PremiumHelperFacade.trackEvent(activity, "com.elvalia.tbt", PHEventName.COLLAGE_SAVED)
        }
    }

    /**
     * Hides the overlay and shows a generic error toast.
     */
    private fun onSaveFailed(e: Throwable) {
        binding.savingProgressLayout.visibility = View.GONE
        val toast = Toast.makeText(context, R.string.error, Toast.LENGTH_LONG)
        toast.setGravity(Gravity.CENTER, toast.xOffset / 2, toast.yOffset / 2)
        toast.show()
    }

    /**
     * Reports the selected background to analytics, telling whether the view's background mode is
     * 0.
     */
    fun logSaveEvent() {
        val firebaseAnalytics = FirebaseAnalytics.getInstance(requireContext())

        PatternUtils.logSelection(
            requireContext(),
            firebaseAnalytics,
            backgroundHelper,
            collageView!!.patternPaint,
            "collage",
            collageView!!.backgroundMode == 0
        )
    }

    /**
     * Broadcasts a scan request for the file uri of path.
     */
    fun scanMediaFile(path: String) {
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        intent.data = Uri.fromFile(File(path))
        activity?.sendBroadcast(intent)
    }

    companion object {
        private const val IS_SCRAP_BOOK = "is_scrap_book"

        private const val IS_BLUR = "is_blur"

        private const val MULTIPLE_SELECTION_RESULT = "multiple_selection_result"

        /**
         * Copies bundle into fresh arguments. A null bundle gives empty arguments, so getMediaList
         * returns an empty list and loading falls back to the single image path.
         */
        fun newInstance(bundle: Bundle?): CollageFragment {
            return CollageFragment().apply {
                arguments = Bundle().also {
                    if (bundle != null) {
                        it.putAll(bundle)
                    }
                }
            }
        }

        @JvmField
        var isGridLocked = false

        @JvmField
        var ratioWidth = 1f

        @JvmField
        var ratioHeight = 1f

        @JvmField
        var isScrapBook = false

        @JvmField
        var isBlur = false

        /**
         * Default blur radius; onActivityResult sets the blur slider to blurRadius * 4.
         */
        @JvmField
        var blurRadius = 14
    }

    /**
     * Size, corner, padding, cascade and border changes are applied while dragging. The blur
     * sliders apply only on release.
     */
    private val seekBarListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            when(seekBar.id) {
                R.id.seekbar_round -> {
                    collageView?.setCornerRadius(progress)
                }
                R.id.seekbar_padding -> {
                    collageView?.setPathPadding(progress)
                }
                R.id.seekbar_size -> {
                    collageView?.setCollageSizeForCurrentCollageIndex(progress, false)
                }
                R.id.seekbar_cascade_number -> {
                    // Progress starts at 0, so the view always gets at least 1.
                    collageView?.updateCascadeNumber(progress + 1)
                }
                R.id.seekbar_collage_border -> {
                    if (density <= 0) {
                        density = 1f
                    }
                    // Width is (progress - 1) * density * 0.4, e.g. progress 11 at density 2 gives
                    // 8 px.
                    BorderSettings.strokeWidth = (progress - 1) * density * 0.4f
                    collageView?.invalidate()
                }
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {}

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            when(seekBar.id) {
                R.id.seekbar_collage_blur, R.id.seekbar_collage_blur_cascade -> {
                    val prog = seekBar.progress
                    // Radius is progress / 4 clamped to the range 0 to 25, so 56 gives 14 and 120
                    // gives 25.
                    var radius = prog / 4f
                    if (radius > 25f) {
                        radius = 25f
                    }
                    if (radius < 0) {
                        radius = 0f
                    }
                    val isDiagonal = seekBar.id == R.id.seekbar_collage_blur_cascade
                    // Mirrors the value onto the other blur slider. Setting progress from code
                    // does not call onStopTrackingTouch, so this does not loop.
                    if (isDiagonal) {
                        binding.seekbarCollageBlur.progress = prog
                    } else {
                        binding.seekbarCollageBlurCascade.progress = prog
                    }
                    collageView?.setBlurBitmap(backgroundHelper?.selectedBitmap, backgroundHelper?.selectedBitmap != null &&
                            !backgroundHelper?.selectedBitmap!!.isRecycled,
                        radius.toInt(), isDiagonal)
                }
            }
        }
    }

    /**
     * Returns true when the host handled the eraser request; otherwise onClick falls back to the
     * store page.
     */
    private var onEraserCallback: ((bitmapUris: List<Uri>, selectedImagePath: String?) -> Boolean)? =
        null

    fun setOnEraserCallback(callback: ((bitmapUris: List<Uri>, selectedImagePath: String?) -> Boolean)?) {
        this.onEraserCallback = callback
    }

    /**
     * Receives the selected shape's bitmap for cropping; applyCrop takes the chosen rectangle
     * back.
     */
    private var onCropCallback: ((bitmap: Bitmap) -> Unit)? = null

    fun setOnCropCallback(callback: ((bitmap: Bitmap) -> Unit)?) {
        this.onCropCallback = callback
    }

    /**
     * Receives the selected bitmap and its preset. onFilterApplied takes a FilterResultData back
     * into the view.
     */
    private var onFilterCallback: ((bitmap: Bitmap, presetFilterConfig: PresetFilterConfig) -> Unit)? = null

    fun setOnFilterCallback(callback: ((bitmap: Bitmap, presetFilterConfig: PresetFilterConfig) -> Unit)?) {
        this.onFilterCallback = callback
    }
}
