/*
 * Runs an image filter editing screen: a GPU preview of a source bitmap, a tabbed controller for
 * filter, glitch, overlay and adjust items, a slider for the selected item's value, apply and
 * cancel buttons, and a pro or rewarded-ad bar. ImageFilterFragmentViewModel owns the editing
 * state; the fragment forwards each controller event to it and observes its LiveData, and each
 * render state drives the preview filter, slider, usage tracking and data binding. The lifecycle
 * order matters: onCreate restores savedState, onViewCreated reads it to set up the tabs, and
 * onActivityCreated builds the view models and initializes them with the bitmap from setBitmap.
 * Results reach the host only through the listener callbacks, and isStateLocked, set after errors,
 * stops the back key from firing them again.
 */
package com.elvalia.imagefilterlib

import analytics.FilterUsageTracker
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import android.widget.SeekBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.core.AppVersionProvider
import app.bitmapsave.BitmapSaver2
import com.elvalia.deeplinklib.model.DeepLinkResult
import com.elvalia.deeplinklib.model.filter.DeepLinkFilterType
import app.binding.ImageFilterBinding
import com.elvalia.imagefilterlib.ui.FilterValue
import com.elvalia.imagefilterlib.viewmodel.ImageFilterFragmentViewModel
import com.elvalia.rewardedandplusuilib.ui.RewardedAndPlusViewModel
import extensions.runOnFirstCreate
import extensions.safeDispose
import extensions.show
import extensions.toast
import extensions.visible
import app.resource.Resource
import app.shared.util.hide
import app.shared.util.toFilterTab
import app.shared.util.toPresetFilterConfig
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import navigation.BackKeyHandler
import rewardad.RewardAdGate
import rewardeddialog.RewardedResultDialogFragment
import app.binding2.fragmentViewBinding
import kotlin.math.min

class ImageFilterFragment : Fragment(), BackKeyHandler {
    /**
     * Inflated binding tied to the view lifecycle; every view access below goes through it.
     */
    private val binding: ImageFilterBinding by fragmentViewBinding(R.layout.fragment_image_filter)

    /**
     * Source image supplied by the host through setBitmap; it is read only once, when the view
     * model is initialized in onActivityCreated.
     */
    private var bitmap: Bitmap? = null
    private var onFileNameListener: ((fileName: String) -> Unit)? = null
    private lateinit var imageFilterFragmentViewModel: ImageFilterFragmentViewModel
    private var disposable: Disposable? = null
    private var bitmapSaver: BitmapSaver2? = null
    private var onConfigListener: ((config: ImageFilterResult) -> Unit)? = null
    private var onBackPressedListener: ((needsResult: Boolean) -> Unit)? = null
    private var onErrorListener: ((throwable: Throwable) -> Unit)? = null
    private var onLoadingChangedListener: ((isLoading: Boolean) -> Unit)? = null
    /**
     * Posts the delayed attach and detach of the root key listener; cleared in onDestroyView so no
     * runnable touches a destroyed view.
     */
    private val keyHandler = Handler()
    private lateinit var gpuImageFilterController: FilterViewStateMapper
    /**
     * Set in onCreate and never null afterwards, which the later savedState!! reads depend on;
     * onSaveInstanceState also writes the current tab into it.
     */
    private var savedState: ImageFilterFragmentSavedState? = null
    /**
     * Once true, the back key handler ignores KEYCODE_BACK so the host is not notified again after
     * an error or a cancel without selection.
     */
    private var isStateLocked = false
    private var rewardedViewModel: RewardedAndPlusViewModel? = null
    /**
     * Separate handler for the delayed rewarded result dialog, so clearing it does not drop
     * pending key listener runnables.
     */
    private val rewardHandler = Handler()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The module name "imagefilterlib" is the same key passed to RewardAdGate, so the bar and
        // the gate refer to the same reward.
        rewardedViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(RewardedAndPlusViewModel::class.java)
            .apply {
                setModuleName("imagefilterlib")
            }

        // repeatOnLifecycle cancels collection below RESUMED and restarts it on resume, so the bar
        // only updates while the screen is in front.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                rewardedViewModel?.state?.collectLatest {
                    binding.rewardedAndPlusView.setViewState(it)
                }
            }
        }

        // Maps each render state to a GPU filter for imageViewFilter; built before the render
        // observer so applyGpuFilter can use it.
        gpuImageFilterController = FilterViewStateMapper(requireContext().applicationContext)

        val application = requireActivity().application
        imageFilterFragmentViewModel = ViewModelProvider(
            this, ViewModelProvider.AndroidViewModelFactory.getInstance(application)
        )[ImageFilterFragmentViewModel::class.java]

        // Success shows the same bitmap in both the filtered and the original views, which the
        // compare touch toggles between; Error locks the state before reporting, and Loading and
        // Initial change nothing.
        imageFilterFragmentViewModel.getBitmapState().observe(
            viewLifecycleOwner,
            Observer { bitmapState ->
                when (bitmapState) {
                    is BitmapState.Success -> {
                        binding.imageViewFilter.setImage(bitmapState.bitmap)
                        binding.imageViewOriginal.setImageBitmap(bitmapState.bitmap)
                    }
                    BitmapState.Error -> {
                        isStateLocked = true
                        onErrorListener?.invoke(Throwable("initial bitmap can not be created"))
                    }
                    BitmapState.Loading, BitmapState.Initial -> {
                    }
                }
            })

        // savedState is non-null here because onCreate always assigns it before onActivityCreated
        // runs.
        imageFilterFragmentViewModel.initialize(bitmap, savedState!!)
        imageFilterFragmentViewModel.setFilterTabConfig(savedState!!.filterTabConfig)

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // The count from the progress flow is passed on as the number of pro items the bar
                // shows.
                imageFilterFragmentViewModel.getProgressFlow().collectLatest {
                    rewardedViewModel?.setProItemCount(it)
                }
            }
        }

        // Main render path: each state updates the preview filter, the premium flag, tracking,
        // slider value and visibility, then binding.viewState, which saveImage later reads for the
        // filter groups to save.
        imageFilterFragmentViewModel.getRenderState().observe(
            viewLifecycleOwner,
            Observer { viewState ->
                applyGpuFilter(viewState)
                rewardedViewModel?.setSelectedItemPremium(viewState.hasAnySelectedItem())
                trackFilterUsage(viewState)
                updateProgress(viewState)
                updateProgressVisibility(viewState.filterState, viewState.filterGroupViewState)
                binding.viewState = viewState
                binding.executePendingBindings()
            })

        // The four list observers below feed the controller view's tab lists;
        // executePendingBindings applies the binding at once instead of on the next frame.
        imageFilterFragmentViewModel.getFilterResult().observe(
            viewLifecycleOwner,
            Observer { filterListViewState ->
                binding.imageFilterControllerView.setFilterListViewState(filterListViewState)
                binding.executePendingBindings()
            })

        imageFilterFragmentViewModel.getGlitchResult().observe(
            viewLifecycleOwner,
            Observer { glitchListViewState ->
                binding.imageFilterControllerView.setGlitchListViewState(glitchListViewState)
                binding.executePendingBindings()
            })

        imageFilterFragmentViewModel.getOverlayResult().observe(
            viewLifecycleOwner,
            Observer { overlayListViewState ->
                binding.imageFilterControllerView.setOverlayItemViewStateList(overlayListViewState)
                binding.executePendingBindings()
            })

        imageFilterFragmentViewModel.getAdjustResult().observe(
            viewLifecycleOwner,
            Observer { adjustListViewState ->
                binding.imageFilterControllerView.setAdjustListViewState(adjustListViewState)
                binding.executePendingBindings()
            })

        // Created here once per view; saveImage reports an error instead of saving if it is still
        // null.
        bitmapSaver = BitmapSaver2(
            requireActivity().applicationContext
        )

        // Captures the pro status at start so the collector below reacts only to a change from not
        // pro to pro, not to an already-pro user.
        var previouslyIsAppPro = AppVersionProvider.isAppPro(requireContext().applicationContext)
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // filter { it } drops false emissions, so a downgrade never reaches the block.
                AppVersionProvider.isAppProAsFlow(requireContext().applicationContext).filter { it }.collectLatest {
                    // Refresh the controller once the user becomes pro
                    if (!previouslyIsAppPro) {
                        previouslyIsAppPro = true

                        binding.imageFilterControllerView.showAppProRestart()
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onCreateView and onViewCreated, which read savedState with !!.
        savedState = restoreSavedState(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout listener is added before any bitmap exists; it keeps firing until both a
        // measured width and a bitmap are available.
        attachOnGlobalLayout()

        // The root must hold focus for the key listener set by scheduleKeyListener to receive the
        // back key.
        binding.root.isFocusableInTouchMode = true
        binding.root.requestFocus()
        scheduleKeyListener()

        return binding.root
    }

    override fun onDestroyView() {
        // Drops host callbacks and pending runnables and disposes a running save, so nothing calls
        // into the host or the old view after destruction.
        rewardHandler.removeCallbacksAndMessages(null)
        onFileNameListener = null
        onConfigListener = null
        onBackPressedListener = null
        onErrorListener = null
        onLoadingChangedListener = null
        keyHandler.removeCallbacksAndMessages(null)
        safeDispose(disposable)
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding only detaches the key listener; showing restores focus and the listener,
        // refreshes the reward bar and clears any leftover save progress overlay.
        if (hidden) {
            scheduleClearKeyListener()
        } else {
            binding.root.isFocusableInTouchMode = true
            binding.root.requestFocus()
            scheduleKeyListener()
            rewardedViewModel?.notifyDataChanged()
            binding.setSaveProgressViewState(SaveProgressViewState(null))
            binding.executePendingBindings()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        val presetFilterConfig = presetConfig()
        // run both stores the controller's current tab into savedState and yields its
        // filterTabConfig, so the tab read on the next line already holds the new selection.
        val filterTabConfig = savedState?.run {
            tab = binding.imageFilterControllerView.currSelectedTab
            filterTabConfig
        } ?: FilterTabConfig.createDefault()
        val tab = savedState?.tab ?: FilterTab.FILTER
        outState.putParcelable(
            "KEY_FRAGMENT_SAVED_STATE",
            ImageFilterFragmentSavedState(
                tab,
                presetFilterConfig,
                filterTabConfig,
                savedState?.path
            )
        )
        super.onSaveInstanceState(outState)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Revokes the reward only on the first creation, not after a configuration change or
        // process restore.
        runOnFirstCreate(savedInstanceState) {
            RewardAdGate.revokeReward("imagefilterlib")
        }

        binding.setSaveProgressViewState(SaveProgressViewState(null))

        // Tabs are configured from the restored or argument state before listeners are set, so
        // this initial selection does not reach resetRenderState.
        binding.imageFilterControllerView.setFilterTabsConfig(savedState!!.filterTabConfig, savedState!!.tab)
        selectTab(savedState!!.tab)

        with(binding.imageFilterControllerView) {
            setOnTabChangedListener {
                this@ImageFilterFragment.selectTab(it)
                // Each tab switch also resets the render state in the view model.
                imageFilterFragmentViewModel.resetRenderState()
            }
            setOnOverlaySelectedListener { imageFilterFragmentViewModel.selectOverlayItem(it) }
            setOnOverlayReselectedListener { imageFilterFragmentViewModel.resetOverlayController() }
            setOnOverlayValueChangedListener { imageFilterFragmentViewModel.updateOverlayItem(it) }
            setOnOverlayNoneSelectedListener { imageFilterFragmentViewModel.cancelOverlaySelection() }
            setOnFilterSelectedListener { imageFilterFragmentViewModel.selectFilterItem(it) }
            setOnFilterReselectedListener { imageFilterFragmentViewModel.resetFilterController() }
            setOnFilterValueChangedListener { imageFilterFragmentViewModel.updateFilterItem(it) }
            setOnFilterNoneSelectedListener { imageFilterFragmentViewModel.cancelFilterSelection() }
            setOnGlitchSelectedListener { imageFilterFragmentViewModel.selectGlitchItem(it) }
            setOnGlitchReselectedListener { imageFilterFragmentViewModel.resetGlitchController() }
            setOnGlitchValueChangedListener { imageFilterFragmentViewModel.updateGlitchItem(it) }
            setOnGlitchNoneSelectedListener { imageFilterFragmentViewModel.cancelGlitchSelection() }
            setOnAdjustSelectedListener { imageFilterFragmentViewModel.selectAdjustItem(it) }
            setOnAdjustValueChangedListener { imageFilterFragmentViewModel.updateAdjustItem(it) }
        }

        // Only user drags update the current item; progress set by updateProgress reports fromUser
        // false, so it does not feed back into the controller.
        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    binding.imageFilterControllerView.updateCurrentProgress(progress.toFloat())
                    binding.imageViewFilter.requestRender()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        // Touch on the diff button drives the original versus filtered comparison.
        binding.imageViewDiff.setOnTouchListener { _, event -> onCompareTouch(event) }
        binding.imageViewApply.setOnClickListener { v -> onSaveClick(v) }
        binding.imageViewCancel.setOnClickListener { onCancelClick() }
        with(binding.rewardedAndPlusView) {
            onProHolderClicked = {
                onFileNameListener?.invoke(binding.imageFilterControllerView.getSelectedFiltersCombinedName())
            }

            onRewardedHolderClicked = {
                showRewardedAd()
            }
        }
    }

    // Shows the original image while pressed and the filtered one after release
    private fun onCompareTouch(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                binding.imageViewOriginal.show()
                binding.imageViewFilter.hide()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                binding.imageViewFilter.visible()
                binding.imageViewOriginal.hide()
            }
        }
        // Returning true consumes ACTION_DOWN, which Android requires for the listener to later
        // receive ACTION_UP or ACTION_CANCEL.
        return true
    }

    private fun onSaveClick(view: View) {
        // When hasSelection is false, the loaded bitmap goes back unchanged with the stored path
        // and an empty PresetFilterConfig, without running BitmapSaver2.
        if (!binding.imageFilterControllerView.hasSelection()) {
            FilterUsageTracker.trackApply(binding.imageFilterControllerView.getSelectedFiltersCombinedName())
            onConfigListener?.invoke(
                ImageFilterResult(
                    imageFilterFragmentViewModel.getBitmapState().value?.bitmapOrNull(),
                    savedState?.path,
                    PresetFilterConfig()
                )
            )
        } else {
            val viewModel = rewardedViewModel
            // If the premium check passes, the bar is highlighted and saving stops; with no
            // rewarded view model the save goes ahead.
            if (viewModel != null && viewModel.canShowPremium(view.context?.applicationContext)) {
                binding.rewardedAndPlusView.highlight()
                return
            }
            saveImage()
        }
    }

    private fun onCancelClick() {
        // Tells the host whether a result is needed; only the branch without selection locks the
        // state.
        if (binding.imageFilterControllerView.hasSelection()) {
            onBackPressedListener?.invoke(true)
        } else {
            isStateLocked = true
            onBackPressedListener?.invoke(false)
        }
    }

    fun applyGpuFilter(imageFilterFragmentViewState: ImageFilterFragmentViewState) {
        // A null mapping leaves the preview's current filter in place.
        gpuImageFilterController.mapFragmentState(imageFilterFragmentViewState)?.let {
            binding.imageViewFilter.setFilter(it)
        }
    }

    fun selectTab(tab: FilterTab) {
        binding.filterTabViewState = FilterTabViewState(tab)
        binding.executePendingBindings()
    }

    fun trackFilterUsage(imageFilterFragmentViewState: ImageFilterFragmentViewState) {
        val filterState = imageFilterFragmentViewState.filterState
        // Only user selections of overlay, filter or glitch items are tracked, so restored or
        // programmatic selections and adjust changes are not counted.
        if (filterState is FilterState.OverlaySelected && filterState.isUserSelection
            || filterState is FilterState.FilterSelected && filterState.isUserSelection
            || filterState is FilterState.GlitchSelected && filterState.isUserSelection
        ) {
            FilterUsageTracker.track(imageFilterFragmentViewState.filterText())
        }
    }

    fun setOnFileNameListener(listener: (fileName: String) -> Unit) {
        onFileNameListener = listener
    }

    fun setFilterOnConfigListener(listener: (config: ImageFilterResult) -> Unit) {
        onConfigListener = listener
    }

    fun setBitmap(currBitmap: Bitmap?) {
        bitmap = currBitmap
    }

    fun setOnBackPressedListener(listener: (needsResult: Boolean) -> Unit) {
        onBackPressedListener = listener
    }

    fun setOnErrorListener(listener: (exception: Throwable) -> Unit) {
        onErrorListener = listener
    }

    // The names the background changer and mixer screens use for the listeners above.
    fun setOnApplyListener(listener: (config: ImageFilterResult) -> Unit) = setFilterOnConfigListener(listener)

    fun setOnResultReady(listener: (result: FilterResultData) -> Unit) = setFilterOnConfigListener(listener)

    /**
     * The needsResult flag from the back and cancel paths is dropped for this listener.
     */
    fun setOnCancelListener(listener: () -> Unit) = setOnBackPressedListener { listener() }

    /**
     * The file name passed to the pro-holder callback is dropped for this listener.
     */
    fun setOnPremiumRequiredListener(listener: () -> Unit) = setOnFileNameListener { listener() }

    fun setOnItemClicked(listener: (fileName: String) -> Unit) = setOnFileNameListener(listener)

    fun setOnError(listener: (exception: Throwable) -> Unit) = setOnErrorListener(listener)

    fun setOnLoadingChanged(listener: (isLoading: Boolean) -> Unit) {
        onLoadingChangedListener = listener
    }

    fun updateProgress(imageFilterFragmentViewState: ImageFilterFragmentViewState) {
        val progress: Int
        // Only selected, reselected or adjust layer states carry a slider value; any other state
        // returns early and leaves the slider where it was.
        progress = when (imageFilterFragmentViewState.filterState) {
            is FilterState.OverlaySelected, FilterState.OverlayReselected,
            is FilterState.FilterSelected, FilterState.FilterReselected,
            is FilterState.GlitchSelected, FilterState.GlitchReselected,
            is FilterState.AdjustLayerState -> {
                imageFilterFragmentViewState.progressValue()
            }
            else -> {
                return
            }
        }
        binding.seekBar.progress = progress
    }

    fun updateProgressVisibility(
        currentFilterViewState: FilterState,
        imageFilterFragmentViewState: FilterGroupViewState
    ) {
        val progressVisibility =
            with(binding.filterTabViewState?.tab) {
                // The tab decides first: on the filter, glitch or overlay tab the slider shows
                // only if that tab's item holds a FilterValue.Progress. For any other tab,
                // including null, visibility follows the adjust states, and a state matching no
                // branch leaves the visibility unchanged.
                when {
                    this == FilterTab.FILTER && imageFilterFragmentViewState.filterItemViewState.let {
                        it?.filterValue is FilterValue.Progress } -> View.VISIBLE
                    this == FilterTab.FILTER -> View.GONE
                    this == FilterTab.GLITCH && imageFilterFragmentViewState.glitchItemViewState.let {
                        it?.filterValue is FilterValue.Progress } -> View.VISIBLE
                    this == FilterTab.GLITCH -> View.GONE
                    this == FilterTab.OVERLAY && imageFilterFragmentViewState.overlayItemViewState.let {
                        it?.filterValue is FilterValue.Progress } -> View.VISIBLE
                    this == FilterTab.OVERLAY -> View.GONE
                    currentFilterViewState is FilterState.AdjustLayerState && currentFilterViewState.isVisible -> View.VISIBLE
                    currentFilterViewState is FilterState.AdjustItemState && currentFilterViewState.isVisible -> View.VISIBLE
                    currentFilterViewState is FilterState.NoneState -> View.GONE
                    else -> return
                }
            }

        binding.seekBar.visibility = progressVisibility
    }

    fun presetConfig(): PresetFilterConfig {
        // The view model may not exist yet when onSaveInstanceState runs before onActivityCreated,
        // so an empty config is returned then.
        return if (::imageFilterFragmentViewModel.isInitialized) {
            imageFilterFragmentViewModel.buildPresetFilterConfig()
        } else {
            PresetFilterConfig()
        }
    }

    fun attachOnGlobalLayout() {
        binding.imageViewFilter.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {

                val parentWidth: Int = binding.imageViewFilter.measuredWidth
                val parentHeight: Int = binding.imageViewFilter.measuredHeight

                val bitmapValue = if (this@ImageFilterFragment::imageFilterFragmentViewModel.isInitialized) {
                    imageFilterFragmentViewModel.getBitmapState().value?.bitmapOrNull()
                } else {
                    null
                }

                val currentBitmapWidth = bitmapValue?.width?.toFloat() ?: 0f
                val currentBitmapHeight = bitmapValue?.height?.toFloat() ?: 0f

                // Scale that fits the bitmap into the view, the rest becomes margins
                val scale = min(parentWidth / currentBitmapWidth, parentHeight / currentBitmapHeight)

                // The view keeps its full size and margins center the fitted image; for a
                // 1080x1920 view and a 2000x1000 bitmap, scale is 0.54, giving left and right
                // margins 0 and top and bottom margins (1920 - 540) / 2 = 690.
                val layoutParams = RelativeLayout.LayoutParams(parentWidth, parentHeight).apply {
                    leftMargin =
                        ((parentWidth - currentBitmapWidth * scale) / 2f).toInt()
                    rightMargin = leftMargin
                    topMargin =
                        ((parentHeight - scale * currentBitmapHeight) / 2f).toInt()
                    bottomMargin = topMargin
                }

                // layoutParams.width equals the measured parent width, so the listener stays
                // attached until the view is measured and the bitmap has loaded, then removes
                // itself so the margins are applied once.
                if (layoutParams.width != 0 && bitmapValue != null) {

                    binding.imageViewFilter.viewTreeObserver.removeOnGlobalLayoutListener(this)

                    binding.imageViewFilter.layoutParams = layoutParams
                    binding.imageViewFilter.requestLayout()
                    binding.imageViewFilter.invalidate()
                }
            }
        })
    }

    fun restoreSavedState(savedInstanceState: Bundle?): ImageFilterFragmentSavedState {
        // Instance state written by onSaveInstanceState wins; otherwise the values come from the
        // arguments set by the factory methods, each falling back to a default, and the path
        // starts null.
        return savedInstanceState?.getParcelable("KEY_FRAGMENT_SAVED_STATE")
            ?: ImageFilterFragmentSavedState(
                arguments?.getSerializable("BUNDLE_KEY_FILTER_SELECTED_TAB") as? FilterTab
                    ?: FilterTab.FILTER,
                arguments?.getParcelable("BUNDLE_KEY_PRESET_FILTER_CONFIG")
                    ?: PresetFilterConfig(),
                arguments?.getParcelable("BUNDLE_KEY_FILTER_TAB_CONFIG")
                    ?: FilterTabConfig.createDefault(),
                null
            )
    }

    private fun scheduleClearKeyListener() {
        // Uses the same handler and delay as scheduleKeyListener, so a quick hide and show runs
        // the clear and then the attach in posting order.
        keyHandler.postDelayed({ binding.root.setOnKeyListener(null) }, 300L)
    }

    private fun scheduleKeyListener() {
        // Delayed by 300 ms, so the listener is attached after the fragment has become visible
        // again.
        keyHandler.postDelayed({
            binding.root.setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN && !isStateLocked) {
                    // With a selection the host is asked for a result, without one it is not; the
                    // event is consumed in both cases.
                    if (binding.imageFilterControllerView.hasSelection()) {
                        onBackPressedListener?.invoke(true)
                    } else {
                        onBackPressedListener?.invoke(false)
                    }
                    true
                } else {
                    false
                }
            }
        }, 300L)
    }

    fun saveImage() {
        // Disposes any previous save first, so only one save subscription is live at a time.
        safeDispose(disposable)

        // The empty let yields Unit, so run executes only when bitmapSaver is null.
        bitmapSaver?.let { } ?: run {
            isStateLocked = true
            onErrorListener?.invoke(
                RuntimeException("Bitmap saver can not be initialized")
            )
            return
        }

        FilterUsageTracker.trackApply(binding.imageFilterControllerView.getSelectedFiltersCombinedName())
        binding.setSaveProgressViewState(SaveProgressViewState(Resource.loading(null)))
        binding.executePendingBindings()
        onLoadingChangedListener?.invoke(true)

        // The save runs on the IO scheduler and results are delivered on the main thread, where
        // the binding can be updated.
        disposable = bitmapSaver?.let {
            val bitmapValue = imageFilterFragmentViewModel.getBitmapState().value?.bitmapOrNull()
            it.save(
                bitmapValue, binding.viewState!!.filterGroupViewState
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ resource ->
                    if (resource.isLoading()) {
                        binding.setSaveProgressViewState(SaveProgressViewState(Resource.loading(null)))
                        binding.executePendingBindings()
                    } else if (resource.isSuccess()) {
                        onLoadingChangedListener?.invoke(false)
                        binding.setSaveProgressViewState(SaveProgressViewState(null))
                        binding.executePendingBindings()
                        // The result carries the saved bitmap, its path and the preset config
                        // rebuilt from the view model's current state.
                        onConfigListener?.invoke(
                            ImageFilterResult(
                                resource.getData()!!.bitmap!!,
                                resource.getData()!!.savedPath!!,
                                imageFilterFragmentViewModel.buildPresetFilterConfig()
                            )
                        )
                    } else if (resource.isError()) {
                        onLoadingChangedListener?.invoke(false)
                        binding.setSaveProgressViewState(SaveProgressViewState(null))
                        binding.executePendingBindings()
                        // Both the error resource and a stream failure lock the state before
                        // reporting, the same as the bitmap load error.
                        isStateLocked = true
                        onErrorListener?.invoke(resource.getError()!!)
                    }
                }, { throwable ->
                    onLoadingChangedListener?.invoke(false)
                    binding.setSaveProgressViewState(SaveProgressViewState(null))
                    binding.executePendingBindings()
                    isStateLocked = true
                    onErrorListener?.invoke(throwable)
                })
        }
    }

    private fun showRewardedAd() {

        // Without an attached activity nothing is shown; both callbacks refresh the reward bar.
        activity?.let { activity ->
            RewardAdGate.showRewardedAd("imagefilterlib", activity, { isRewarded ->
                rewardedViewModel?.notifyDataChanged()
                if (isRewarded) {
                    // The gate is checked again before scheduling the dialog; removing earlier
                    // callbacks leaves at most one pending dialog.
                    if (RewardAdGate.isRewarded("imagefilterlib")) {
                        rewardHandler.removeCallbacksAndMessages(null)
                        rewardHandler.postDelayed({ showRewardedResultDialog() }, 200L)
                    }
                } else {
                    activity.toast(R.string.error)
                }
            }, {
                rewardedViewModel?.notifyDataChanged()
            })
        }

    }

    private fun showRewardedResultDialog() {
        // The 200 ms delay means the fragment may be gone by now, so the dialog is shown only
        // while it is still attached to an activity.
        if (activity != null && isAdded && !isDetached) {
            RewardedResultDialogFragment.newInstance(RewardAdGate.isRewarded("imagefilterlib"))
                .show(childFragmentManager, "RewardedResultDialogFragment")
        }
    }

    companion object {
        /**
         * Delegates to newInstance with the default filter type and an empty preset config.
         */
        fun createFragment(filterTabConfig: FilterTabConfig): ImageFilterFragment = newInstance(filterTabConfig)

        fun newInstanceFromDeepLink(
            filterTabConfig: FilterTabConfig,
            presetFilterDeepLinkResult: DeepLinkResult.FilterDeepLinkData
        ): ImageFilterFragment {
            // Writes the same three argument keys that restoreSavedState reads, with the preset
            // and tab taken from the deep link data.
            val imageFilterFragment = ImageFilterFragment()
            val bundle = Bundle()
            bundle.putParcelable(
                "BUNDLE_KEY_FILTER_TAB_CONFIG",
                filterTabConfig
            )
            bundle.putParcelable(
                "BUNDLE_KEY_PRESET_FILTER_CONFIG",
                presetFilterDeepLinkResult.toPresetFilterConfig()
            )
            bundle.putSerializable(
                "BUNDLE_KEY_FILTER_SELECTED_TAB",
                presetFilterDeepLinkResult.tab.toFilterTab()
            )
            imageFilterFragment.arguments = bundle
            return imageFilterFragment
        }

        /**
         * Without a filter type the screen opens on the tab that DeepLinkFilterType.FILTER maps
         * to, with an empty preset config.
         */
        fun newInstance(
            filterTabConfig: FilterTabConfig,
            filterType: DeepLinkFilterType = DeepLinkFilterType.FILTER,
            presetFilterConfig: PresetFilterConfig = PresetFilterConfig()
        ): ImageFilterFragment {
            val imageFilterFragment = ImageFilterFragment()
            val bundle = Bundle()
            bundle.putParcelable(
                "BUNDLE_KEY_FILTER_TAB_CONFIG", filterTabConfig
            )
            bundle.putParcelable(
                "BUNDLE_KEY_PRESET_FILTER_CONFIG",
                presetFilterConfig
            )
            bundle.putSerializable(
                "BUNDLE_KEY_FILTER_SELECTED_TAB",
                filterType.toFilterTab()
            )
            imageFilterFragment.arguments = bundle
            return imageFilterFragment
        }
    }

}
