/*
 * Runs an image drip editor screen. The host supplies a bitmap and listener lambdas, and gets back
 * a result bitmap, errors, a close decision or a mask edit request. DripMainViewModel owns the
 * repository, and the drip style and background view models are built on top of it. Selection
 * events from those models update `savedState`, the overlay view and the premium flag.
 * Segmentation results arrive through the repository stream and are stored before a mask edit can
 * be requested. Closing compares `savedState` with `initialState` to report whether anything
 * changed.
 */
package com.elvalia.imagedriplib

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.doOnLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.launch
import com.elvalia.deeplinklib.model.DeepLinkResult
import com.elvalia.portraitlib.util.onboarding.OnBoardType
import com.elvalia.imagedriplib.view.background.ImageBackgroundViewModel
import com.elvalia.imagedriplib.view.background.ImageBackgroundViewModelFactory
import com.elvalia.imagedriplib.view.background.BackgroundLoadedState
import com.elvalia.imagedriplib.view.drip.DripViewModel
import com.elvalia.imagedriplib.view.drip.DripViewModelFactory
import com.elvalia.imagedriplib.view.main.model.Origin
import com.elvalia.maskeditlib.ui.MaskEditFragmentRequestData
import com.elvalia.maskeditlib.ui.MaskEditFragmentResultData
import com.elvalia.maskeditlib.ui.view.data.BrushType
import com.elvalia.segmentationuilib.MaskEditRequest
import com.elvalia.opencvlib.OpenCVLib
import com.elvalia.rewardedandplusuilib.ui.RewardedAndPlusViewModel
import app.binding2.fragmentViewBinding
import km.BackgroundSelectionState
import lm.BackgroundItemViewState
import extensions.safeDispose
import common.runIfFirstCreate
import app.gallery.showToast
import app.ui.visible
import io.reactivex.android.schedulers.AndroidSchedulers
import net.elvalia.analyticslib.eventbox.EventBox
import drip.analytics.DripEvents
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import zenlania.colorpicker.ColorPalette
import rewardeddialog.RewardedResultDialogFragment
import app.drip.DripViewItemState
import interstitial.InterstitialHost
import app.bralania.DripStyleViewState
import app.segmentation2.SegmentationResult
import rewardad.RewardAdGate
import io.reactivex.schedulers.Schedulers
import app.drip.databinding.MainBaseBinding

/**
 * The host must call the set... methods and `setBitmap` before `onActivityCreated` runs. The
 * bitmap is handed to DripMainViewModel only at that point, so a bitmap set later is kept in the
 * field but never forwarded.
 */
class DripEditFragment : Fragment(), InterstitialHost {

    /**
     * Every method that touches views goes through this binding, so none of them may run before
     * the view exists or after it is destroyed.
     */
    private val binding by fragmentViewBinding<DripEditFragment, MainBaseBinding>(
        DripResourceIds.fragment_drip_edit
    )

    /**
     * Read once, when `onActivityCreated` passes it to DripMainViewModel together with
     * `picturePath` and `maskFileKey`.
     */
    private var bitmap: Bitmap? = null
    private var dripMainViewModel: DripMainViewModel? = null

    private lateinit var dripViewModel: DripViewModel
    private lateinit var imageBackgroundViewModel: ImageBackgroundViewModel

    private var loadDisposable: Disposable? = null
    /**
     * Set only by a successful, non-empty segmentation in `observeSegmentation`. The close icon
     * handler does nothing while this is still null.
     */
    private var segmentationResult: SegmentationResult.Success? = null

    /**
     * Baseline for the back key and apply icon checks. It is built from an empty DripDeepLinkData,
     * not from the fragment arguments, so a state preset by a deep link already differs from it.
     */
    private var initialState: DripEditFragmentSavedState? = null

    /**
     * Becomes true once a result or error is delivered, or when apply is pressed with no changes.
     * After that the back key returns false, so the key event is not consumed here.
     */
    private var resultDelivered = false

    /**
     * Comes from `setMaskEditResultData` or is restored in `onCreate`. It supplies the brush
     * settings and drawing lists for the next edit request, and the mask path read by
     * `createMaskBitmap`.
     */
    private var maskEditResultData: MaskEditFragmentResultData? = null
    private var onEditRequestCallback: ((MaskEditRequest) -> Unit)? = null

    private var rewardedAndPlusViewModel: RewardedAndPlusViewModel? = null

    private val disposables = CompositeDisposable()
    /**
     * A default that `onCreate` replaces with the value from the arguments.
     */
    private var tabConfig: DripSegmentationTabConfig = DripSegmentationTabConfig.getTabList()
    /**
     * Delays installing and removing the back key listener by 300 ms. Its pending callbacks are
     * cleared in `onDestroy`.
     */
    private val mainHandler = Handler()

    private var onResultCallback: ((DripResultData) -> Unit)? = null
    private var onCloseCallback: ((Boolean) -> Unit)? = null
    private var onDripSelectedCallback: ((String) -> Unit)? = null
    private var onErrorCallback: ((Throwable) -> Unit)? = null

    /**
     * Built from the current time in milliseconds, so each new instance gets its own key, for
     * example "mask_" plus the millisecond count. `onActivityCreated` overwrites it with the saved
     * key, so a recreated fragment keeps using the same one.
     */
    private var maskFileKey = "mask_${System.currentTimeMillis()}"
    private var picturePath: String? = null
    /**
     * The current drip id, background id, colour and segmentation type, all changed by the
     * selection callbacks. It is parcelled in `onSaveInstanceState` and read back in `onCreate`.
     */
    private var savedState = DripEditFragmentSavedState.createDefault()
    /**
     * Lets the first background that has a colour take the colour from `savedState`. It is cleared
     * after that event, so later backgrounds use their own colour id.
     */
    private var shouldApplyInitialColor = true

    fun setOnDripSelectedListener(listener: ((String) -> Unit)?) {
        onDripSelectedCallback = listener
    }

    fun setOnResultListener(listener: ((DripResultData) -> Unit)?) {
        onResultCallback = listener
    }

    fun setBitmap(bitmap: Bitmap?) {
        this.bitmap = bitmap
    }

    fun setOnErrorListener(listener: ((Throwable) -> Unit)?) {
        onErrorCallback = listener
    }

    fun setOnCloseListener(listener: ((Boolean) -> Unit)?) {
        onCloseCallback = listener
    }

    fun setOnEditRequestListener(listener: ((MaskEditRequest) -> Unit)?) {
        onEditRequestCallback = listener
    }

    /**
     * The mask is pushed into the overlay only after the overlay has a layout. `doOnLayout` runs
     * the block at once if the view is already laid out, and otherwise waits for the next layout
     * pass.
     */
    fun setMaskEditResultData(maskEditFragmentResultData: MaskEditFragmentResultData) {
        maskEditResultData = maskEditFragmentResultData
        binding.overlayCutout.doOnLayout {
            binding.overlayCutout.setEditedMaskBitmap(maskEditFragmentResultData.maskBitmap)
        }
    }

    /**
     * The root view must hold focus for its key listener to receive the back key.
     */
    fun requestRootFocus() {
        binding.getRoot().isFocusableInTouchMode = true
        binding.getRoot().requestFocus()
    }

    /**
     * Used only to delay the rewarded result dialog. Pending posts are removed before each new one
     * and again in `onDestroy`.
     */
    private val delayHandler = Handler()

    /**
     * The argument keys used here are the same ones `onCreate` reads, so both must change
     * together.
     */
    companion object FragmentFactory {
        fun newInstance(
            dripDeepLinkData: DeepLinkResult.DripDeepLinkData,
            dripTabConfig: DripSegmentationTabConfig
        ) = DripEditFragment().apply {
            arguments = Bundle().apply {
                putParcelable("KEY_BUNDLE_TYPE", dripDeepLinkData)
                putSerializable("KEY_BUNDLE_TAB_CONFIG", dripTabConfig)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // After recreation the parcelled state wins, falling back to defaults if it is missing. On
        // first creation the state comes from the deep link data, or from an empty one when no
        // arguments were given.
        savedState = if (savedInstanceState != null) {
            savedInstanceState.getParcelable("KEY_FRAGMENT_SAVED_STATE")
                ?: DripEditFragmentSavedState.createDefault()
        } else {
            DripEditFragmentSavedState.fromDeepLinkData(
                arguments?.getParcelable("KEY_BUNDLE_TYPE") ?: DeepLinkResult.DripDeepLinkData()
            )
        }

        // The restored copy has no mask bitmap, because `onSaveInstanceState` strips it before
        // saving.
        savedInstanceState
            ?.getParcelable<MaskEditFragmentResultData>("KEY_MASK_EDIT_RESULT_DATA")
            ?.let { savedResult ->
                maskEditResultData = savedResult
            }

        initialState = DripEditFragmentSavedState.fromDeepLinkData(
            DeepLinkResult.DripDeepLinkData()
        )

        tabConfig = arguments?.getSerializable("KEY_BUNDLE_TAB_CONFIG") as DripSegmentationTabConfig
        // The value saved under KEY_PICTURE_PATH is the selected background item id, so that id is
        // what gets passed on as `picturePath`.
        picturePath = savedInstanceState?.getString("KEY_PICTURE_PATH")
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Scoped to this fragment. The module name it is given matches the string used with
        // RewardAdGate below.
        rewardedAndPlusViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[RewardedAndPlusViewModel::class.java]

        rewardedAndPlusViewModel!!.setModuleName("imagedriplib")

        // Collection runs only while the view lifecycle is at least RESUMED, and restarts each
        // time it returns to that state.
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                rewardedAndPlusViewModel?.state?.collect { viewState ->
                    binding.rewardedLayout.setViewState(viewState)
                }
            }
        }

        savedInstanceState?.getString("KEY_MASK_BITMAP_FILE_KEY")?.let {
            maskFileKey = it
        }

        // `initViewModels` must come first, because every following call reads `dripViewModel` or
        // `imageBackgroundViewModel`, which are lateinit. The segmentation stream is subscribed
        // before `setBitmap` hands over the image.
        initViewModels()
        setupDripSelection()
        setupBackgroundSelection()
        observeDripViewModel()
        observeBackgroundViewModel()
        observeSegmentation()

        dripMainViewModel?.setBitmap(bitmap, picturePath, maskFileKey)

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // Only a successful segmentation reveals the gesture view. Other results leave its
                // visibility as it was.
                dripMainViewModel?.segmentationResult?.collect { segmentationResult ->
                    if (segmentationResult is SegmentationResult.Success) {
                        binding.gestureView.visibility = View.VISIBLE
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // This flow and `bitmapLoaderState` below both drive the same holder's visibility,
                // so whichever emits last decides it.
                dripMainViewModel?.segmentationLoadingStateFlow?.collect { isVisible ->
                    if (isVisible) {
                        binding.cancelApplyHolder.visibility = View.VISIBLE
                    } else {
                        binding.cancelApplyHolder.visibility = View.GONE
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // A true value blurs the overlay at once, and a false value removes the blur.
                dripMainViewModel?.bitmapOptionsFlow?.collect { showProgress ->
                    if (showProgress) {
                        binding.overlayCutout.applyImmediateBlur()
                    } else {
                        binding.overlayCutout.removeImmediateBlur()
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                dripMainViewModel?.bitmapLoaderState?.collect { isVisible ->
                    if (isVisible) {
                        binding.cancelApplyHolder.visibility = View.VISIBLE
                    } else {
                        binding.cancelApplyHolder.visibility = View.GONE
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // The selection counts as premium if either the chosen background or the chosen
                // drip is premium.
                dripMainViewModel?.bgItemFlow?.collect { itemState ->
                    rewardedAndPlusViewModel?.setSelectedItemPremium(itemState.isBgPremium || itemState.isDripPremium)
                }
            }
        }
    }

    /**
     * If there is no activity, this returns before any view model is created.
     */
    private fun initViewModels() {
        val activity = activity ?: return

        // DripMainViewModel is created first because both factories below take its repository. All
        // three view models use this fragment as their owner.
        dripMainViewModel = ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory.getInstance(activity.application)
        )[DripMainViewModel::class.java]

        dripViewModel = ViewModelProvider(
            this,
            DripViewModelFactory(
                dripMainViewModel!!.repository,
                savedState,
                activity.application
            )
        )[DripViewModel::class.java]

        imageBackgroundViewModel = ViewModelProvider(
            this,
            ImageBackgroundViewModelFactory(
                dripMainViewModel!!.repository,
                savedState,
                activity.application
            )
        )[ImageBackgroundViewModel::class.java]
    }

    private fun observeBackgroundViewModel() {
        imageBackgroundViewModel.backgroundViewState.observe(viewLifecycleOwner) {
            binding.controllerView.backgroundSelectionView.setBackgroundViewState(it)
        }

        // Each new background selection updates the list view, tells the main view model the item
        // id and lock state, and logs an analytics event.
        imageBackgroundViewModel.selectionEvent.observe(viewLifecycleOwner) {
            binding.controllerView.backgroundSelectionView.onSelectedBackgroundItemChanged(it)

            dripMainViewModel?.onBgItemSelected(
                it.selectedItemId,
                imageBackgroundViewModel.isSelectionLocked,
            )
            logBackgroundEvent(it)
        }

        // Fires with a loaded background. The handler applies it to the overlay, records its id,
        // may show onboarding, and then enables or disables colour picking.
        imageBackgroundViewModel.premiumClickEvent.observe(viewLifecycleOwner) { backgroundLoadedState: BackgroundLoadedState ->
            binding.overlayCutout.doOnLayout {
                binding.overlayCutout.setBackgroundLoadResult(
                    backgroundLoadedState.backgroundItemViewState.backgroundLoadResult ?: return@doOnLayout
                )
            }

            savedState.backgroundId =
                backgroundLoadedState.backgroundItemViewState.backgroundDataModel.background.backgroundId

            // Onboarding is shown only when the item's origin is not NONE and the background tab
            // is the active segmentation type.
            val isFirstTimeLoadingFirstBackground =
                backgroundLoadedState.backgroundItemViewState.backgroundDataModel.origin != Origin.NONE
            val isBackgroundSegmentationType =
                savedState.dripSegmentationType == DripSegmentationType.DRIP_BACKGROUND
            val shouldOnboardUser = isFirstTimeLoadingFirstBackground && isBackgroundSegmentationType

            if  (shouldOnboardUser) {
                binding.gestureView.showOnboarding(OnBoardType.PORTRAIT_BACKGROUND)
            }

            if (backgroundLoadedState.backgroundItemViewState.hasBackgroundColor()) {
                binding.controllerView.setColorPickingEnabled(true)

                // Example: on the first coloured background, with `savedState.dripColor` holding
                // colorId "c1", "c1" is chosen. On every later event, or when no colour is saved,
                // the background's own colour id is used.
                val colorId: String? = if (shouldApplyInitialColor && savedState.dripColor != null) {
                    savedState.dripColor?.colorId
                        ?: backgroundLoadedState.backgroundItemViewState.backgroundDataModel.background.backgroundColorId
                } else {
                    backgroundLoadedState.backgroundItemViewState.backgroundDataModel.background.backgroundColorId
                }

                shouldApplyInitialColor = false

                // If no palette entry has a matching id, the picker is left unchanged.
                val dripColor = ColorPalette.getPaletteColors().firstOrNull {
                    it.colorId == colorId
                }

                dripColor?.let {
                    binding.controllerView.selectColor(it)
                }
            } else {
                // A background without colour turns the picker off and clears the saved colour, so
                // a later save logs no colour event.
                binding.controllerView.setColorPickingEnabled(false)
                savedState.dripColor = null
                binding.controllerView.resetColorPicker()
            }
        }
    }

    private fun observeDripViewModel() {
        // The drip view model mirrors the background flow: view state, a selection event, and a
        // scroll event that carries the loaded drip.
        dripViewModel.getViewStateLiveData().observe(viewLifecycleOwner) {
            binding.controllerView.zenlaNiaSelectionView.setDripViewState(it)
        }

        dripViewModel.getSelectionLiveData().observe(viewLifecycleOwner) {
            binding.controllerView.zenlaNiaSelectionView.onSelectedDripStyleChanged(it)
            // Passes the drip id and its premium flag on, and these feed `bgItemFlow` and the
            // premium indicator.
            dripMainViewModel?.onDripStyleSelected(
                it.getDripId(),
                dripViewModel.isSelectedPremium()
            )
            logDripEvent(it)
        }

        dripViewModel.getScrollEventLiveData().observe(viewLifecycleOwner) { dripLoadedState ->
            binding.overlayCutout.doOnLayout {
                // When the drip has no load result yet, the overlay update is skipped, but the id
                // and onboarding steps still run.
                binding.overlayCutout.setDripLoadResult(dripLoadedState.dripStyleViewState.dripLoadResult ?: return@doOnLayout)
            }

            savedState.dripId =
                dripLoadedState.dripStyleViewState.dripDataModel.drip.dripId

            // Onboarding is shown only when the origin is not NONE and the overlay tab is the
            // active segmentation type.
            val isFirstTimeEnteringFragment =
                dripLoadedState.dripStyleViewState.dripDataModel.origin != Origin.NONE
            val isDripSegmentationType =
                savedState.dripSegmentationType == DripSegmentationType.DRIP_OVERLAY
            val shouldOnboardUser = isFirstTimeEnteringFragment && isDripSegmentationType

            if  (shouldOnboardUser) {
                binding.gestureView.showOnboarding(OnBoardType.PORTRAIT_OVERLAY)
            }
        }
    }

    private fun bindDripSelection() {
        binding.controllerView.zenlaNiaSelectionView.addItemClickedListener { itemPosition, dripStyleViewState ->
            onDripStyleSelected(itemPosition, dripStyleViewState)
        }

        // Every colour change is stored and applied to the overlay, but an analytics event is
        // posted only when the callback flags it as coming from interaction.
        binding.controllerView.colorPickerRecyclerView.onColorChanged = { dripColor, isFromInteraction ->
            savedState.dripColor = dripColor
            binding.overlayCutout.doOnLayout {
                binding.overlayCutout.setSelectedColor(dripColor)
            }

            if (isFromInteraction) {
                logColorEvent(dripColor.colorId)
            }
        }

        // Finishing colour picking switches the controller back to the background tab.
        binding.controllerView.colorPickerRecyclerView.onDoneClicked = {
            binding.controllerView.selectSegmentationType(DripSegmentationType.DRIP_BACKGROUND)
        }
    }

    private fun setupBackgroundSelection() {
        binding.controllerView.backgroundSelectionView.setItemViewConfiguration(
            imageBackgroundViewModel.itemViewConfiguration
        )
    }

    private fun setupDripSelection() {
        binding.controllerView.zenlaNiaSelectionView.setItemViewConfiguration(
            dripViewModel.selectionConfig
        )
    }

    private fun bindSelectionViews() {
        binding.controllerView.backgroundSelectionView.addItemClickedListener { itemPosition, backgroundItemViewState ->
            onBackgroundItemSelected(
                itemPosition = itemPosition,
                backgroundItemViewState = backgroundItemViewState
            )
        }

        // The background list reports whether colour picking is enabled. If it is, the colour tab
        // opens, and otherwise a toast is shown.
        binding.controllerView.backgroundSelectionView.onColorViewClicked = { isColorPickingEnabled ->
            if (isColorPickingEnabled) {
                binding.controllerView.selectSegmentationType(DripSegmentationType.DRIP_COLOR)
            } else {
                activity?.showToast(DripString.can_not_select_color_drip)
            }
        }
    }

    private fun bindSegmentationListeners() {
        // Changing the tab updates the saved type and the overlay, and hides onboarding.
        // Reselecting the same tab does the first two but leaves onboarding visible.
        binding.controllerView.segmentationTypeSelectedListener = { segmentationType: DripSegmentationType, _: Boolean ->
            savedState.dripSegmentationType = segmentationType
            binding.overlayCutout.setCurrentSegmentationType(segmentationType)

            binding.gestureView.hideOnboarding()
        }

        binding.controllerView.segmentationTypeReselectedListener = { segmentationType: DripSegmentationType, _: Boolean ->
            savedState.dripSegmentationType = segmentationType
            binding.overlayCutout.setCurrentSegmentationType(segmentationType)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The root takes focus here so that the key listener installed below receives key events.
        binding.getRoot().isFocusableInTouchMode = true
        binding.getRoot().requestFocus()
        // Back key closes an open panel first, otherwise reports whether the state changed
        mainHandler.postDelayed({
            // The listener is installed only after a 300 ms delay. Returning true consumes
            // ACTION_DOWN of the back key, and every other key event is passed on.
            binding.getRoot().setOnKeyListener { _, i, keyEvent ->
                if (i == KeyEvent.KEYCODE_BACK && keyEvent.action == KeyEvent.ACTION_DOWN) {
                    if (binding.controllerView.isDripColorSelected()) {
                        binding.controllerView.selectBackgroundSegmentation()
                    } else {
                        // After a result has gone out, the back key is left to the host instead of
                        // reporting a close.
                        if (resultDelivered) {
                            return@setOnKeyListener false
                        }
                        if (!savedState.equalsIgnoringSegmentationType(initialState)) {
                            onCloseCallback?.invoke(true)
                        } else {
                            onCloseCallback?.invoke(false)
                        }
                    }
                    true
                } else {
                    false
                }
            }
        }, 300)
        return binding.getRoot()
    }

    private fun onBackgroundItemSelected(
        itemPosition: Int,
        backgroundItemViewState: BackgroundItemViewState
    ) {
        imageBackgroundViewModel.onItemSelected(itemPosition, backgroundItemViewState)
    }

    private fun onDripStyleSelected(itemPosition: Int, dripStyleViewState: DripStyleViewState) {
        dripViewModel.selectDrip(itemPosition, dripStyleViewState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Hiding removes the key listener after 300 ms. Showing takes focus again and reinstalls,
     * after 300 ms, the same back key handling that `onCreateView` sets up.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        if (hidden) {
            mainHandler.postDelayed({
                binding.getRoot().setOnKeyListener(null)
            }, 300)
        } else {
            binding.getRoot().isFocusableInTouchMode = true
            binding.getRoot().requestFocus()
            mainHandler.postDelayed({
                binding.getRoot().setOnKeyListener { _, i, keyEvent ->
                    if (i == KeyEvent.KEYCODE_BACK && keyEvent.action == KeyEvent.ACTION_DOWN) {
                        if (binding.controllerView.isDripColorSelected()) {
                            binding.controllerView.selectBackgroundSegmentation()
                        } else {
                            if (resultDelivered) {
                                return@setOnKeyListener false
                            }
                            if (!savedState.equalsIgnoringSegmentationType(initialState)) {
                                onCloseCallback?.invoke(true)
                            } else {
                                onCloseCallback?.invoke(false)
                            }
                        }
                        true
                    } else {
                        false
                    }
                }
            }, 300)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The reward for this module is revoked only on a fresh creation, not when the fragment is
        // restored from saved state.
        runIfFirstCreate(savedInstanceState) {
            initRewardedLibrary()
        }
        bindSegmentationListeners()
        bindDripSelection()
        bindSelectionViews()
        // The drip state starts without a resource, and the background state starts at its initial
        // loading value.
        binding.setDripState(EditorViewModel(null))
        binding.setBackgroundState(SegmentationLoadingViewState.createInitial())
        // The controller starts on the restored or deep-linked segmentation type, and its tabs
        // come from `tabConfig`.
        binding.controllerView.setupInitialState(savedState.dripSegmentationType, tabConfig)

        // If the rewarded view model says premium can be shown, the rewarded layout appears.
        // Otherwise the result export starts.
        binding.cancelIcon.setOnClickListener { clickedView ->
            val rewardedPlusViewModel = rewardedAndPlusViewModel
            if (rewardedPlusViewModel != null &&
                rewardedPlusViewModel.canShowPremium(clickedView.context?.applicationContext)
            ) {
                binding.rewardedLayout.show()
            } else {
                subscribeToResultBitmap()
            }
        }

        binding.applyIcon.setOnClickListener {
            // A changed state reports true without setting `resultDelivered`. Only the unchanged
            // case marks the result as delivered before reporting false.
            if (!savedState.equalsIgnoringSegmentationType(initialState)) {
                onCloseCallback?.invoke(true)
            } else {
                resultDelivered = true
                onCloseCallback?.invoke(false)
            }
        }

        // Reports the selected background item id, or "unknown_drip" when there is none.
        binding.rewardedLayout.onProHolderClicked = {
            onDripSelectedCallback?.invoke(
                dripMainViewModel?.bgItemFlow?.value?.selectedItemId ?: "unknown_drip"
            )
        }

        // Both ad callbacks refresh the rewarded view model. Only a successful ad with a granted
        // reward schedules the result dialog.
        binding.rewardedLayout.onRewardedHolderClicked = {
            activity?.let { fragmentActivity ->
                RewardAdGate.showRewardedAd("imagedriplib", fragmentActivity, { isSuccessful ->
                    rewardedAndPlusViewModel?.notifyDataChanged()
                    if (isSuccessful) {
                        if (RewardAdGate.isRewarded("imagedriplib")) {
                            // Any dialog post still pending is removed first, so only one is
                            // shown.
                            delayHandler.removeCallbacksAndMessages(null)

                            delayHandler.postDelayed({
                                // The 200 ms delay can outlast the fragment, so the dialog is
                                // shown only while it is still attached to an activity.
                                if (activity != null && isAdded && !isDetached) {
                                    val dialog = RewardedResultDialogFragment.newInstance(
                                        RewardAdGate.isRewarded("imagedriplib")
                                    )
                                    dialog.show(childFragmentManager, "RewardedResultDialogFragment")
                                }
                            }, 200)
                        }
                    } else {
                        fragmentActivity.showToast(DripString.error)
                    }
                }, {
                    rewardedAndPlusViewModel?.notifyDataChanged()
                })
            }
        }

        // A mask edit request needs a finished segmentation. Without saved edit data, the brush
        // defaults to CLEAR at 0.3 with empty drawing and redo lists.
        binding.closeIcon.setOnClickListener {
            if (segmentationResult == null) {
                return@setOnClickListener
            }

            onEditRequestCallback?.invoke(
                MaskEditRequest(
                    MaskEditFragmentRequestData(
                        dripMainViewModel?.getSelectedBgItemId(),
                        segmentationResult?.maskFilePath,
                        maskEditResultData?.brushType ?: BrushType.CLEAR,
                        maskEditResultData?.brushPercent ?: 0.3f,
                        maskEditResultData?.currentDrawingDataList ?: emptyList(),
                        maskEditResultData?.currentRedoDrawingDataList ?: emptyList(),
                    ),
                    dripMainViewModel?.initialBitmap,
                    segmentationResult?.segmentedBitmap
                )
            )
        }
    }

    /**
     * Pending handler posts and Rx subscriptions are cleared so that none of them reach this
     * fragment after it is destroyed.
     */
    override fun onDestroy() {
        delayHandler.removeCallbacksAndMessages(null)
        disposables.dispose()
        safeDispose(loadDisposable)
        mainHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun initRewardedLibrary() {
        RewardAdGate.revokeReward("imagedriplib")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stores the selected background item id, and `onCreate` reads it back as `picturePath`.
        outState.putString("KEY_PICTURE_PATH", dripMainViewModel?.getSelectedBgItemId())
        outState.putString("KEY_MASK_BITMAP_FILE_KEY", maskFileKey)
        outState.putParcelable("KEY_FRAGMENT_SAVED_STATE", savedState)
        // The edited mask bitmap is left out of the saved state
        outState.putParcelable(
            "KEY_MASK_EDIT_RESULT_DATA",
            maskEditResultData?.copy(maskBitmap = null)
        )
        super.onSaveInstanceState(outState)
    }

    private fun observeSegmentation() {
        // The stream is subscribed on the IO scheduler and delivered on the main thread, because
        // the handler touches views.
        disposables.add(
            dripMainViewModel!!.repository.getResultStream()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { segmentationResult ->
                    if (segmentationResult is SegmentationResult.Success) {
                        // A success with an empty rectangle is reported as an error. It is not
                        // stored, and the binding is not updated.
                        if (segmentationResult.segmentedBitmapRect.isEmpty) {
                            onErrorCallback?.invoke(Throwable("ZenlaNiaEditFragment : SegmentationRect is empty"))
                            return@subscribe
                        }

                        this.segmentationResult = segmentationResult
                        // Uses a mask decoded from the saved edit file when there is one, and
                        // otherwise falls back to the segmented bitmap.
                        val maskBitmap = createMaskBitmap() ?: this.segmentationResult?.segmentedBitmap
                        this.segmentationResult?.editedMaskBitmap = maskBitmap
                        binding.overlayCutout.doOnLayout {
                            binding.overlayCutout.setCompletedSegmentationResult(this.segmentationResult)
                        }
                    } else if (segmentationResult is SegmentationResult.Failure) {
                        // A failure goes only to the error callback, so the loading state stays as
                        // it was.
                        onErrorCallback?.invoke(segmentationResult.throwable)
                        return@subscribe
                    }

                    // Success and any other result type update the binding's loading state right
                    // away.
                    binding.setBackgroundState(SegmentationLoadingViewState(segmentationResult))
                    binding.executePendingBindings()
                }
        )
    }

    /**
     * A bounds-only decode reads the file's size without loading its pixels, and then OpenCVLib
     * fills an ALPHA_8 bitmap of that size. Example: a 1080×1920 file yields a 1080×1920 alpha
     * mask. Returns null when there is no path or the size cannot be read.
     */
    private fun createMaskBitmap(): Bitmap? {
        maskEditResultData?.maskPath?.let { path ->
            val bitmapOptions = BitmapFactory.Options()
            bitmapOptions.inJustDecodeBounds = true
            BitmapFactory.decodeFile(path, bitmapOptions)
            val width = bitmapOptions.outWidth
            val height = bitmapOptions.outHeight
            return if (width > 0 && height > 0) {
                val maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8)
                OpenCVLib.readBitmapFromFile(path, maskBitmap)
                maskBitmap
            } else {
                null
            }
        }
        return null
    }

    /**
     * Logs the save events, drops any earlier export subscription, shows the loading state, and
     * then waits for the overlay's result.
     */
    private fun subscribeToResultBitmap() {
        logSelectionEvents()

        safeDispose(loadDisposable)

        binding.setDripState(EditorViewModel(Resource.loading(null)))
        binding.executePendingBindings()
        binding.cancelApplyHolder.visible()

        loadDisposable = binding.overlayCutout.resultBitmapObservable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ resource ->
                resultDelivered = true
                // Both branches set `resultDelivered` first. A success hands the data on as a
                // Bitmap, and an error without a throwable gets an IllegalStateException instead.
                if (resource.isSuccess) {
                    onResultCallback?.invoke(DripResultData(resource.data as Bitmap, null))
                } else if (resource.isError) {
                    onErrorCallback?.invoke(resource.throwable ?: IllegalStateException("ZenlaNiaEditFragment: no result"))
                }
            }, { t: Throwable ->
                resultDelivered = true
                onErrorCallback?.invoke(t)
            })
    }

    /**
     * `getOrNull` turns an index outside the list into the "Unknown Background Id" fallback
     * instead of throwing.
     */
    private fun logBackgroundEvent(backgroundSelectionState: BackgroundSelectionState) {
        val selectedBackground =
            backgroundSelectionState
                .backgroundViewState
                .itemViewStateList
                .getOrNull(backgroundSelectionState.selectedItemIndex)
        EventBox.post(DripEvents.backgroundClickEvent(selectedBackground?.backgroundDataModel?.background?.backgroundId
            ?: "Unknown Background Id"))
    }

    private fun logColorEvent(colorId: String) {
        EventBox.post(DripEvents.colorClickEvent(colorId))
    }

    private fun logDripEvent(dripViewItemState: DripViewItemState) {
        EventBox.post(DripEvents.dripClickEvent(dripViewItemState.getDripId()))
    }

    /**
     * Posts a drip save event and a background save event. A colour save event is added only when
     * the selected background has a colour.
     */
    private fun logSelectionEvents() {
        val selectedDrip =
            binding.controllerView.zenlaNiaSelectionView.getSelectedItemViewState()?.getDripId()
        EventBox.post(DripEvents.dripSaveEvent(selectedDrip ?: "Unknown Drip Id"))

        val selectedBackgroundState = binding.controllerView.backgroundSelectionView.getSelectedItemViewState()
        val selectedBackground =
            selectedBackgroundState
                ?.let { backgroundSelectionState ->
                    backgroundSelectionState.backgroundViewState.itemViewStateList
                        ?.getOrNull(backgroundSelectionState.selectedItemIndex)
                }
        EventBox.post(DripEvents.backgroundSaveEvent(selectedBackground?.backgroundDataModel?.background?.backgroundId
            ?: "Unknown Background Id"))

        // Looks up the selected background item the same way as above, so that its colour flag
        // decides whether a colour event is posted.
        val selectedBackgroundItemState =
            binding.controllerView.backgroundSelectionView.getSelectedItemViewState()?.let { itemViewState ->
                itemViewState.backgroundViewState.itemViewStateList
                    ?.getOrNull(itemViewState.selectedItemIndex)
            }
        selectedBackgroundItemState?.let { backgroundItemViewState ->
            if (backgroundItemViewState.hasBackgroundColor()) {
                EventBox.post(DripEvents.colorSaveEvent(
                    savedState.dripColor?.colorId ?: "Unknown Color Id"))
            }
        }
    }
}
