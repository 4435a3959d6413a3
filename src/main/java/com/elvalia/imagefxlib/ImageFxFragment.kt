/*
 * Hosts a photo effect tool: the host passes in a photo and callbacks, the user picks an effect
 * item, a blend mode and an opacity, and Apply hands back an ImageFxResult built from the overlay
 * view. Request data comes from the arguments in onCreate. onActivityCreated then builds the view
 * models and connects their LiveData and flows to fxSelectionView, overlayView and
 * rewardedAndPlusView. onViewCreated, which Android runs before onActivityCreated, wires the
 * controls, so listeners reach the view models only through null-safe calls made later at click
 * time. savedState keeps the chosen fx id, opacity progress and overlay matrix across recreation.
 */
package com.elvalia.imagefxlib

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.elvalia.deeplinklib.model.DeepLinkResult
import com.elvalia.rewardedandplusuilib.ui.RewardedAndPlusViewModel
import brireria.FragmentLightFxBinding
import contract.EditFragmentContract
import app.core.AppVersionProvider
import extensions.runOnFirstCreate
import app.gallery.showToast
import app.fx.FxListItemState
import app.fx.FxSelectionRequest
import app.fx.SelectedItemLoadingStatus
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import rewardad.RewardAdGate
import rewardeddialog.RewardedResultDialogFragment
import seekbar.SeekBarChangeListenerAdapter
import app.binding2.fragmentViewBinding

/**
 * Values set through the public setters are not written to the bundle, so after recreation they
 * stay null until the host sets them again.
 */
class ImageFxFragment : Fragment(), EditFragmentContract {

    // request data
    private var requestData: ImageFxRequestData? = null

    // bitmap to edit from screen
    private var bitmap: Bitmap? = null

    // on result callback
    private var onResultCallback: ((ImageFxResult) -> Unit)? = null

    // on status change flag changed
    private var onFlagChanged: ((Boolean) -> Unit)? = null

    // on access pro item clicked
    private var onAccessProItemClicked: ((String) -> Unit)? = null

    // fx view models
    private var fxViewModel: ImageFXViewModel? = null
    /**
     * Assigned in onActivityCreated; its picture path is saved in onSaveInstanceState so the photo
     * can be reloaded after recreation.
     */
    private var mainViewModel: ImageFxMainViewModel? = null
    private var rewardedViewModel: RewardedAndPlusViewModel? = null

    private val binding: FragmentLightFxBinding by fragmentViewBinding(R.layout.fragment_light_fx)

    // fragment saved state
    private var savedState = ImageFxFragmentSavedState()

    /**
     * Runs the delayed rewarded-result dialog; onDestroy clears its queue so no pending post
     * outlives the fragment.
     */
    private val handler = Handler()

    // back button callback
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        // Enabled only while the fragment is shown. With no effect selected it disables itself and
        // reports false, so the next back press goes to other handlers. Otherwise it stays enabled
        // and reports true.
        override fun handleOnBackPressed() {
            if (fxViewModel?.isSelectedItemNone() == true) {
                isEnabled = false
                onFlagChanged?.invoke(false)
            } else {
                onFlagChanged?.invoke(true)
            }
        }
    }

    private fun observeFxViewModel() {
        // Must run after fxViewModel is assigned in onActivityCreated; the !! throws if it is
        // still null.
        val safeViewModel = fxViewModel!!

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // collectLatest drops an unfinished pro-count update when a newer count arrives,
                // and collection stops whenever the view leaves RESUMED.
                safeViewModel.proItemCountState.collectLatest { proItemCount ->
                    rewardedViewModel?.setProItemCount(proItemCount)
                }
            }
        }

        // Every observer is tied to the view lifecycle, so updates stop when the view is destroyed
        // and resume for the new view.
        safeViewModel.viewStateLiveData.observe(viewLifecycleOwner, ::onSelectionChanged)
        safeViewModel.fxDataLiveData.observe(viewLifecycleOwner, ::onSelectionEvent)
        safeViewModel.selectionLiveData.observe(viewLifecycleOwner, ::onItemStateChanged)
        safeViewModel.itemDetailLiveData.observe(viewLifecycleOwner, ::onFxLoadResult)
        safeViewModel.scrollEvent.observe(viewLifecycleOwner, ::onFxItemChanged)
    }

    fun setOnResultCallback(callback: ((ImageFxResult) -> Unit)?) {
        onResultCallback = callback
    }

    fun setBitmap(bitmap: Bitmap?) {
        this.bitmap = bitmap
    }

    fun setOnFlagChanged(callback: ((Boolean) -> Unit)?) {
        onFlagChanged = callback
    }

    fun setOnAccessProItemClicked(accessProItemButtonClicked: (String) -> Unit) {
        this.onAccessProItemClicked = accessProItemButtonClicked
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // NewInstanceFactory builds the view model through its no-argument constructor, and the
        // module name scopes its state to this library.
        rewardedViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            RewardedAndPlusViewModel::class.java
        )
        rewardedViewModel!!.setModuleName("imagefxlib")
        lifecycleScope.launch {
            // The coroutine runs in the fragment's own scope, but it collects only while the view
            // lifecycle is RESUMED.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                rewardedViewModel?.state
                    ?.collectLatest {
                        binding.rewardedAndPlusView.setViewState(it)
                    }
            }
        }

        // create main view model
        val application = requireActivity().application

        val viewModelFactory = ViewModelProvider.AndroidViewModelFactory.getInstance(application)
        mainViewModel = ViewModelProvider(this, viewModelFactory).get(
            ImageFxMainViewModel::class.java
        )

        // observe main view model
        mainViewModel!!.state.observe(viewLifecycleOwner, ::onBitmapResourceChanged)
        // Passes both the host's bitmap and the path saved on the last recreation; after
        // recreation the bitmap is null unless the host calls setBitmap again.
        mainViewModel!!.setBitmap(bitmap, savedInstanceState?.getString("KEY_PICTURE_PATH"))

        // create fx view model
        val fxViewModelFactory = ImageFxViewModelFactory(application, requestData)

        fxViewModel = ViewModelProvider(this, fxViewModelFactory).get(
            ImageFXViewModel::class.java
        )

        // observe fx view model
        observeFxViewModel()

        // configure adapter
        binding.fxSelectionView.setItemViewConfiguration(fxViewModel!!.fxSelectionState)

        // back pressed
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            onBackPressedCallback
        )

        // Captured once here, so the list refreshes only on a false-to-true change. Example: not
        // pro at start, the flow emits true, the list refreshes and the flag flips, so later true
        // values do nothing. If pro at start, it never refreshes.
        var previouslyIsAppPro = AppVersionProvider.isAppPro(requireContext().applicationContext)

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                AppVersionProvider.isAppProAsFlow(requireContext().applicationContext)
                    .filter { it == true }
                    .collectLatest {
                        if (!previouslyIsAppPro) {
                            previouslyIsAppPro = true
                            binding.fxSelectionView.refresh()
                        }
                    }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state, when present, replaces the argument request data, so a restored request
        // wins over the original deep link.
        requestData = arguments?.getParcelable("KEY_BUNDLE_REQUEST_DATA")
        savedInstanceState?.run {
            getParcelable<ImageFxFragmentSavedState>("KEY_FRAGMENT_SAVED_STATE")?.let {
                savedState = it
                requestData = it.requestData
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = binding.root

    override fun onDestroy() {
        // null as the token removes every pending callback and message, including the delayed
        // dialog post.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding the fragment hands back presses to other handlers; showing it again takes them
        // back.
        onBackPressedCallback.isEnabled = !hidden
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("KEY_PICTURE_PATH", mainViewModel?.currentPicturePath)
        // The current matrix is copied into savedState here because the overlay view itself is not
        // parcelled.
        savedState.setOverlayMatrixValues(binding.overlayView.overlayMatrixValues)
        outState.putParcelable("KEY_FRAGMENT_SAVED_STATE", savedState)
        super.onSaveInstanceState(outState)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        runOnFirstCreate(savedInstanceState) {
            // loadRewardedAd revokes any reward left over for this module, so each fresh tool
            // session needs a new reward.
            loadRewardedAd()
        }

        binding.seekBarAlpha.setOnSeekBarChangeListener(object : SeekBarChangeListenerAdapter() {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                super.onProgressChanged(seekBar, progress, fromUser)
                // Also called for programmatic progress changes, so the alpha set in
                // onFxLoadResult reaches the overlay and savedState the same way.
                binding.overlayView.setOverlayAlpha(progress)
                savedState.setProgress(progress)
            }
        })

        // Holding the button hides the overlay so the user can compare with the plain photo.
        // Returning true consumes DOWN, so UP and CANCEL are delivered here too and restore the
        // overlay.
        binding.imageViewDiff.setOnTouchListener { view, motionEvent ->
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> binding.overlayView.setOverlayVisible(false)
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> binding.overlayView.setOverlayVisible(true)
            }
            true
        }

        binding.imageViewApply.setOnClickListener {
            // When the selected item is premium and not unlocked, Apply only shows the rewarded
            // and plus panel, and no result is sent.
            if (rewardedViewModel?.canShowPremium(it.context?.applicationContext) == true) {
                binding.rewardedAndPlusView.show()
                return@setOnClickListener
            }
            // Back is released first, so the host can close the tool after receiving the result.
            onBackPressedCallback.isEnabled = false
            val fxId = fxViewModel?.getSelectedFxId()

            ImageFxAnalyticsTracker.logItemApplied(
                fxId,
                binding.fxSelectionView.selectedBlendModeName
            )

            onResultCallback?.invoke(
                ImageFxResult(
                    bitmap = if (fxId != null) {
                        binding.overlayView.result
                    } else {
                        null
                    },
                    overlayAlpha = binding.seekBarAlpha.progress,
                    fxId = fxId ?: "none",
                    matrix = binding.overlayView.overlayMatrixValues
                )
            )
        }

        binding.imageViewCancel.setOnClickListener {
            // Reports the same flags as the back callback but leaves the callback enabled.
            if (fxViewModel?.isSelectedItemNone() == false) {
                onFlagChanged?.invoke(true)
            } else {
                onFlagChanged?.invoke(false)
            }
        }

        binding.fxSelectionView.setOnFXBlendModeChanged {
            binding.overlayView.setFxBlendMode(it)
        }

        // Blend mode changes are wired only on Android Q (API 29) and newer, so older devices
        // never reach setOverlayBlendMode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            binding.fxSelectionView.setOnBlendModeChanged {
                binding.overlayView.setOverlayBlendMode(it)
            }
        }

        binding.fxSelectionView.setItemClickListener { index, itemViewState ->
            fxViewModel?.selectItem(index, itemViewState)
        }

        binding
            .rewardedAndPlusView
            .apply {
                // Reports "unknown_fx" when nothing is selected.
                onProHolderClicked = {
                    onAccessProItemClicked?.invoke(fxViewModel?.getSelectedFxId() ?: "unknown_fx")
                }
                onRewardedHolderClicked = {
                    activity?.let {
                        RewardAdGate.showRewardedAd(
                            "imagefxlib",
                            it,
                            { isRewarded ->
                                rewardedViewModel?.notifyDataChanged()
                                if (isRewarded) {
                                    // The gate is checked again after the callback, and nothing is
                                    // shown unless the reward is actually recorded for this
                                    // module.
                                    if (RewardAdGate.isRewarded("imagefxlib").not()) return@showRewardedAd

                                    // Clearing pending posts first keeps repeated callbacks from
                                    // queueing more than one dialog. The 200 ms post shows the
                                    // dialog only if the fragment is still added and attached,
                                    // since childFragmentManager needs a live host.
                                    handler.removeCallbacksAndMessages(null)
                                    handler.postDelayed({
                                        if (activity != null && isAdded && !isDetached) {
                                            RewardedResultDialogFragment.newInstance(
                                                RewardAdGate.isRewarded("imagefxlib")
                                            ).show(
                                                childFragmentManager,
                                                "RewardedResultDialogFragment"
                                            )
                                        }
                                    }, 200)
                                } else {
                                    it.showToast(R.string.error)
                                }
                            },
                            {
                                // The second callback also refreshes the panel state, so it
                                // matches the gate whatever path the ad takes.
                                rewardedViewModel?.notifyDataChanged()
                            }
                        )
                    }
                }
            }
    }

    private fun onSelectionChanged(viewState: ImageFxViewState) {
        binding.fxSelectionView.updateViewState(viewState)
    }

    private fun onSelectionEvent(filterGroupState: FilterGroupViewState) {
        binding
            .fxSelectionView
            .updateFilterGroupState(filterGroupState)
    }

    private fun onItemStateChanged(itemState: FxListItemState) {
        binding.fxSelectionView.updateItemState(itemState)
        // With no selected item the flag is false, so Apply is not gated.
        rewardedViewModel?.setSelectedItemPremium(
            itemState.getSelectedItem()?.isProItem2() ?: false
        )
    }

    private fun onFxLoadResult(request: FxSelectionRequest) {
        // log item clicked
        savedState.setFxId(request.fxItemViewState.fxItem?.fxId)
        ImageFxAnalyticsTracker.logItemClicked(savedState.getFxId())

        // onFxLoadResult
        binding
            .overlayView
            .setFxLoadResult(
                request.fxItemViewState,
                // The overlay matrix kept over recreation goes with the restored request only.
                request.requestData?.let { savedState.getOverlayMatrixValues() }
            )

        // With no request data the opacity resets to the seek bar maximum; a restored request
        // brings back its own alpha.
        val newAlphaProgress = request.requestData?.alpha ?: binding.seekBarAlpha.max
        binding.seekBarAlpha.progress = newAlphaProgress
    }

    private fun onFxItemChanged(loadingStatus: SelectedItemLoadingStatus) {
        binding.fxSelectionView.updateLoadingStatus(loadingStatus)
    }

    private fun onBitmapResourceChanged(resource: ImageFxMainState) {
        // Without a photo, back is not intercepted and the host is told false, which closes the tool.
        when (resource) {
            ImageFxMainState.Failure -> {
                onBackPressedCallback.isEnabled = false
                onFlagChanged?.invoke(false)
            }

            is ImageFxMainState.Loaded -> {
                // Only Loaded sets a photo; Initial does nothing, so the overlay stays empty until
                // loading finishes.
                binding.overlayView.setImageBitmap(resource.bitmap)
            }

            ImageFxMainState.Initial -> {
            }
        }
    }

    /**
     * Ad related functions -----------
     */
    private fun loadRewardedAd() {
        // Revoking at start keeps isRewarded false until a new ad grants the reward.
        RewardAdGate.revokeReward("imagefxlib")
    }

    companion object {
        fun newInstance(data: DeepLinkResult.LightFxDeepLinkData?): ImageFxFragment {
            val requestData = data?.let {
                // Only the deep link's filterId is used, passed as the second constructor
                // argument; when data is null a null request is stored, and the selection starts
                // without a preset.
                ImageFxRequestData(null, it.filterId, null)
            }
            val fragment = ImageFxFragment()
            val bundle = Bundle()
            bundle.putParcelable(
                "KEY_BUNDLE_REQUEST_DATA",
                requestData
            )
            fragment.arguments = bundle
            return fragment
        }
    }

}
