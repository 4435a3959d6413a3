/*
 * Hosts an image segmentation editor: it loads an input picture into a segmentation view, lets the
 * user choose a spiral shape, a background or motion settings, and on apply renders the result and
 * hands it to the host through callbacks set beforehand. Data flows from the segmentation, spiral,
 * background and rewarded view models into the binding through LiveData observers, a mask store Rx
 * stream and flows collected while resumed. User choices are written back into savedState, which
 * is bundled on save and compared with the arguments-derived initialSavedState when the user
 * leaves. Setup depends on call order: onCreate builds both states, onViewCreated wires listeners
 * and creates the view models, and onActivityCreated subscribes to them and feeds in the bitmap.
 * Applying may first show the rewarded-and-plus view, and an earned reward or the app becoming pro
 * restarts the apply.
 */
package com.elvalia.segmentationuilib

import analytics.SegmentationEvents
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.doOnLayout
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import background.segmentation.BackgroundState
import ui.background.selection.RemoveBackgroundItemViewState
import com.elvalia.deeplinklib.model.DeepLinkResult
import com.elvalia.maskeditlib.ui.MaskEditFragmentRequestData
import com.elvalia.maskeditlib.ui.MaskEditFragmentResultData
import com.elvalia.maskeditlib.ui.view.data.BrushType
import com.elvalia.opencvlib.OpenCVLib
import com.elvalia.rewardedandplusuilib.ui.RewardedAndPlusViewModel
import com.elvalia.segmentationuilib.util.onboarding.OnBoardType
import com.elvalia.segmentationuilib.views.background.ImageBackgroundViewModel
import com.elvalia.segmentationuilib.views.background.ImageBackgroundViewModelFactory
import com.elvalia.segmentationuilib.views.spiral.ImageSpiralViewModel
import com.elvalia.segmentationuilib.views.spiral.ImageSpiralViewModelFactory
import app.core.PremiumHelperFacade
import app.core.AppVersionProvider
import contract.EditFragmentContract
import cropdata.CropResult
import databinding.FragmentSegmentationEditBinding
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import savedstate.whenFirstCreated
import app.gallery.showToast
import imageloader.IntentImageLoader
import imageloader.decodeBitmapFromPath
import kotlinx.coroutines.launch
import rewardad.RewardAdGate
import app.segmentation.SegmentationResult
import segmentationtype.SegmentationTypeNames
import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter
import daltenia.BackgroundItemSelection
import spiralstate.SpiralSelection

class SegmentationEditFragment : Fragment(), EditFragmentContract {

    /**
     * Holds the mask store subscription made in observeSegmentationResult; onDestroyView clears
     * it.
     */
    private val disposables = CompositeDisposable()

    /**
     * Handler on the looper of the thread that creates the fragment; it posts the delayed key
     * listener attach and removal, and onDestroyView drops all its pending posts.
     */
    private val handler = Handler()

    /**
     * Input picture supplied by the host through setBitmap; onActivityCreated reads it once, so it
     * has to be set before then.
     */
    private var bitmap: Bitmap? = null

    //result callback which is ran after successful segmentation
    private var onResultCallback: ((SegmentationFragmentResultData) -> Unit)? = null

    /**
     * Receives true when savedState differs from initialSavedState, on cancel or on the back key.
     */
    private var onBackCallback: ((Boolean) -> Unit)? = null

    /**
     * Receives failures from the mask store stream and from the apply result stream.
     */
    private var onErrorCallback: ((Throwable) -> Unit)? = null

    /**
     * Receives the selected item id from getResultPath when the pro holder is clicked.
     */
    private var onPathCallback: ((String) -> Unit)? = null

    /**
     * Assigned in onCreateView; the collectors in this package and setMaskEditResult read it, so
     * none of them may run before then.
     */
    internal lateinit var binding: FragmentSegmentationEditBinding

    /**
     * Restored from the bundle in onCreate and passed to the segmentation view model; null on a
     * first creation.
     */
    private var picturePath: String? = null

    //view models
    private var segmentationViewModel: SegmentationFragmentViewModel? = null
    /**
     * Created in initViewModels only for the SPIRAL type or when a shape id is saved; every use
     * here goes through a null check.
     */
    private var spiralViewModel: ImageSpiralViewModel? = null
    /**
     * Created in initViewModels only for the BACKGROUND type or when a background id is saved.
     */
    private var backgroundViewModel: ImageBackgroundViewModel? = null

    //other managers.
    private lateinit var intentImageLoader: IntentImageLoader

    /**
     * Subscription of the apply run in flight; startSegmentation disposes it before starting
     * another, so only the newest run reports back.
     */
    private var resultDisposable: Disposable? = null

    /**
     * Set when the mask store reports a failure or the apply stream errors; once true, the back
     * key is no longer consumed by this fragment.
     */
    private var hasError = false

    /**
     * Latest completed mask result; the mask editor cannot be opened until one exists.
     */
    private var segmentationResult: SegmentationResult.Completed? = null

    /**
     * Last mask editor state, restored from the bundle without its bitmap; it supplies brush
     * defaults for the next edit and the path that decodeMaskBitmap reloads.
     */
    private var maskEditResultData: MaskEditFragmentResultData? = null

    /**
     * Receives the picture picked from the gallery, decoded in the image loader callback.
     */
    private var onBitmapCallback: ((Bitmap) -> Unit)? = null

    /**
     * Receives the request built in onMaskEditClicked; while null, mask edit clicks do nothing.
     */
    private var onMaskEditCallback: ((MaskEditRequest) -> Unit)? = null

    /**
     * Internal so the flow collectors in this package can push pro item counts and read view
     * states through it.
     */
    internal var rewardedViewModel: RewardedAndPlusViewModel? = null

    /**
     * Current editing choices, replaced in onCreate and then changed in place by the selection
     * observers and the motion and crop handlers.
     */
    private var savedState: SegmentationFragmentSavedState =
        SegmentationFragmentSavedState.createDefault()

    /**
     * Differs between instances because it carries the creation time in milliseconds after
     * "mask_"; onActivityCreated replaces it with the saved key so a recreated fragment passes the
     * same key to the segmentation view model.
     */
    private var maskFileKey = "mask_" + System.currentTimeMillis()

    /**
     * Always built from the arguments and never from the bundle, so it stays the reference that
     * isChanged compares against, even after recreation.
     */
    private var initialSavedState: SegmentationFragmentSavedState =
        SegmentationFragmentSavedState.createDefault()

    /**
     * The fragment lifecycle calls this after onViewCreated, so initViewModels has already created
     * the view models that the observe calls below depend on.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoped to this fragment, so it survives configuration changes like the other view
        // models.
        rewardedViewModel = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        )[RewardedAndPlusViewModel::class.java]
        rewardedViewModel!!.setModuleName(segmentationTypeName)

        // Collection restarts each time the view reaches RESUMED and is cancelled when it drops
        // below, so the rewarded-and-plus view is only updated while the screen is in front.
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                rewardedViewModel?.state?.collect {
                    binding.rewardedAndPlusView.setViewState(it)
                }
            }
        }

        // Only a recreated fragment has a saved key; otherwise the creation-time key stays.
        savedInstanceState?.let {
            val maskBitmapFileKey = it.getString(KEY_MASK_BITMAP_FILE_KEY)

            maskBitmapFileKey?.let { safeMaskBitmapFileKey ->
                maskFileKey = safeMaskBitmapFileKey
            }
        }

        // The gallery loader exists only for the BACKGROUND type, and onActivityResult depends on
        // it for the pick request; after a load the path goes into savedState before the decoded
        // bitmap goes to onBitmapCallback.
        if (savedState.segmentationType == SegmentationType.BACKGROUND) {
            intentImageLoader = IntentImageLoader(requireContext()).apply {
                setOnImageLoaded {
                    savedState.imagePath = intentImageLoader.imagePath
                    intentImageLoader.imagePath?.let { safePath ->
                        onBitmapCallback?.invoke(decodeBitmapFromPath(safePath, 1200))
                    }
                }
            }
        }
        // These read the view models and the binding, so they have to follow initViewModels and
        // onCreateView.
        observeSpiralViewModel()
        observeBackgroundViewModel()
        observeSegmentationResult()

        // Only Loaded carries a bitmap; Initial and Error leave the view untouched.
        segmentationViewModel?.state?.observe(viewLifecycleOwner) { bitmapLoadResult ->
            when (bitmapLoadResult) {
                is SegmentationState.Loaded -> {
                    // doOnLayout holds setBitmap until the view has a size, and runs it at once if
                    // the view is already laid out.
                    binding.segmentationView.doOnLayout {
                        binding.segmentationView.setBitmap(bitmapLoadResult.bitmap)
                    }
                }
                SegmentationState.Initial, SegmentationState.Error -> {
                }
            }
        }
        // Passes the host bitmap, the restored picture path and the mask key; on a first creation
        // picturePath is null.
        segmentationViewModel?.setBitmap(bitmap, picturePath, maskFileKey)

        // Captured by the loop below and updated on every resume, so each check compares against
        // the value seen at the previous resume.
        var previouslyIsAppPro = AppVersionProvider.isAppPro(requireContext().applicationContext)

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // Applies the current selection once the app has become pro.
                val isAppPro = AppVersionProvider.isAppPro(requireContext().applicationContext)
                // Example: the app is not pro at start (false), the user buys pro elsewhere and
                // returns, the check reads true, so the apply reruns once; on the next resume both
                // values are true and nothing happens.
                if (isAppPro && !previouslyIsAppPro) {
                    startSegmentation()
                }
                previouslyIsAppPro = isAppPro
            }
        }
    }

    /**
     * Only a successful pick that returned data reaches the loader; a cancelled pick is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CODE_PICK_IMAGE -> {
                if (resultCode == Activity.RESULT_OK) {
                    data?.let { safeData ->
                        intentImageLoader.handleResult(safeData)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On recreation savedState comes from the bundle, falling back to defaults; on a first
        // creation it is derived from the deep link arguments, or from empty deep link data when
        // none were passed.
        savedState = if (savedInstanceState != null) {
            savedInstanceState.getParcelable<SegmentationFragmentSavedState>(KEY_FRAGMENT_SAVED_STATE)
                ?: SegmentationFragmentSavedState.createDefault()
        } else {
            SegmentationFragmentSavedState.fromDeepLinkData(
                arguments?.getParcelable<DeepLinkResult.SegmentationDeepLinkData>(KEY_BUNDLE_DEEPLINK)
                    ?: DeepLinkResult.SegmentationDeepLinkData()
            )
        }

        // Derived from the arguments on every creation, so cancel compares against the starting
        // selection even after recreation.
        initialSavedState = SegmentationFragmentSavedState.fromDeepLinkData(
            arguments?.getParcelable<DeepLinkResult.SegmentationDeepLinkData>(KEY_BUNDLE_DEEPLINK)
                ?: DeepLinkResult.SegmentationDeepLinkData()
        )

        // The saved copy carries no bitmap; decodeMaskBitmap later reloads the mask from its
        // maskPath.
        savedInstanceState?.getParcelable<MaskEditFragmentResultData>(
            KEY_MASK_EDIT_RESULT_DATA
        )?.let { safeMaskEditResultData ->
            maskEditResultData = safeMaskEditResultData
        }

        picturePath = savedInstanceState?.getString(KEY_PICTURE_PATH)
    }

    /**
     * Inflates the binding, picks the starting tab from savedState and makes the root focusable so
     * it can receive back key events once the delayed listener is attached.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.fragment_segmentation_edit,
            container,
            false
        )

        // Depends on savedState, which onCreate has already set.
        binding.segmentationControllerView.setupInitialSegmentationTab(savedState.segmentationType)

        binding.root.apply {
            isFocusableInTouchMode = true
            requestFocus()
        }

        // The key listener is attached 300 ms later, not here.
        scheduleKeyListenerAttach()
        return binding.root
    }

    /**
     * Order matters: progress listeners and the view's segmentation type are set, then the view
     * models are created, then the click handlers are wired.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.setViewState(
            SegmentationEditViewState()
        )

        whenFirstCreated(savedInstanceState) {
            requestRewardedCheck()
        }

        // These pass slider changes into the segmentation view; only the motion values are also
        // written into savedState.
        setupSpiralProgressListeners()
        setupBackgroundProgressListeners()
        setupMotionProgressListeners()
        binding.segmentationView.setCurrentSegmentationType(savedState.segmentationType)

        // Must run before onActivityCreated subscribes to the view models.
        initViewModels()

        binding.rewardedAndPlusView.apply {
            onProHolderClicked = {
                onProClicked()
            }
            onRewardedHolderClicked = {
                onRewardedClicked()
            }
        }

        binding.segmentationControllerView.onApplyClicked = {
            onApplyClicked()
        }

        binding.segmentationControllerView.onCancelClicked = {
            onCancelClicked()
        }

        binding.segmentationControllerView.onMaskEditClicked = {
            onMaskEditClicked()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Takes the picture path from the segmentation view model, not from the picturePath field.
        outState.putString(KEY_PICTURE_PATH, segmentationViewModel?.getPicturePath())
        // Saved so onActivityCreated can reuse the same key after recreation.
        outState.putString(KEY_MASK_BITMAP_FILE_KEY, maskFileKey)
        outState.putParcelable(KEY_FRAGMENT_SAVED_STATE, savedState)
        // The edited mask bitmap is kept out of the bundle. After recreation, decodeMaskBitmap
        // reloads it from maskPath.
        outState.putParcelable(
            KEY_MASK_EDIT_RESULT_DATA,
            maskEditResultData?.copy(maskBitmap = null)
        )
        super.onSaveInstanceState(outState)
    }

    /**
     * Does nothing while the fragment is not attached to an activity.
     */
    private fun requestRewardedCheck() {
        activity?.let { PremiumHelperFacade.loadRewardedAd(it) }
    }

    /**
     * Hands the selected shape or background id, or the not found text, to the host.
     */
    private fun onProClicked() {
        onPathCallback?.invoke(getResultPath())
    }

    /**
     * A failed ad show refreshes the rewarded view model and shows an error toast; an earned
     * reward refreshes it and, if this module's reward is now unlocked, restarts the apply in the
     * activity's lifecycle scope.
     */
    private fun onRewardedClicked() {
        activity?.let { safeActivity ->
            RewardAdGate.showRewardedAd(segmentationTypeName, safeActivity,
                onAdShowed = {
                    if (!it) {
                        rewardedViewModel?.notifyDataChanged()
                        safeActivity.showToast(R.string.error)
                    }
                },
                onRewardEarned = {
                    rewardedViewModel?.notifyDataChanged()
                    if (isRewardedUnlocked()) {
                        safeActivity.lifecycleScope.launch {
                            startSegmentation()
                        }
                    }
                }
            )
        }
    }

    /**
     * Looks up the reward gate under the module name derived from the segmentation type.
     */
    fun isRewardedUnlocked(): Boolean {
        return RewardAdGate.isRewarded(
            segmentationTypeName
        )
    }

    private fun onApplyClicked() {
        // Only an explicit true shows the rewarded-and-plus view; a null view model or false goes
        // straight to the apply.
        if (rewardedViewModel?.canShowPremium(context?.applicationContext) == true) {
            binding.rewardedAndPlusView.show()
        } else {
            startSegmentation()
        }
    }

    /**
     * Passes true when the current choices differ from those the fragment was opened with.
     */
    private fun onCancelClicked() {
        onBackCallback?.invoke(
            initialSavedState.isChanged(
                savedState
            )
        )
    }

    private fun onMaskEditClicked() {
        // Returns silently until both a completed result and a mask edit callback exist.
        val segResul = segmentationResult ?: return
        val maskEditCb = onMaskEditCallback ?: return

        // Without a previous edit the editor starts with the CLEAR brush, a 0.3 brush percent and
        // empty drawing and redo lists; otherwise it resumes the last editor state.
        val data = MaskEditRequest(
            data = MaskEditFragmentRequestData(
                bitmapPath = segmentationViewModel?.getPicturePath(),
                maskPath = segResul.maskFilePath,
                lastBrushType = maskEditResultData?.brushType ?: BrushType.CLEAR,
                brushPercent = maskEditResultData?.brushPercent ?: 0.3f,
                currentDrawingDataList = maskEditResultData?.currentDrawingDataList ?: listOf(),
                currentRedoDrawingDataList = maskEditResultData?.currentRedoDrawingDataList ?: listOf()
            ),
            bitmap = segmentationViewModel?.getBitmap(),
            maskBitmap = segmentationResult?.bitmap
        )

        maskEditCb(data)
    }

    /**
     * Example: the SPIRAL type with no spiral view model or no selected shape returns the not
     * found text, and any type other than SPIRAL or BACKGROUND always returns it.
     */
    fun getResultPath(): String {
        return when (savedState.segmentationType) {
            SegmentationType.SPIRAL -> {
                spiralViewModel?.getSelectedShapeId()
                    ?: getString(R.string.not_found)
            }
            SegmentationType.BACKGROUND -> {
                backgroundViewModel?.getSelectedBackgroundId()
                    ?: getString(R.string.not_found)
            }
            else -> {
                getString(R.string.not_found)
            }
        }
    }

    /**
     * Serves as the module name for the rewarded view model and as the reward gate key.
     */
    val segmentationTypeName: String
        get() = SegmentationTypeNames.getName(savedState.segmentationType)

    /**
     * Lets the root take back key events again when the fragment is shown.
     */
    fun focusRoot() {
        binding.root.isFocusableInTouchMode = true
        binding.root.requestFocus()
    }

    private fun initViewModels() {
        // With no activity attached, all view models stay null; each is scoped to this fragment.
        activity?.let { safeActivity ->
            segmentationViewModel = ViewModelProvider(
                this,
                ViewModelProvider.AndroidViewModelFactory.getInstance(
                    safeActivity.application
                )
            )[SegmentationFragmentViewModel::class.java]

            // Example: the BACKGROUND type with a null shapeId gives skip = true, so no spiral
            // view model; the SPIRAL type, or any type with a saved shape id, creates one.
            val skip = savedState.segmentationType != SegmentationType.SPIRAL &&
                    savedState.shapeId.isNullOrEmpty()

            if (skip.not()) {
                spiralViewModel = ViewModelProvider(
                    this,
                    ImageSpiralViewModelFactory(
                        segmentationViewModel!!.maskStore,
                        savedState,
                        safeActivity.application
                    )
                )[ImageSpiralViewModel::class.java]
            }

            // Same rule for backgrounds; both optional view models share the segmentation view
            // model's maskStore and the same savedState object.
            val removeBackSkip = savedState.segmentationType != SegmentationType.BACKGROUND &&
                    savedState.backgroundId.isNullOrEmpty()

            if (removeBackSkip.not()) {
                // The removal item flag defaults to false when there are no arguments.
                val backgroundViewModelFactory = ImageBackgroundViewModelFactory(
                    segmentationViewModel!!.maskStore,
                    savedState,
                    arguments?.getBoolean(
                        KEY_REMOVAL_BG_ITEM_VISIBILITY
                    ) ?: false,
                    safeActivity.application
                )

                backgroundViewModel = ViewModelProvider(
                    this,
                    backgroundViewModelFactory
                )[ImageBackgroundViewModel::class.java]
            }
        }
    }

    /**
     * Shows the segmentation UI with a loading preview, logs the applied event, then subscribes to
     * the view's result observable, working on the io scheduler and delivering on the main thread.
     */
    private fun startSegmentation() {
        // Ends a previous run still in flight so its result cannot reach the callbacks.
        resultDisposable?.dispose()
        binding.setViewState(
            SegmentationEditViewState(
                segUiVisible = true,
                previewLoading = true
            )
        )
        // Applies the new state at once instead of on the next frame, so the loading preview
        // appears before the work starts.
        binding.executePendingBindings()
        updateTitle()
        resultDisposable = binding.segmentationView.getResultBitmapObservable()
            .subscribeOn(
                Schedulers.io()
            ).observeOn(
                AndroidSchedulers.mainThread()
            ).subscribe(
                { result ->
                    if (result.isSuccess) {
                        // On success loading stops and the host gets the data with a null second
                        // value and the pro section flag, which is false without a background view
                        // model.
                        binding.setViewState(
                            SegmentationEditViewState(
                                segUiVisible = true,
                                previewLoading = false
                            )
                        )
                        binding.executePendingBindings()
                        onResultCallback?.invoke(
                            SegmentationFragmentResultData(
                                result.data,
                                null,
                                backgroundViewModel?.isProSectionEnabled ?: false
                            )
                        )
                    } else if (result.status == Status.ERROR) {
                        // An ERROR result stops loading and reports result.error, or a new
                        // IllegalStateException when that is null; any other unsuccessful status
                        // leaves the loading state as it is.
                        binding.setViewState(
                            SegmentationEditViewState(
                                segUiVisible = true,
                                previewLoading = false
                            )
                        )
                        binding.executePendingBindings()
                        onErrorCallback?.invoke(result.error ?: IllegalStateException())
                    }
                },
                { error ->
                    binding.setViewState(
                        SegmentationEditViewState(
                            segUiVisible = true,
                            previewLoading = false
                        )
                    )
                    binding.executePendingBindings()
                    // Only stream-level errors and mask store failures set hasError; an ERROR
                    // result above does not.
                    hasError = true
                    onErrorCallback?.invoke(error)
                }
            )
    }

    /**
     * Returns null without registering anything when there is no background view model.
     */
    fun observeBackgroundViewModel() = backgroundViewModel?.let { safeBackgroundViewModel ->
        safeBackgroundViewModel.selection.observe(viewLifecycleOwner) { state ->
            if (state == null) return@observe

            // True when either the background or the spiral selection is pro, e.g. a free
            // background with a pro shape still marks the selection as premium.
            rewardedViewModel?.setSelectedItemPremium(
                safeBackgroundViewModel.isProItemSelected() ||
                        (spiralViewModel?.isSelectedPro() ?: false)
            )
        }

        // Pro item counts are collected only while the view is resumed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED, BackgroundProItemCollector(safeBackgroundViewModel, this@SegmentationEditFragment))
        }

        // The category pager drives the controller only when background is the active type.
        if (savedState.segmentationType == SegmentationType.BACKGROUND) {
            safeBackgroundViewModel.pagerState.observe(viewLifecycleOwner) {
                if (it == null) return@observe
                binding.segmentationControllerView.getBackgroundSelectionView()
                    .setBackgroundCategoryViewState(childFragmentManager, it)
            }
        }

        safeBackgroundViewModel.selection.observe(viewLifecycleOwner) { backgroundLoadState ->
            if (backgroundLoadState == null) return@observe
            // A null load result flows through the steps below and clears the saved background id.
            val loadResult = backgroundLoadState.backgroundItemViewState.backgroundLoadResult
            // The remove-background item has no picture to adjust.
            val hideAdjustmentView = backgroundLoadState.backgroundItemViewState is RemoveBackgroundItemViewState

            // Deferred until the segmentation view has a size.
            binding.segmentationView.doOnLayout {
                binding.segmentationView.setBackgroundLoadResult(loadResult)
            }

            binding.segmentationView.setBackgroundModuleBackgroundCategory(
                hideAdjustmentView
            )

            if (savedState.segmentationType == SegmentationType.BACKGROUND) {
                // Example: the remove-background item or an EmptyState result hides the adjust
                // icon, any other loaded background shows it, and the adjustment view is reset on
                // every selection.
                binding.segmentationControllerView.setBackgroundAdjustIconVisibility(
                    loadResult !is BackgroundState.EmptyState &&
                            !hideAdjustmentView
                )
                binding.segmentationControllerView.getBackgroundAdjustmentView().reset()
            }

            // Recorded so the bundle and isChanged see the current background.
            savedState.backgroundId =
                loadResult?.backgroundItem?.backgroundId
        }

        // A true value opens the system picker for any image type; the result comes back in
        // onActivityResult under REQUEST_CODE_PICK_IMAGE.
        safeBackgroundViewModel.loadingLiveData.observe(viewLifecycleOwner) {
            if (it == true) {
                val galleryIntent =
                    Intent(Intent.ACTION_GET_CONTENT).apply { type = "image/*" }
                startActivityForResult(
                    galleryIntent,
                    REQUEST_CODE_PICK_IMAGE
                )

                PremiumHelperFacade.ignoreNextAppStart()
                safeBackgroundViewModel.hideLoading()
            }
        }
    }

    /**
     * Mirrors observeBackgroundViewModel for shapes, and returns null without registering anything
     * when there is no spiral view model.
     */
    fun observeSpiralViewModel() = spiralViewModel?.let { safeSpiralViewModel ->
        if (savedState.segmentationType == SegmentationType.SPIRAL) {
            safeSpiralViewModel.pagerState.observe(viewLifecycleOwner) {
                if (it == null) return@observe
                binding.segmentationControllerView.getSpiralSelectionView()
                    .setSpiralCategoryViewState(childFragmentManager, it)
            }
        }

        // Pro item counts are collected only while the view is resumed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED, SpiralProItemCollector(safeSpiralViewModel, this@SegmentationEditFragment))
        }

        safeSpiralViewModel.shapeSelection.observe(viewLifecycleOwner) {
            if (it == null) return@observe
            // True when either the background or the spiral selection is pro.
            rewardedViewModel?.setSelectedItemPremium(
                (backgroundViewModel?.isProItemSelected() ?: false) ||
                        safeSpiralViewModel.isSelectedPro()
            )
        }

        // Applies the shape once laid out, notifies and resets the controller only for the SPIRAL
        // type, and records the shape id, which is null when there is no shape.
        safeSpiralViewModel.shapeSelection.observe(viewLifecycleOwner) { shapeState ->
            binding.segmentationView.doOnLayout {
                binding.segmentationView.setShapeResult(shapeState.data.shapeState)
            }

            if (savedState.segmentationType == SegmentationType.SPIRAL) {
                binding.segmentationControllerView.onSpiralShapeLoaded()
                binding.segmentationControllerView.getSpiralAdjustmentView().reset()
            }

            savedState.shapeId = shapeState.data.shapeState?.shape?.shapeId
        }
    }

    /**
     * Completed results are applied to the view; failures set hasError and are reported to the
     * host.
     */
    private fun observeSegmentationResult() {
        disposables.add(
            segmentationViewModel!!
                .maskStore.observe()
                .subscribeOn(
                    Schedulers.io()
                )
                .observeOn(
                    AndroidSchedulers.mainThread()
                )
                .subscribe {
                    if (it is SegmentationResult.Completed) {
                        // Restores savedState into the view before the result is applied.
                        setupSegmentationView()
                        segmentationResult = it

                        // A mask saved by the editor replaces the result's bitmap, otherwise the
                        // original stays; this keeps an edited mask across recreation, since the
                        // bundle holds no bitmap.
                        val maskBitmapFromFile = decodeMaskBitmap()
                        segmentationResult?.bitmap =
                            maskBitmapFromFile ?: segmentationResult?.bitmap

                        binding.segmentationView.doOnLayout {
                            binding.segmentationView.setCompletedSegmentationResult(segmentationResult)
                        }

                        binding.setViewState(
                            SegmentationEditViewState(
                                segUiVisible = true
                            )
                        )
                        binding.executePendingBindings()
                    }
                    // Checked apart from the block above, so a Completed result in motion mode is
                    // both applied and followed by the motion onboarding.
                    if (it is SegmentationResult.Completed &&
                        binding.segmentationControllerView.isMotionType()
                    ) {
                        binding.onboardingView.show(
                            OnBoardType.MOTION
                        )
                    } else if (it is SegmentationResult.Failed) {
                        hasError = true
                        onErrorCallback?.invoke(it.error)
                    }
                }
        )
    }

    /**
     * Returns null when there is no edited mask file, or when its bounds cannot be read or read as
     * zero width or height.
     */
    private fun decodeMaskBitmap(): Bitmap? {
        val filePath = maskEditResultData?.maskPath ?: return null
        // With inJustDecodeBounds, decodeFile returns no bitmap and only fills outWidth and
        // outHeight, which are -1 when the file cannot be read.
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }

        BitmapFactory.decodeFile(filePath, options)

        val width = options.outWidth
        if (width <= 0) return null

        val height = options.outHeight
        if (height <= 0) return null

        // Example: a 1080x1920 mask gives an ALPHA_8 bitmap of 2,073,600 bytes, one byte per
        // pixel, which OpenCVLib then fills from the file.
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8)
        OpenCVLib.readBitmapFromFile(filePath, result)

        return result
    }

    /**
     * Posted through the handler, so onDestroyView can cancel it before it runs.
     */
    private fun scheduleKeyListenerRemoval() {
        handler.postDelayed({
            detachKeyListener()
        }, 300)
    }

    private fun scheduleKeyListenerAttach() {
        handler.postDelayed({
            attachKeyListener()
        }, 300)
    }

    // Back press closes an open adjustment panel first, otherwise leaves the screen unless an error occurred.
    private fun attachKeyListener() {
        // Handles only ACTION_DOWN of the back key, so one press acts once; the matching up event
        // returns false.
        binding.root.setOnKeyListener { _, keyCode, keyEvent ->
            if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.action == KeyEvent.ACTION_DOWN) {
                if (binding.segmentationControllerView.isAdjustmentActive()) {
                    binding.segmentationControllerView.toggleIfActive()
                } else {
                    // After an error the event is not consumed, so back falls to the default
                    // handling.
                    if (hasError) return@setOnKeyListener false
                    onBackCallback?.invoke(
                        initialSavedState.isChanged(savedState)
                    )
                }
                true
            } else {
                false
            }
        }
    }

    private fun detachKeyListener() {
        binding.root.setOnKeyListener(null)
    }

    /**
     * Disposes the Rx work, drops pending key listener posts and releases the view's subscriptions
     * before the view goes.
     */
    override fun onDestroyView() {
        // clear disposes the current subscriptions but keeps the container usable, so
        // observeSegmentationResult can add to it again when the view is recreated.
        disposables.clear()
        resultDisposable?.dispose()

        handler.removeCallbacksAndMessages(null)

        binding.segmentationView.releaseSubscriptions()
        super.onDestroyView()
    }

    /**
     * Hiding detaches the key listener after a delay; showing refocuses the root and reattaches it
     * after a delay.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            scheduleKeyListenerRemoval()
        } else {
            focusRoot()
            scheduleKeyListenerAttach()
        }
    }

    /**
     * Logs the applied event for SPIRAL or BACKGROUND with the selected id, or the not found text,
     * and the reward status; the background event also carries the view's shadow alpha, and other
     * types log nothing.
     */
    fun updateTitle() {
        when (savedState.segmentationType) {
            SegmentationType.SPIRAL -> {
                SegmentationEvents.logSpiralApplied(
                    spiralViewModel?.getSelectedShapeId()
                        ?: getString(R.string.not_found),
                    isRewardedUnlocked()
                )
            }

            SegmentationType.BACKGROUND -> {
                SegmentationEvents.logBackgroundApplied(
                    backgroundViewModel?.getSelectedBackgroundId()
                        ?: getString(R.string.not_found),
                    isRewardedUnlocked(),
                    binding.segmentationView.getShadowAlpha()
                )
            }

            else -> {
            }
        }
    }

    /**
     * Motion values are stored in savedState, so they go into the bundle; density sets the layer
     * count and alpha sets the brush size.
     */
    fun setupMotionProgressListeners() {
        binding.segmentationControllerView.getMotionControllerView().densityProgressListener = { density ->
            savedState.motionDensity = density
            binding.segmentationView.setLayerCount(density)
        }

        binding.segmentationControllerView.getMotionControllerView().alphaProgressListener = { alpha ->
            savedState.motionAlpha = alpha
            binding.segmentationView.setBrushSize(alpha)
        }
    }

    /**
     * Background adjustments go straight to the view and are not written into savedState here;
     * blur is passed to applyZoomLevel with false.
     */
    fun setupBackgroundProgressListeners() {
        binding.segmentationControllerView.getBackgroundAdjustmentView().setBlurProgressListener { blur ->
            binding.segmentationView.applyZoomLevel(blur, false)
        }
        binding.segmentationControllerView.getBackgroundAdjustmentView().setBackgroundSaturationProgressListener { saturation ->
            binding.segmentationView.setBackgroundSaturation(saturation)
        }
        binding.segmentationControllerView.getBackgroundAdjustmentView().setShadowAlphaProgressListener { shadowAlpha ->
            binding.segmentationView.setShadowAlpha(shadowAlpha)
        }
    }

    /**
     * Runs on each completed result; the saturation listener keeps the adjustment slider in step
     * when the view itself changes saturation.
     */
    fun setupSegmentationView() {
        binding.segmentationView.restoreSavedState(savedState)
        binding.segmentationView.backgroundSaturationChangeListener = { saturation ->
            binding.segmentationControllerView.getBackgroundAdjustmentView().updateSaturation(
                saturation
            )
        }
    }

    /**
     * Spiral hue and saturation go to the view only.
     */
    fun setupSpiralProgressListeners() {
        binding.segmentationControllerView.getSpiralAdjustmentView().setHueProgressListener { hue ->
            binding.segmentationView.setShapeColorFilter(hue)
        }

        binding.segmentationControllerView.getSpiralAdjustmentView().setSpiralSaturationProgressListener { saturation ->
            binding.segmentationView.setForegroundSaturation(saturation)
        }
    }

    /**
     * The crop rect is kept in savedState; the cropped bitmap is dropped when there is no
     * background view model.
     */
    fun onCropped(croppedBitmapData: CropResult) {
        savedState.croppedRect = croppedBitmapData.cropRect
        backgroundViewModel?.setCustomBitmap(croppedBitmapData.croppedBitmap)
    }

    /**
     * Each setter stores a host callback; passing null turns that callback off.
     */
    fun setOnPathCallback(onPathCallback: ((String) -> Unit)?) {
        this.onPathCallback = onPathCallback
    }

    fun setOnResultCallback(onResultCallback: ((SegmentationFragmentResultData) -> Unit)?) {
        this.onResultCallback = onResultCallback
    }

    /**
     * Must be called before onActivityCreated, which hands the bitmap to the segmentation view
     * model.
     */
    fun setBitmap(bitmap: Bitmap?) {
        this.bitmap = bitmap
    }

    fun setOnBackCallback(onBackCallback: ((Boolean) -> Unit)?) {
        this.onBackCallback = onBackCallback
    }

    fun setOnErrorCallback(onErrorCallback: ((Throwable) -> Unit)?) {
        this.onErrorCallback = onErrorCallback
    }

    /**
     * Needs the binding, so it works only after onCreateView; the data is kept for the next mask
     * edit and for saving, and the bitmap is applied now if the view is laid out with no layout
     * pending, or else on its next layout change.
     */
    fun setMaskEditResult(maskEditFragmentResultData: MaskEditFragmentResultData) {
        this.maskEditResultData = maskEditFragmentResultData

        if (binding.segmentationView.isLaidOut && !binding.segmentationView.isLayoutRequested) {
            binding.segmentationView.setEditedMaskBitmap(maskEditFragmentResultData.maskBitmap)
        } else {
            binding.segmentationView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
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
                    // Removes itself first so later layouts do not apply the mask again.
                    v.removeOnLayoutChangeListener(this)
                    binding.segmentationView.setEditedMaskBitmap(maskEditFragmentResultData.maskBitmap)
                }

            })
        }
    }

    fun setOnBitmapCallback(onBitmapCallback: ((Bitmap) -> Unit)?) {
        this.onBitmapCallback = onBitmapCallback
    }

    fun setOnMaskEditCallback(onMaskEditCallback: ((MaskEditRequest) -> Unit)?) {
        this.onMaskEditCallback = onMaskEditCallback
    }

    /**
     * Bundle keys for arguments and saved state.
     */
    companion object {
        //bundle parameters
        private const val KEY_BUNDLE_DEEPLINK = "KEY_BUNDLE_DEEPLINK"
        private const val KEY_REMOVAL_BG_ITEM_VISIBILITY = "KEY_REMOVAL_BG_ITEM_VISIBILITY"
        private const val KEY_FRAGMENT_SAVED_STATE = "KEY_FRAGMENT_SAVED_STATE"
        private const val KEY_PICTURE_PATH = "KEY_PICTURE_PATH"

        private const val KEY_MASK_EDIT_RESULT_DATA = "KEY_MASK_EDIT_RESULT_DATA"
        private const val KEY_MASK_BITMAP_FILE_KEY = "KEY_MASK_BITMAP_FILE_KEY"

        /**
         * Matched in onActivityResult to route the gallery pick.
         */
        private const val REQUEST_CODE_PICK_IMAGE = 1967

        /**
         * Creates instance of SegmentationEditFragment with desired parameters packed inside of a bundle.
         */
        fun newInstance(
            deepLinkData: DeepLinkResult.SegmentationDeepLinkData?,
            isBackgroundRemovalVisible: Boolean
        ): SegmentationEditFragment {
            // Null deep link data is replaced by a default object, so onCreate always finds one in
            // the arguments.
            val segmentationFragment = SegmentationEditFragment()
            val bundle = Bundle().apply {
                putParcelable(
                    KEY_BUNDLE_DEEPLINK,
                    deepLinkData
                        ?: DeepLinkResult.SegmentationDeepLinkData()
                )
                putBoolean(
                    KEY_REMOVAL_BG_ITEM_VISIBILITY,
                    isBackgroundRemovalVisible
                )
            }

            segmentationFragment.arguments = bundle

            return segmentationFragment
        }
    }

    // Observer that forwards values to a function; equal to any observer adapter wrapping the same function
    private class FunctionObserver<T>(private val function: Function1<T, Unit>) :
        Observer<T>, FunctionAdapter {
        /**
         * Passes each LiveData value straight to the wrapped function.
         */
        override fun onChanged(value: T) {
            function(value)
        }

        override fun getFunctionDelegate(): Function<*> {
            return function
        }

        /**
         * Two adapters around the same function compare equal, and hashCode uses the same
         * function, so equal objects share a hash.
         */
        override fun equals(other: Any?): Boolean {
            return other is Observer<*> && other is FunctionAdapter &&
                getFunctionDelegate() == other.getFunctionDelegate()
        }

        override fun hashCode(): Int {
            return getFunctionDelegate().hashCode()
        }
    }

    /**
     * One-shot layout listener that hands a loaded bitmap to the segmentation view.
     */
    private class BitmapLoadListener(
        private val fragment: SegmentationEditFragment,
        private val it: SegmentationState
    ) : View.OnLayoutChangeListener {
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
            // Removes itself so it runs only on the first layout change.
            v.removeOnLayoutChangeListener(this)
            // Throws ClassCastException unless the state is SegmentationState.Loaded, so
            // attach it only in that case.
            fragment.binding.segmentationView.setBitmap((it as SegmentationState.Loaded).bitmap)
        }

    }

    /**
     * One-shot layout listener that applies a shape selection to the segmentation view.
     */
    private class ShapeListener(
        private val fragment: SegmentationEditFragment,
        private val it: SpiralSelection
    ) : View.OnLayoutChangeListener {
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
            // Removes itself so it runs only on the first layout change.
            v.removeOnLayoutChangeListener(this)
            fragment.binding.segmentationView.setShapeResult(it.data.shapeState)
        }
    }

    /**
     * One-shot layout listener that applies a background load result to the segmentation view.
     */
    private class BackgroundLoadListener(
        private val fragment: SegmentationEditFragment,
        private val it: BackgroundItemSelection
    ) : View.OnLayoutChangeListener {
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
            v.removeOnLayoutChangeListener(this)
            fragment.binding.segmentationView.setBackgroundLoadResult(it.backgroundItemViewState.backgroundLoadResult)
        }

    }

    /**
     * One-shot layout listener that applies the fragment's completed result.
     */
    private class CompletedResultListener(
        private val fragment: SegmentationEditFragment
    ) : View.OnLayoutChangeListener {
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
            v.removeOnLayoutChangeListener(this)
            // Reads segmentationResult when the layout happens, not when the listener is created.
            fragment.binding.segmentationView.setCompletedSegmentationResult(fragment.segmentationResult)
        }

    }
}
