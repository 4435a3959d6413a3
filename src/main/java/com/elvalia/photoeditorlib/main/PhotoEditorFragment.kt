/*
 * Runs a photo editor screen that shows one working bitmap, opens one editing tool fragment at a
 * time, and writes each applied result back into the image view and the HistoryManager cache. The
 * bitmap arrives from PhotoEditorViewModel on first creation, or from HistoryManager.resultSubject
 * after undo, redo or restore; both paths end in imageViewPhoto, which getCurrentBitmap reads for
 * every tool and for saving. Menu taps and deep links go through DeepLinkFragmentFactory into
 * currentFragment, and updateCurrentFragment wires that tool's callbacks to handlers that log
 * analytics, apply the bitmap and call finishEditing. lastModuleName and lastModuleRef are shared
 * tracking state: they are written before a tool opens and read by every analytics call after it.
 * Saving runs through the view model's BitmapSavingState and ends in the share fragment.
 */
package com.elvalia.photoeditorlib.main

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.doOnLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.google.firebase.analytics.FirebaseAnalytics
import com.elvalia.common_libs.PHEventName
import com.elvalia.deeplinklib.model.DeepLinkResult
import com.elvalia.deeplinklib.model.drip.DeepLinkDripType
import com.elvalia.deeplinklib.model.segmentation.DeepLinkSegmentationType
import com.elvalia.dialogslib.actionbottomsheet.ActionBottomSheetData
import com.elvalia.dialogslib.actionbottomsheet.ActionBottomSheetDialog
import com.elvalia.dialogslib.actionbottomsheet.ActionBottomSheetResult
import com.elvalia.imagedriplib.DripEditHostFragment
import com.elvalia.imagedriplib.DripResultData
import com.elvalia.imagefilterlib.FilterResultData
import com.elvalia.imagefilterlib.FilterTab
import com.elvalia.imagefilterlib.ImageFilterFragment
import com.elvalia.imagefitlib.ImageBackgroundResultData
import com.elvalia.imagefitlib.ImageFitFragment
import com.elvalia.imagefxlib.ImageFxFragment
import com.elvalia.imagefxlib.ImageFxResult
import com.elvalia.imagemirrorlib.ui.ImageMirrorFragment
import com.elvalia.imagemirrorlib.ui.MirrorResult
import com.elvalia.imagesharelib.ImageShareFragment
import com.elvalia.imagesketchlib.SketchEditFragment
import com.elvalia.imagesketchlib.SketchResult
import com.elvalia.imagestickerlib.ImageStickerFragment
import com.elvalia.photoeditorlib.history.data.BitmapRequest
import com.elvalia.photoeditorlib.history.data.CacheResult
import com.elvalia.photoeditorlib.main.action.Action
import com.elvalia.photoeditorlib.main.action.CropDetailAction
import com.elvalia.photoeditorlib.main.action.EffectDetailAction
import com.elvalia.portraitlib.PortraitFragment
import com.elvalia.portraitlib.PortraitEditResult
import com.elvalia.segmentationuilib.SegmentationFragmentResultData
import com.elvalia.segmentationuilib.SegmentationMainFragment
import com.elvalia.texteditorlib.ui.fragment.TextEditorContainerFragment

import com.elvalia.photoeditorlib.R

import app.fragment.BackPressFragment
import app.torroria.HistoryManager
import cropdata.CropResult
import aspectratio.viewmodel.CropFragment
import com.elvalia.photoeditorlib.databinding.FragmentPhotoEditorBinding
import bitmapsaving.BitmapSavingState
import app.errorreporting.ErrorReporter
import extensions.safeDispose
import common.runIfFirstCreate
import app.editor.DeepLinkFragmentFactory
import app.transform2.TransformFragment
import net.elvalia.analyticslib.eventbox.Event
import net.elvalia.analyticslib.eventbox.EventBox
import app.core.PremiumHelperFacade
import output.TextEditorResult
import app.binding2.fragmentViewBinding
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class PhotoEditorFragment : BackPressFragment() {
    /**
     * Every view access in this class goes through this delegate, including onCreateView, which
     * returns its root instead of inflating with the given inflater.
     */
    val binding: FragmentPhotoEditorBinding by fragmentViewBinding(R.layout.fragment_photo_editor)
    /**
     * Assigned in setupViewModel during onActivityCreated, so the save, load and observe paths
     * need that call first; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var photoEditorViewModel: PhotoEditorViewModel
    /**
     * The tool fragment now in use, or null while the main editor is showing. It is set when a
     * tool or the share screen opens, cleared by finishEditing, and saved and restored through the
     * activity's fragment manager.
     */
    private var currentFragment: Fragment? = null
    /**
     * Holds the HistoryManager.resultSubject subscription made in onViewCreated; it is disposed in
     * onDestroy rather than onDestroyView.
     */
    private var disposable: Disposable? = null
    /**
     * Read from the arguments in onCreate; onViewCreated dereferences it with !!, so a fragment
     * built without newInstance crashes there.
     */
    private var fragmentBundle: PhotoEditorFragmentBundle? =
        null
    /**
     * Set in onActivityCreated; logScreenView uses a safe call, so screen views logged before then
     * are dropped.
     */
    private var analytics: FirebaseAnalytics? = null

    /**
     * Posts the delayed key-listener changes; onDestroy removes all of its pending callbacks so
     * none run after destruction.
     */
    private val handler = Handler()
    /**
     * The latest undo/redo state reported by HistoryManager, pushed into the binding and carried
     * across recreation through onSaveInstanceState.
     */
    private var historyViewState: HistoryViewState =
        HistoryViewState.createInitial()

    /**
     * Enum name of the tool opened last, such as "FILTER" or "SPIRAL", and empty while no tool is
     * open; onSegmentationResult compares it with "SPIRAL" to flag spiral saves.
     */
    private var lastModuleName: String = ""
    /**
     * Where the current tool was opened from: "photoeditorlib" for menu taps, "home" for deep
     * links handled by logDeepLinkModule, and "unknown" until either has run.
     */
    private var lastModuleRef: String = "unknown"

    companion object {
        /**
         * This is the only place in the code that stores the bundle under KEY_FRAGMENT_BUNDLE, the
         * key onCreate reads back.
         */
        fun newInstance(photoEditorFragmentBundle: PhotoEditorFragmentBundle): PhotoEditorFragment {
            val photoEditorFragment = PhotoEditorFragment()

            val bundle = Bundle()
            bundle.putParcelable("KEY_FRAGMENT_BUNDLE", photoEditorFragmentBundle)

            photoEditorFragment.arguments = bundle

            return photoEditorFragment
        }
    }

    /**
     * Runs after onViewCreated, so viewLifecycleOwner already exists for the observers. A restored
     * instance takes its image from history and reattaches its open tool, while a first creation
     * loads the bitmap from the file path.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        analytics = FirebaseAnalytics.getInstance(requireContext())

        // setupViewModel must come before observeViewModel, because the observers read the
        // lateinit view model field.
        setupViewModel()
        observeViewModel()

        //restore fragment in case of orientation change
        savedInstanceState?.let {
            //restore current bitmap if app is not exited.
            binding.imageViewPhoto.doOnLayout {
                HistoryManager.loadLatestHistory()
            }

            // Looks up the tool fragment that onSaveInstanceState stored with putFragment; this
            // yields null if no tool was added at save time.
            currentFragment = activity?.supportFragmentManager?.getFragment(
                savedInstanceState,
                "KEY_LAST_FRAGMENT"
            )
            lastModuleName = savedInstanceState.getString("KEY_LAST_MODULE_NAME", "")
            lastModuleRef = savedInstanceState.getString("KEY_LAST_MODULE_REF", "unknown")

            // The recreated tool instance carries none of this fragment's callbacks, so they are
            // attached again here before the user can interact with it.
            updateCurrentFragment()

            val fromCache =
                savedInstanceState.getParcelable<HistoryViewState>("KEY_HISTORY_VIEW_STATE")

            // The saved undo/redo state reaches the binding at once, without waiting for
            // HistoryManager to report.
            fromCache?.let {
                historyViewState = it
                binding.historyViewState =
                    historyViewState
                binding.executePendingBindings()
            }
        }

        // A restored instance gets its image from HistoryManager.reloadCurrent above, so the bitmap
        // is loaded from the file path only when there is no restored state.
        runIfFirstCreate(savedInstanceState) {
            // Asks the view model to decode the file; the bitmap comes back through the
            // getBitmapState observer into onEditedBitmap.
            restoreViewState()
        }

        val richActivity = requireActivity() as AppCompatActivity
        // The cast throws ClassCastException if the host is not an AppCompatActivity. The listener
        // must be registered on the same fragment manager and request key that confirmDiscard
        // shows the dialog with.
        registerDiscardDialog(richActivity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This event is logged once per fragment creation, which includes recreation after a
        // configuration change.
        PremiumHelperFacade.logEvent("editor_started")

        fragmentBundle = arguments?.getParcelable("KEY_FRAGMENT_BUNDLE")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The root must be focusable and focused to receive key events for the back-key listener
        // installed by scheduleKeyListener.
        binding.root.isFocusableInTouchMode = true
        binding.root.requestFocus()
        scheduleKeyListener()
        return binding.root
    }

    override fun onDestroy() {
        // Disposing here, and not in onDestroyView, keeps the subscription alive while the
        // fragment is only hidden.
        safeDispose(disposable)
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * hidden changed for hidden state changed for child fragments.
     * @param hidden true if its hidden false otherwise
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        // While hidden, the key listener is removed after the 300 ms delay so the editor stops
        // taking back presses; when shown again, focus is restored and the listener is reattached
        // after the same delay.
        if (hidden) {
            scheduleViewStateReset()
        } else {
            binding.root.isFocusableInTouchMode = true
            binding.root.requestFocus()
            scheduleKeyListener()
        }
    }

    /**
     * save history state and last screen, can be used to re-open it again later and on screen orientation changes.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable("KEY_HISTORY_VIEW_STATE", historyViewState)
        outState.putString("KEY_LAST_MODULE_NAME", lastModuleName)
        outState.putString("KEY_LAST_MODULE_REF", lastModuleRef)
        // FragmentManager.putFragment throws IllegalStateException for a fragment that is not in
        // the manager, so only an added tool is saved.
        if (currentFragment?.isAdded == true) {
            activity?.supportFragmentManager?.putFragment(
                outState,
                "KEY_LAST_FRAGMENT",
                currentFragment!!
            )
        }
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Saving starts from Idle on every new view; onEditStateChanged replaces it as the view
        // model reports progress.
        binding.saveViewState = PhotoEditorSaveViewState(BitmapSavingState.Idle)

        binding.imageViewBack.setOnClickListener(::onBackClicked)

        // All three menu levels route through handlers that first set lastModuleRef to
        // "photoeditorlib", so analytics can tell menu opens apart from deep-link opens.
        binding.bottomViewMain.setOnActionSelected(::onActionSelected)
        binding.bottomViewMain.setOnCropDetailActionSelected(::onCropActionSelected)
        binding.bottomViewMain.setOnEffectDetailActionSelected(::onEffectActionSelected)

        binding.imageViewUndo.setOnClickListener(::onUndoClick)
        binding.imageViewRedo.setOnClickListener(::onRedoClick)
        binding.imageViewSave.setOnClickListener(::onSaveClick)

        // This crashes with a NullPointerException if the arguments held no
        // PhotoEditorFragmentBundle.
        binding.bottomViewMain.setInitialViewState(
            BottomViewState(
                fragmentBundle!!.tabConfig
            )
        )

        // Work is subscribed on the io scheduler and observed on the main thread, so onCacheResult
        // can touch views. The error consumer is empty, and under RxJava an error ends the
        // subscription, so no later history results reach this screen.
        disposable = HistoryManager.resultSubject
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                //history bitmap loaded from cache!
                onCacheResult(result)
            }, {
            })
    }

    private fun onBackClicked(view: View) {
        handleBackPress()
    }

    private fun onActionSelected(action: Action) {
        lastModuleRef = "photoeditorlib"
        openAction(action)
    }

    private fun onCropActionSelected(action: CropDetailAction) {
        lastModuleRef = "photoeditorlib"
        openCropAction(action)
    }

    private fun onEffectActionSelected(action: EffectDetailAction) {
        lastModuleRef = "photoeditorlib"
        openEffectAction(action)
    }

    /**
     * Nothing is applied here; the image view changes only when onCacheResult later receives a
     * Completed result.
     */
    private fun onUndoClick(view: View) {
        PhotoEditorAnalytics.logUndoClicked()
        HistoryManager.loadPreviousHistory()
    }

    private fun onRedoClick(view: View) {
        PhotoEditorAnalytics.logRedoClicked()
        // The redo button maps to loadLatestPending; as with undo, the screen updates only from
        // the cache result.
        HistoryManager.loadLatestPending()
    }

    /**
     * Sends app events that depend on isSpiral or pendingAction, then on the deep link this editor
     * was opened with, and finally saves the current bitmap. For example, after a drip result
     * pendingAction is DRIP, so getSaveEventName yields PHOTO_DRIP for both packages on the else
     * branch.
     */
    private fun onSaveClick(view: View) {
        PremiumHelperFacade.logEvent("photo_saved")

        if (isSpiral) {
            PremiumHelperFacade.sendAppEvent(activity, "com.elvalia.colorizer.lite", PHEventName.SPIRAL_PHOTO_SAVED)
            PremiumHelperFacade.sendAppEvent(activity, "com.elvalia.colorme", PHEventName.PHOTO_SPIRAL)
            PremiumHelperFacade.sendAppEvent(activity, "com.elvalia.pip_collage", PHEventName.PHOTO_SPIRAL)
        } else {
            PremiumHelperFacade.sendAppEvent(activity, "com.elvalia.colorme", getSaveEventName())
            PremiumHelperFacade.sendAppEvent(activity, "com.elvalia.pip_collage", getSaveEventName())
        }

        val moduleDeepLinkInfo = fragmentBundle?.deepLinkResult

        // Extra events depend on the entry deep link. A SegmentationDeepLinkData with the
        // BACKGROUND tab sends two more events, MOTION falls into the empty else branch, and tool
        // types without a case send nothing further.
        when (moduleDeepLinkInfo) {
            is DeepLinkResult.SegmentationDeepLinkData -> {
                when (moduleDeepLinkInfo.tab) {
                    DeepLinkSegmentationType.SPIRAL -> {
                        PremiumHelperFacade.sendAppEvent(activity, "com.elvalia.tbt", PHEventName.SPIRAL_SAVED)
                    }
                    DeepLinkSegmentationType.BACKGROUND -> {
                        PremiumHelperFacade.sendAppEvent(activity, "com.elvalia.tbt", PHEventName.BACKGROUND_SAVED)
                        PremiumHelperFacade.sendAppEvent(activity, "com.elvalia.pip_collage", PHEventName.PHOTO_BACKGROUND)
                    }
                    else -> {
                        //just save
                    }
                }
            }
            is DeepLinkResult.EditDeepLinkData -> {
                PremiumHelperFacade.sendAppsEvent(
                    activity,
                    listOf("com.elvalia.photo_background_changer", "com.elvalia.tbt"),
                    PHEventName.EDIT_PHOTO_SAVED
                )
            }
            is DeepLinkResult.PortraitDeepLinkData -> {
                PremiumHelperFacade.sendAppsEvent(
                    activity,
                    listOf("com.elvalia.tbt"),
                    PHEventName.PORTRAIT_SAVED
                )
            }
            is DeepLinkResult.DripDeepLinkData -> {
                PremiumHelperFacade.sendAppsEvent(
                    activity,
                    listOf("com.elvalia.tbt"),
                    PHEventName.DRIP_SAVED
                )
            }
            is DeepLinkResult.FilterDeepLinkData -> {
                PremiumHelperFacade.sendAppsEvent(
                    activity,
                    listOf("com.elvalia.tbt"),
                    PHEventName.FILTER_SAVED
                )
            }
            else -> {}
        }

        // If the image view holds no bitmap drawable, nothing is saved, though all the events
        // above have already been sent. Otherwise the outcome returns through the getState
        // observer into onEditStateChanged.
        getCurrentBitmap()?.let { photoEditorViewModel.saveBitmap(it) }
    }

    /**
     * A Completed result updates history and maybe the image. A CriticallyFailed result leaves the
     * screen through handleBackPress. Any other result changes only the loading state below.
     */
    private fun onCacheResult(result: CacheResult) {
        when (result) {
            is CacheResult.Completed -> {
                //history bitmap loaded from cache!
                applyCompletedCache(result)
            }
            is CacheResult.CriticallyFailed -> {
                //history bitmap could not be loaded to bitmap, then return to previous page.
                handleBackPress()
            }
            else -> {}
        }

        // This runs for every result, including the ones the when ignores, so the bottom bar
        // always follows the latest isLoading value.
        binding.viewState = PhotoEditorBottomState(result.isLoading)
        binding.executePendingBindings()
    }

    /**
     * Callers that apply a result use the default true and may see an interstitial first; error
     * paths, confirmDiscard and the discard dialog pass false. The host activity is asked to close
     * the tool, then the tracking state is cleared.
     */
    fun finishEditing(isExitDialog: Boolean = true) {

        if (isExitDialog) {
            activity?.let {
                PremiumHelperFacade.showInterstitial(it)
            }
        }

        (activity as? PhotoEditorActivity)?.closeFragment(currentFragment)
        currentFragment = null
        lastModuleName = ""

        // Focus returns to the root so the back-key listener fires again once the tool is gone.
        binding.root.isFocusableInTouchMode = true
        binding.root.requestFocus()
        // Logs the main editor as a new screen view each time a tool closes.
        logScreenView("PhotoEditorFragment")
    }

    fun scheduleKeyListener() {
        // The 300 ms delay applies to both attach and clear. Both go through the same handler with
        // equal delays, so a quick hide then show runs the clear before the set.
        handler.postDelayed({
            setKeyListener()
        }, 300L)
    }

    fun scheduleViewStateReset() {
        handler.postDelayed({
            clearKeyListener()
        }, 300L)
    }

    private fun clearKeyListener() {
        binding.root.setOnKeyListener(null)
    }

    private fun setKeyListener() {
        // A back key-down while a bottom controller is slid in closes that controller and consumes
        // the event. Every other key, and back when nothing is slid in, returns false so normal
        // back handling runs.
        binding.root.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
                if (binding.bottomViewMain.isAnyControllerSlidedIn()) {
                    binding.bottomViewMain.toggleOpenController()
                    return@setOnKeyListener true
                }
            }

            return@setOnKeyListener false
        }
    }

    /**
     * The primary button discards the tool's work: it logs a cancellation and closes the tool with
     * no interstitial. The secondary button does nothing and leaves the tool open.
     */
    fun registerDiscardDialog(richActivity: AppCompatActivity) {
        ActionBottomSheetDialog.setResultListener(
            "PhotoEditorLibDiscardDialog",
            richActivity.supportFragmentManager,
            richActivity
        ) { result ->
            when (result) {
                ActionBottomSheetResult.PrimaryBtnClick -> {
                    PhotoEditorAnalytics.logCancelled(lastModuleName, lastModuleRef)
                    finishEditing(false)
                }
                ActionBottomSheetResult.SecondaryBtnClick -> {
                }
            }
        }
    }

    private fun restoreViewState() {
        // The size 2000 is used when there is no fragmentBundle or it has no maxBitmapSize; the
        // decoded result is delivered through getBitmapState.
        photoEditorViewModel.loadBitmap(fragmentBundle?.maxBitmapSize ?: 2000)
    }

    /**
     * Handles the first bitmap from the view model; a null value is ignored. The view model is
     * told to clear its bitmap, the image is shown, any requested deep-link tool opens at once,
     * and history gets this bitmap through setBitmapRequest, while later edits go through
     * cacheAsync in applyBitmap.
     */
    private fun onEditedBitmap(bitmap: Bitmap?) {
        bitmap ?: return

        photoEditorViewModel.clearBitmap()

        binding.imageViewPhoto.setImageBitmap(bitmap)

        updateStateFromDeepLink(fragmentBundle?.deepLinkResult, bitmap)

        HistoryManager.setBitmapRequest(BitmapRequest.create(bitmap))
    }

    /**
     * Resets history, shows a toast, reports the error and finishes the host activity with result
     * code 9701; reached when no bitmap is available to edit or the view model reports an empty
     * bitmap.
     */
    fun showNullBitmapError() {
        HistoryManager.reset()
        context?.let {
            Toast.makeText(it, R.string.error, Toast.LENGTH_SHORT).show()
        }

        ErrorReporter.report(Throwable("Current Bitmap is null"))

        activity?.setResult(9701)
        activity?.finish()
    }

    /**
     * Returns null when the image view has no drawable or the drawable is not a BitmapDrawable;
     * every tool opener and the save path test for this.
     */
    fun getCurrentBitmap(): Bitmap? {
        return (binding.imageViewPhoto.drawable as? BitmapDrawable)?.bitmap
    }

    /**
     * historyViewState and the binding update even when the result has no bitmap, so undo and redo
     * state stays current.
     */
    fun applyCompletedCache(
        completed: CacheResult.Completed
    ) {
        historyViewState = completed.historyViewState

        binding.historyViewState =
            historyViewState
        binding.executePendingBindings()

        //Check if history cache data is null or not.
        if (completed.cacheResultData == null) {
            return
        }

        //Check bitmap is valid or not.
        if (completed.cacheResultData.bitmap == null || completed.cacheResultData.bitmap.isRecycled) {
            return
        }

        binding.imageViewPhoto.setImageBitmap(completed.cacheResultData.bitmap)
    }

    /**
     * A null tool result leaves the view and the history untouched, but the calling handlers still
     * run finishEditing.
     */
    fun applyBitmap(bitmap: Bitmap?) {
        bitmap ?: return

        binding.imageViewPhoto.setImageBitmap(bitmap)

        // Each applied edit becomes a new history entry, which loadPreviousHistory can later step
        // back from.
        HistoryManager.cacheAsync(BitmapRequest.create(bitmap))
    }

    /**
     * Opens a tool on the current bitmap and logs the open under the given name and lastModuleRef.
     * With no bitmap, the activity is ended through showNullBitmapError. updateCurrentFragment
     * runs in both branches.
     */
    fun openDeepLink(result: DeepLinkResult, eventName: String) {
        val bitmap = getCurrentBitmap()
        if (bitmap != null) {
            PhotoEditorAnalytics.logOpened(eventName, lastModuleRef)
            currentFragment = DeepLinkFragmentFactory.createFragment(this, bitmap, result)
        } else {
            showNullBitmapError()
        }
        updateCurrentFragment()
    }

    /**
     * Chooses by the tool's runtime type, logs a screen view for it and binds its callbacks to the
     * handlers below. Result callbacks apply the bitmap, Boolean callbacks go to confirmDiscard,
     * String callbacks open the paywall and Throwable callbacks log a failure. A null fragment or
     * an unlisted type matches no branch.
     */
    fun updateCurrentFragment() {
        when (currentFragment) {
            is SegmentationMainFragment -> {
                logScreenView("SegmentationFragment")
                (currentFragment as SegmentationMainFragment).apply {
                    setOnResultReady(::onSegmentationResult)
                    setOnCancelRequested(::onSegmentationLoading)
                    setOnFailed(::onSegmentationError)
                    setOnProRequested(::onSegmentationText)
                }
            }
            is DripEditHostFragment -> {
                logScreenView("ZenlaNiaEditFragment")
                (currentFragment as DripEditHostFragment).apply {
                    setOnResult(::onDripResult)
                    setOnLoadingChanged(::onDripLoading)
                    setOnError(::onDripError)
                    setOnPathReady(::onDripText)
                }
            }
            is PortraitFragment -> {
                logScreenView("ImagePortraitEditFragment")
                (currentFragment as PortraitFragment).apply {
                    setOnCropResult(::onPortraitResult)
                    setOnLoadingCallback(::onPortraitLoading)
                    setOnErrorCallback(::onPortraitError)
                }
            }
            is CropFragment -> {
                logScreenView("ImageCropFragment")
                (currentFragment as CropFragment).apply {
                    setOnCropResultListener {
                        onCropResult(it)
                    }
                    setOnCropCancelListener {
                        onCropCancel()
                    }
                    setOnCropCloseListener {
                        onCropDone()
                    }
                }
            }
            is TextEditorContainerFragment -> {
                logScreenView("TextEditorFragment")
                (currentFragment as TextEditorContainerFragment).apply {
                    setApplyListener(::onTextResult)
                    setCancelListener(::onTextLoading)
                    setProItemApplyListener(::onTextMessage)
                }
            }
            is SketchEditFragment -> {
                logScreenView("SketchEditFragment")
                (currentFragment as SketchEditFragment).apply {
                    setResultCallback(::onSketchResult)
                    setBackPressCallback(::onSketchLoading)
                    setOnFinishCallback(::onSketchCancel)
                }
            }
            is ImageFxFragment -> {
                logScreenView("ImageFxFragment")
                (currentFragment as ImageFxFragment).apply {
                    setOnResultCallback(::onImageFxResult)
                    setOnFlagChanged(::onImageFxLoading)
                    setOnAccessProItemClicked(::onImageFxText)
                }
            }
            is ImageFitFragment -> {
                logScreenView("ImageFitFragment")
                (currentFragment as ImageFitFragment).apply {
                    // These tools take some listeners as assignable properties instead of setters;
                    // the handler pattern is the same.
                    resultListener = ::onFitResult
                    proAccessListener = ::onFitLoading
                    setOnAccessProItemButtonClicked(::onFitText)
                }
            }
            is ImageMirrorFragment -> {
                logScreenView("ImageMirrorFragment")
                (currentFragment as ImageMirrorFragment).apply {
                    onConfirmListener = ::onMirrorResult
                    onCloseListener = ::onMirrorLoading
                }
            }
            is ImageStickerFragment -> {
                logScreenView("ImageStickerFragment")
                (currentFragment as ImageStickerFragment).apply {
                    setResultListener(::onStickerResult)
                    setBackPressListener(::onStickerLoading)
                }
            }
            is TransformFragment -> {
                logScreenView("ImageTransformFragment")
                (currentFragment as TransformFragment).apply {
                    setBitmapCallback(::onTransformResult)
                    booleanCallback = ::onTransformLoading
                }
            }
            is ImageFilterFragment -> {
                logScreenView("ImageFilterFragment")

                (currentFragment as ImageFilterFragment).apply {
                    setOnResultReady(::onFilterResult)
                    setOnBackPressedListener(::onFilterLoading)
                    setOnError(::onFilterError)
                    setOnItemClicked(::onFilterText)
                }
            }
            is ImageShareFragment -> {
                logScreenView("ImageShareFragment")

                (currentFragment as ImageShareFragment).apply {
                    // Back from the share screen returns to the editor, and finishing resets
                    // history and closes the whole activity.
                    setOnBackClicked {
                        onShareBack()
                    }
                    setOnFinished {
                        finishAfterShare(this)
                    }
                }
            }
        }
    }

    /**
     * Sets lastModuleName to the enum name and passes that same string to logMenuClick. For
     * example, Action.SPIRAL stores "SPIRAL", which onSegmentationResult later checks. FILTER and
     * ADJUST build a filter fragment directly on different tabs, while other listed actions go
     * through openDeepLink, and unlisted actions do nothing.
     */
    fun openAction(action: Action) {
        when (action) {
            Action.FILTER -> {
                val bitmap = getCurrentBitmap()
                if (bitmap != null) {
                    // apply returns its receiver, so the assignment to lastModuleName happens
                    // before logMenuClick gets the same string.
                    logMenuClick(action.name.apply { lastModuleName = this })
                    PhotoEditorAnalytics.logOpened(action.name, lastModuleRef)
                    currentFragment =
                        DeepLinkFragmentFactory.createFilterFragment(this, bitmap, null, FilterTab.FILTER)
                    // In this branch updateCurrentFragment runs only on success; in the else
                    // branch showNullBitmapError ends the activity.
                    updateCurrentFragment()
                } else {
                    showNullBitmapError()
                }
            }
            Action.ADJUST -> {
                val bitmap = getCurrentBitmap()
                if (bitmap != null) {
                    logMenuClick(action.name.apply { lastModuleName = this })
                    PhotoEditorAnalytics.logOpened(action.name, lastModuleRef)
                    currentFragment =
                        DeepLinkFragmentFactory.createFilterFragment(this, bitmap, null, FilterTab.ADJUST)
                    updateCurrentFragment()
                } else {
                    showNullBitmapError()
                }
            }
            Action.BACKGROUND -> {
                logMenuClick(action.name.apply { lastModuleName = this })
                openDeepLink(
                    DeepLinkResult.SegmentationDeepLinkData(
                        DeepLinkSegmentationType.BACKGROUND
                    ), action.name
                )
            }
            Action.SPIRAL -> {
                logMenuClick(action.name.apply { lastModuleName = this })
                openDeepLink(
                    DeepLinkResult.SegmentationDeepLinkData(
                        DeepLinkSegmentationType.SPIRAL
                    ), action.name
                )
            }
            Action.DRIP -> {
                logMenuClick(action.name.apply { lastModuleName = this })
                openDeepLink(DeepLinkResult.DripDeepLinkData(DeepLinkDripType.OVERLAY), action.name)
            }
            Action.PORTRAIT -> {
                logMenuClick(action.name.apply { lastModuleName = this })
                openDeepLink(DeepLinkResult.PortraitDeepLinkData, action.name)
            }
            Action.SKETCH -> {
                logMenuClick(action.name.apply { lastModuleName = this })
                openDeepLink(DeepLinkResult.SketchDeepLinkData, action.name)
            }
            Action.TEXT -> {
                logMenuClick(action.name.apply { lastModuleName = this })
                // The text tool opens with an empty initial string.
                openDeepLink(
                    DeepLinkResult.TextDeepLinkData(""),
                    action.name
                )
            }
            Action.STICKER -> {
                logMenuClick(action.name.apply { lastModuleName = this })
                openDeepLink(DeepLinkResult.StickerDeepLinkData, action.name)
            }
            Action.MIRROR -> {
                logMenuClick(action.name.apply { lastModuleName = this })
                openDeepLink(DeepLinkResult.MirrorDeepLinkData(), action.name)
            }
            Action.FIT -> {
                logMenuClick(action.name.apply { lastModuleName = this })
                openDeepLink(DeepLinkResult.FitDeepLinkData, action.name)
            }
            Action.LIGHT_FX -> {
                logMenuClick(action.name.apply { lastModuleName = this })
                openDeepLink(DeepLinkResult.LightFxDeepLinkData(), action.name)
            }
            else -> {
            }
        }
    }

    /**
     * CROP, ROTATE and FLIP open the same crop tool; only lastModuleName and the logged names
     * differ, so analytics can separate them.
     */
    fun openCropAction(action: CropDetailAction) {
        when (action) {
            CropDetailAction.CROP -> {
                logMenuClick(action.name.apply { lastModuleName = this })
                openDeepLink(DeepLinkResult.CropDeepLinkData, action.name)
            }
            CropDetailAction.ROTATE -> {
                logMenuClick(action.name.apply { lastModuleName = this })
                openDeepLink(DeepLinkResult.CropDeepLinkData, action.name)
            }
            CropDetailAction.FLIP -> {
                logMenuClick(action.name.apply { lastModuleName = this })
                openDeepLink(DeepLinkResult.CropDeepLinkData, action.name)
            }
            CropDetailAction.TRANSFORM -> {
                logMenuClick(action.name.apply { lastModuleName = this })
                openDeepLink(DeepLinkResult.TransformDeepLinkData, action.name)
            }
        }
    }

    /**
     * GLITCH reuses the filter fragment on its GLITCH tab, MOTION opens segmentation, and MIRROR
     * opens the same tool as the main menu's MIRROR with the same name.
     */
    fun openEffectAction(action: EffectDetailAction) {
        when (action) {
            EffectDetailAction.GLITCH -> {
                val bitmap = getCurrentBitmap()
                if (bitmap != null) {
                    logMenuClick(action.name.apply { lastModuleName = this })
                    PhotoEditorAnalytics.logOpened(action.name, lastModuleRef)
                    currentFragment =
                        DeepLinkFragmentFactory.createFilterFragment(this, bitmap, null, FilterTab.GLITCH)
                    updateCurrentFragment()
                } else {
                    showNullBitmapError()
                }
            }
            EffectDetailAction.MOTION -> {
                logMenuClick(action.name.apply { lastModuleName = this })
                openDeepLink(
                    DeepLinkResult.SegmentationDeepLinkData(
                        DeepLinkSegmentationType.MOTION
                    ),
                    action.name
                )
            }
            EffectDetailAction.MIRROR -> {
                logMenuClick(action.name.apply { lastModuleName = this })
                openDeepLink(DeepLinkResult.MirrorDeepLinkData(), action.name)
            }
        }
    }

    /**
     * Records the module that was opened straight from a deep link, with lastModuleRef set to
     * "home". For null or any type without a case, the ref goes back to "photoeditorlib" and
     * lastModuleName stays as it was.
     */
    fun logDeepLinkModule(result: DeepLinkResult?) {
        lastModuleRef = "home"
        when (result) {
            is DeepLinkResult.CropDeepLinkData -> {
                lastModuleName = "CROP"
                PhotoEditorAnalytics.logOpened("CROP", "home")
            }
            is DeepLinkResult.TransformDeepLinkData -> {
                lastModuleName = "TRANSFORM"
                PhotoEditorAnalytics.logOpened("TRANSFORM", "home")
            }
            is DeepLinkResult.FitDeepLinkData -> {
                lastModuleName = "FIT"
                PhotoEditorAnalytics.logOpened("FIT", "home")
            }
            is DeepLinkResult.FilterDeepLinkData -> {
                lastModuleName = "FILTER"
                PhotoEditorAnalytics.logOpened("FILTER", "home")
            }
            is DeepLinkResult.MirrorDeepLinkData -> {
                lastModuleName = "MIRROR"
                PhotoEditorAnalytics.logOpened("MIRROR", "home")
            }
            is DeepLinkResult.StickerDeepLinkData -> {
                lastModuleName = "STICKER"
                PhotoEditorAnalytics.logOpened("STICKER", "home")
            }
            is DeepLinkResult.TextDeepLinkData -> {
                lastModuleName = "TEXT"
                PhotoEditorAnalytics.logOpened("TEXT", "home")
            }
            is DeepLinkResult.LightFxDeepLinkData -> {
                lastModuleName = "LIGHT_FX"
                PhotoEditorAnalytics.logOpened("LIGHT_FX", "home")
            }
            is DeepLinkResult.SegmentationDeepLinkData -> {
                // Because this when is an expression, it must cover every
                // DeepLinkSegmentationType, so a new tab value will not compile until it is mapped
                // here.
                val moduleName = when (result.tab) {
                    DeepLinkSegmentationType.SPIRAL -> "SPIRAL"
                    DeepLinkSegmentationType.BACKGROUND -> "BACKGROUND"
                    DeepLinkSegmentationType.MOTION -> "MOTION"
                }
                lastModuleName = moduleName
                // lastModuleRef is "home" at this point, so this logs the same ref as the other
                // branches.
                PhotoEditorAnalytics.logOpened(moduleName, lastModuleRef)
            }
            is DeepLinkResult.DripDeepLinkData -> {
                lastModuleName = "DRIP"
                PhotoEditorAnalytics.logOpened("DRIP", "home")
            }
            is DeepLinkResult.PortraitDeepLinkData -> {
                lastModuleName = "PORTRAIT"
                PhotoEditorAnalytics.logOpened("PORTRAIT", "home")
            }
            is DeepLinkResult.SketchDeepLinkData -> {
                lastModuleName = "SKETCH"
                PhotoEditorAnalytics.logOpened("SKETCH", "home")
            }
            else -> {
                lastModuleRef = "photoeditorlib"
            }
        }
    }

    fun logMenuClick(menuName: String) {
        // Sends a custom EventBox event whose menu value is the enum name of the tapped entry.
        EventBox.send(
            Event.Builder("photoeditorlib_menu_clicked")
                .addData("menu" to menuName)
                .build()
        )
    }

    /**
     * Logs the standard Firebase screen_view event; screen_class is always "PhotoEditorActivity"
     * whichever screen is named.
     */
    fun logScreenView(screenName: String) {
        val bundle = Bundle()
        bundle.putString("screen_name", screenName)
        bundle.putString("screen_class", "PhotoEditorActivity")
        analytics?.logEvent("screen_view", bundle)
    }

    /**
     * Called from onEditedBitmap with the bundle's deep link. A null bitmap skips the module
     * logging and the tool creation, but the callbacks of any existing currentFragment are still
     * bound.
     */
    fun updateStateFromDeepLink(result: DeepLinkResult?, bitmap: Bitmap?) {
        if (bitmap != null) {
            logDeepLinkModule(result)
            currentFragment = DeepLinkFragmentFactory.createFragment(this, bitmap, result)
        }
        updateCurrentFragment()
    }

    fun setupViewModel() {
        // Scoped to this fragment's ViewModelStore, so a fragment recreated after rotation
        // receives the same view model instance and its in-flight state.
        photoEditorViewModel = ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(requireActivity().application)
        ).get(
            PhotoEditorViewModel::class.java
        )
        // Uses "no_file" when the bundle or its file path is missing.
        photoEditorViewModel.setFilePath(fragmentBundle?.filePath ?: "no_file")
    }

    fun observeViewModel() {

        // All three observers follow viewLifecycleOwner, so they stop when the view is destroyed
        // and are added again with each new view.
        photoEditorViewModel.getBitmapState().observe(
            viewLifecycleOwner
        ) { result ->
            onEditedBitmap(result)
        }

        photoEditorViewModel.getLoadingState().observe(
            viewLifecycleOwner
        ) { bitmapFlag ->
            onEmptyBitmapFlag(bitmapFlag)
        }

        photoEditorViewModel.getState().observe(
            viewLifecycleOwner
        ) { editState ->
            onEditStateChanged(editState!!)
        }
    }

    /**
     * The save indicator follows every state. Success resets the state and opens the share screen
     * for the written file, and Error resets it and shows a toast; other states only update the
     * indicator.
     */
    private fun onEditStateChanged(photoEditorEvent: BitmapSavingState) {

        binding.saveViewState =
            PhotoEditorSaveViewState(photoEditorEvent)
        binding.executePendingBindings()

        when (photoEditorEvent) {
            is BitmapSavingState.Success -> {
                photoEditorViewModel.resetState()

                val filePath = photoEditorEvent.file.absolutePath
                currentFragment = DeepLinkFragmentFactory.createShareFragment(this, filePath)
                showPreviewOrNext()
            }

            is BitmapSavingState.Error -> {
                photoEditorViewModel.resetState()
                (context?.applicationContext)?.let {
                    Toast.makeText(it, R.string.error, Toast.LENGTH_SHORT).show()
                }
            }

            else -> {}
        }
    }

    /**
     * Only binds the share fragment's callbacks and logs its screen view; the fragment itself
     * comes from createShareFragment.
     */
    private fun showPreviewOrNext() {
        updateCurrentFragment()
    }

    /**
     * Null is ignored, true ends the activity through showNullBitmapError, and false does nothing.
     */
    private fun onEmptyBitmapFlag(isEmpty: Boolean?) {
        isEmpty ?: return
        if (isEmpty) showNullBitmapError()
    }

    /**
     * Set when a spiral segmentation result is applied; onSaveClick reads it to send the spiral
     * events in place of the general ones.
     */
    private var isSpiral = false
    /**
     * The last applied action among SPIRAL, DRIP and FILTER, which getSaveEventName maps to an
     * event; other results leave it unchanged.
     */
    private var pendingAction: Action? = null

    /**
     * Only a result opened as "SPIRAL" sets the spiral flags; BACKGROUND and MOTION results keep
     * the earlier pendingAction. Every result is logged as applied, cached into history, and the
     * tool is closed.
     */
    private fun onSegmentationResult(response: SegmentationFragmentResultData) {
        if (lastModuleName == "SPIRAL") {
            isSpiral = true
            pendingAction = Action.SPIRAL
        }
        PhotoEditorAnalytics.logApplied(lastModuleName, lastModuleRef)
        applyBitmap(response.bitmap)
        finishEditing()
    }

    /**
     * Wired to the cancel request, so the Boolean decides between closing the tool at once (false)
     * and asking first (true).
     */
    private fun onSegmentationLoading(isLoading: Boolean) {
        confirmDiscard(isLoading)
    }

    /**
     * Logs a failure under the current module and closes the tool without an interstitial.
     */
    private fun onSegmentationError(throwable: Throwable) {
        PhotoEditorAnalytics.logFailed(lastModuleName, lastModuleRef)
        finishEditing(isExitDialog = false)
    }

    /**
     * A pro request from segmentation opens the paywall through reportEditorEvent.
     */
    private fun onSegmentationText(segmentationName: String) {
        reportEditorEvent("photoeditor_segmentation", segmentationName)
    }

    private fun onDripResult(result: DripResultData) {
        pendingAction = Action.DRIP
        PhotoEditorAnalytics.logApplied(lastModuleName, lastModuleRef)
        applyBitmap(result.bitmap)
        finishEditing()
    }

    private fun onDripLoading(isLoading: Boolean) {
        confirmDiscard(isLoading)
    }

    private fun onDripError(throwable: Throwable) {
        PhotoEditorAnalytics.logFailed(lastModuleName, lastModuleRef)
        finishEditing(isExitDialog = false)
    }

    private fun onDripText(text: String) {
        reportEditorEvent("imagedriplib", text)
    }

    private fun onFilterResult(filterResult: FilterResultData) {
        pendingAction = Action.FILTER
        PhotoEditorAnalytics.logApplied(lastModuleName, lastModuleRef)
        applyBitmap(filterResult.bitmap)
        finishEditing()
    }

    private fun onFilterLoading(isLoading: Boolean) {
        confirmDiscard(isLoading)
    }

    private fun onFilterError(throwable: Throwable) {
        PhotoEditorAnalytics.logFailed(lastModuleName, lastModuleRef)
        finishEditing(isExitDialog = false)
    }

    private fun onFilterText(text: String) {
        reportEditorEvent("photoeditor_filter", text)
    }

    /**
     * Resets history before finishing the activity that hosts the share fragment.
     */
    private fun finishAfterShare(shareFragment: ImageShareFragment) {
        HistoryManager.reset()
        shareFragment.activity?.finish()
    }

    private fun onShareBack() {
        finishEditing()
    }


    private fun onTransformResult(bitmap: Bitmap?) {
        PhotoEditorAnalytics.logApplied(lastModuleName, lastModuleRef)
        applyBitmap(bitmap)
        finishEditing()
    }

    private fun onTransformLoading(isLoading: Boolean) {
        confirmDiscard(isLoading)
    }

    private fun onStickerResult(resultBitmap: Bitmap?) {
        PhotoEditorAnalytics.logApplied(lastModuleName, lastModuleRef)
        applyBitmap(resultBitmap)
        finishEditing()
    }

    private fun onStickerLoading(isLoading: Boolean) {
        confirmDiscard(isLoading)
    }

    private fun onFitResult(fittingData: ImageBackgroundResultData) {
        PhotoEditorAnalytics.logApplied(lastModuleName, lastModuleRef)
        applyBitmap(fittingData.bitmap)
        finishEditing()
    }

    private fun onFitLoading(isLoading: Boolean) {
        confirmDiscard(isLoading)
    }

    private fun onFitText(text: String) {
        reportEditorEvent("imagefitlib", text)
    }

    private fun onImageFxResult(imageFxResult: ImageFxResult) {
        PhotoEditorAnalytics.logApplied(lastModuleName, lastModuleRef)
        applyBitmap(imageFxResult.bitmap)
        finishEditing()
    }

    private fun onImageFxLoading(isLoading: Boolean) {
        confirmDiscard(isLoading)
    }

    private fun onImageFxText(name: String) {
        reportEditorEvent("imagefxlib", name)
    }

    /**
     * Every pro-item callback ends here and opens the paywall under the placement
     * "photo_editor_fragment".
     */
    private fun reportEditorEvent(eventSource: String, eventName: String) {

        PremiumHelperFacade.showPaywall(requireActivity(), "photo_editor_fragment")
    }

    private fun onMirrorResult(mirrorResultData: MirrorResult) {
        PhotoEditorAnalytics.logApplied(lastModuleName, lastModuleRef)
        applyBitmap(mirrorResultData.bitmap)
        finishEditing()
    }

    private fun onMirrorLoading(isLoading: Boolean) {
        confirmDiscard(isLoading)
    }

    private fun onSketchResult(sketchResult: SketchResult) {
        PhotoEditorAnalytics.logApplied(lastModuleName, lastModuleRef)
        applyBitmap(sketchResult.bitmap)
        finishEditing()
    }

    private fun onSketchLoading(isLoading: Boolean) {
        confirmDiscard(isLoading)
    }

    private fun onSketchCancel() {
        PhotoEditorAnalytics.logFailed(lastModuleName, lastModuleRef)
        finishEditing(isExitDialog = false)
    }

    private fun onTextResult(textResult: TextEditorResult) {
        PhotoEditorAnalytics.logApplied(lastModuleName, lastModuleRef)
        applyBitmap(textResult.bitmap)
        finishEditing()
    }

    private fun onTextLoading(isLoading: Boolean) {
        confirmDiscard(isLoading)
    }

    private fun onTextMessage(message: String) {
        reportEditorEvent("texteditorlib", message)
    }

    private fun onCropResult(cropResultData: CropResult) {
        PhotoEditorAnalytics.logApplied(lastModuleName, lastModuleRef)
        applyBitmap(cropResultData.croppedBitmap)
        finishEditing()
    }

    /**
     * A crop cancel and a crop close both log a cancellation, and unlike the other cancel paths
     * they close with the default interstitial.
     */
    private fun onCropCancel() {
        PhotoEditorAnalytics.logCancelled(lastModuleName, lastModuleRef)
        finishEditing()
    }

    private fun onCropDone() {
        PhotoEditorAnalytics.logCancelled(lastModuleName, lastModuleRef)
        finishEditing()
    }

    private fun onPortraitResult(result: PortraitEditResult) {
        PhotoEditorAnalytics.logApplied(lastModuleName, lastModuleRef)
        applyBitmap(result.bitmap)
        finishEditing()
    }

    private fun onPortraitLoading(isLoading: Boolean) {
        confirmDiscard(isLoading)
    }

    private fun onPortraitError(throwable: Throwable) {
        PhotoEditorAnalytics.logFailed(lastModuleName, lastModuleRef)
        finishEditing(isExitDialog = false)
    }

    /**
     * With isLoading false the tool closes at once and the cancellation is logged. With true a
     * discard sheet appears, and its answer comes back to the listener in registerDiscardDialog.
     * If the fragment has no activity, nothing happens.
     */
    fun confirmDiscard(isLoading: Boolean) {
        if (!isLoading) {
            PhotoEditorAnalytics.logCancelled(lastModuleName, lastModuleRef)
            finishEditing(isExitDialog = false)
            return
        }

        val activity1 = activity ?: return

        // The request key "PhotoEditorLibDiscardDialog" must match the one registered in
        // registerDiscardDialog, or the button results never reach this fragment.
        val bottomSheetData = ActionBottomSheetData(
            R.string.commonlib_discard_dialog_title,
            R.string.commonlib_discard_dialog_subtitle,
            R.string.commonlib_discard_dialog_primary_btn,
            R.string.commonlib_discard_dialog_secondary_btn,
            true,
            "PhotoEditorLibDiscardDialog"
        )

        ActionBottomSheetDialog.newInstance(bottomSheetData).show(
            activity1.supportFragmentManager,
            "PhotoEditorLibDiscardDialog"
        )
    }

    /**
     * Maps the last applied action to the general save event. For example, after a filter and then
     * a sticker, pendingAction is still FILTER, so FILTER_PHOTO is sent; with nothing recorded it
     * is PHOTO_EDIT.
     */
    fun getSaveEventName(): PHEventName {
        return when (pendingAction) {
            Action.SPIRAL -> PHEventName.PHOTO_SPIRAL
            Action.DRIP -> PHEventName.PHOTO_DRIP
            Action.MIRROR -> PHEventName.MIRROR_PHOTO
            Action.FILTER -> PHEventName.FILTER_PHOTO
            else -> PHEventName.PHOTO_EDIT
        }
    }
}
