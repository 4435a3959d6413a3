/*
 * Hosts the double-exposure editor screen. It reads a parcelled request from its arguments, builds
 * the main, mask and rewarded view models, and routes their states into the data-bound layout and
 * the custom double-exposure view. Segmentation results arrive on an Rx subject from the main view
 * model's mask processor and are applied on the main thread; an edited mask coming back from the
 * mask editor replaces the raw segmentation bitmap. Saving renders the result bitmap, writes it as
 * a JPEG to shared storage and reports the file through a listener, while premium selections first
 * open the rewarded/plus view. State needed after recreation is written in onSaveInstanceState and
 * restored in onCreate, before onActivityCreated hands it to the view models.
 */
package com.elvalia.doubleexposurelib.ui

import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.RectF
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.doOnLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.binding2.fragmentViewBinding
import com.elvalia.deeplinklib.model.DeepLinkResult
import com.elvalia.doubleexposurelib.R
import com.elvalia.doubleexposurelib.databinding.FragmentDoubleExposureBinding
import com.elvalia.doubleexposurelib.onboarding.OnBoardType
import com.elvalia.maskeditlib.ui.MaskEditFragmentRequestData
import com.elvalia.maskeditlib.ui.MaskEditFragmentResultData
import com.elvalia.maskeditlib.ui.view.data.BrushType
import com.elvalia.opencvlib.OpenCVLib
import com.elvalia.rewardedandplusuilib.ui.RewardedAndPlusViewModel
import app.gallery.showToast
import extensions.addDisposable
import extensions.disposeAll
import fileutils.UriPathResolver
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.exposure.ExposureItemState
import app.exposure.MaskRequest
import media.MediaScanner
import app.resource.Resource
import rewardad.RewardAdGate
import rewardeddialog.RewardedResultDialogFragment
import evnotra.MaskResult
import java.io.File
import java.io.FileOutputStream

/**
 * Navigation is left to the host, which registers callbacks through the public setters; every
 * listener is invoked with a safe call, so an action whose listener was never set does nothing.
 */
class DoubleExposureFragment : Fragment() {

    private val binding: FragmentDoubleExposureBinding by fragmentViewBinding(R.layout.fragment_double_exposure)
    /**
     * Holds the segmentation-result and save subscriptions and is passed to disposeAll in
     * onDestroyView, so results that arrive after the view is gone are not delivered to the
     * destroyed binding.
     */
    private val disposables = CompositeDisposable()

    private var requestData: DoubleExposureRequestData? = null
    private var mainViewModel: DoubleExposureMainViewModel? = null
    private var maskViewModel: MaskViewModel? = null
    private var segmentationResult: MaskResult.MaskSuccess? = null
    private var onResultListener: ((SaveResult) -> Unit)? = null
    private var onCloseListener: (() -> Unit)? = null
    private var onErrorListener: ((Throwable?) -> Unit)? = null
    private var onEditResultListener: ((MaskEditSetup) -> Unit)? = null
    private var onCropListener: ((RectF, Bitmap) -> Unit)? = null
    private var onMaskNameListener: ((String) -> Unit)? = null
    /**
     * The key is "mask_" followed by the millisecond clock at construction. onCreate overwrites it
     * with the saved key, so a recreated fragment passes the same key to the main view model as
     * before.
     */
    private var maskFileName = StringBuilder("mask_").append(System.currentTimeMillis()).toString()
    private var maskEditResult: MaskEditFragmentResultData? = null
    /**
     * Collects the mask transform and the selected mask id, and is parcelled as one object under
     * KEY_FRAGMENT_SAVED_STATE.
     */
    private var savedState = DoubleExposureFragmentSavedState()
    private var rewardedViewModel: RewardedAndPlusViewModel? = null
    /**
     * Only posts the delayed rewarded-result dialog; pending posts are cleared before each new one
     * and in onDestroyView.
     */
    private val handler = Handler()

    companion object {
        // Only the deep-link item id, file path and rank are filled; the other two request fields
        // start as null. A null deep link gives a null item id. onCreate reads the request back
        // under the same key.
        fun newInstance(
            deepLinkResult: DeepLinkResult.DoubleExposureDeepLinkData?, filePath: String, rank: Int
        ): DoubleExposureFragment {
            val fragment = DoubleExposureFragment()
            fragment.arguments = Bundle().apply {
                putParcelable(
                    "KEY_BUNDLE_REQUEST_DATA", DoubleExposureRequestData(
                        deepLinkResult?.itemId, null, filePath, null, rank
                    )
                )
            }
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.run {
            putString("KEY_PICTURE_PATH", requestData?.picturePath)
            putString("KEY_MASK_BITMAP_FILE_KEY", maskFileName)
            // The matrix is read from the view at save time rather than tracked continuously, so
            // the user's current mask position and scale survive recreation.
            savedState.maskMatrixValues = binding.doubleExposureView.getMaskMatrixValues()
            putParcelable("KEY_FRAGMENT_SAVED_STATE", savedState)
            // The copy drops the mask bitmap so no Bitmap is parcelled; loadSavedMaskBitmap later
            // reloads the mask from maskPath instead.
            putParcelable("KEY_MASK_EDIT_RESULT_DATA", maskEditResult?.copy(maskBitmap = null))
        }
        super.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        disposables.disposeAll()
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored before the view models exist, so setRequestData in onActivityCreated receives
        // the original key.
        savedInstanceState?.getString("KEY_MASK_BITMAP_FILE_KEY")?.let { maskFileName = it }
        requestData = arguments?.getParcelable("KEY_BUNDLE_REQUEST_DATA")
        savedInstanceState?.getParcelable<MaskEditFragmentResultData>("KEY_MASK_EDIT_RESULT_DATA")?.let {
            maskEditResult = it
        }
        // The saved transform and mask id are copied into the request, so the view models built in
        // onActivityCreated start from the previously selected mask and its position.
        savedInstanceState?.getParcelable<DoubleExposureFragmentSavedState>("KEY_FRAGMENT_SAVED_STATE")?.let {
            savedState = it
            requestData?.maskMatrixValues = it.maskMatrixValues
            requestData?.selectedMaskId = it.maskFileName
        }
        requestData?.picturePath = savedInstanceState?.getString("KEY_PICTURE_PATH")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts with an empty segmentation state and no save state, and applies the bindings at
        // once so the first frame shows them before any listener fires.
        binding.setMaskState(SegmentationLoadingViewState.empty())
        binding.setSaveViewState(SaveViewState(null))
        binding.executePendingBindings()
        initListeners()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Created with NewInstanceFactory and scoped to this fragment. Its state is collected only
        // while the view is RESUMED, and collectLatest drops a pending update when a newer one
        // arrives.
        rewardedViewModel = ViewModelProvider(
            this, ViewModelProvider.NewInstanceFactory()
        )[RewardedAndPlusViewModel::class.java].apply {
            setModuleName("doubleexposure")
        }
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                rewardedViewModel!!.state.collectLatest { uiState ->
                    binding.rewardedAndPlusView.setViewState(uiState)
                }
            }
        }

        val application = requireActivity().application
        mainViewModel = ViewModelProvider(
            this, ViewModelProvider.AndroidViewModelFactory.getInstance(application)
        )[DoubleExposureMainViewModel::class.java]
        // Runs before the mask view model and the result subscription are created, both of which
        // use this view model's mask processor.
        mainViewModel!!.setRequestData(requestData, maskFileName)
        maskViewModel = ViewModelProvider(
            this, MaskViewModelFactory(mainViewModel!!.getMaskProcessor(), requestData, requireActivity().application)
        )[MaskViewModel::class.java]

        // Work is subscribed on the io scheduler but observed on the main thread, because
        // applySegmentationResult changes views and bindings.
        disposables.addDisposable(
            mainViewModel!!.getMaskProcessor().resultSubject.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(::applySegmentationResult)
        )

        observeViewModels()
        mainViewModel!!.state.observe(viewLifecycleOwner, ::applyMainViewState)
        // A local copy pins the current view owner, so the launch scope and repeatOnLifecycle use
        // the same instance.
        val viewLifecycleOwner = viewLifecycleOwner
        viewLifecycleOwner.lifecycleScope.launch {
            // Each pro item count from the mask view model is forwarded to the rewarded view
            // model.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) { maskViewModel!!.getProItemCountState().collectLatest(::applyMaskViewState) }
        }
    }

    /**
     * All four streams are bound to viewLifecycleOwner, so they stop when the view is destroyed
     * and resume with a new view.
     */
    private fun observeViewModels() {
        val vm = maskViewModel!!
        vm.getViewState().observe(viewLifecycleOwner) { maskViewState ->
            binding.maskSelectionView.setMaskViewState(maskViewState)
        }
        vm.getMaskDataState().observe(viewLifecycleOwner) { maskDataState ->
            binding.maskSelectionView.setCategoryViewState(maskDataState)
        }
        vm.getSelectionState().observe(viewLifecycleOwner, ::applyMaskSelection)
        vm.getRewardedItemEvent().observe(viewLifecycleOwner, ::applyMaskLoadResult)
    }

    private fun applyMaskViewState(proItemCount: Int) {
        rewardedViewModel?.setProItemCount(proItemCount)
    }

    /**
     * Only a success stores the result and updates the double-exposure view; every result,
     * failures included, updates the segmentation loading state.
     */
    private fun applySegmentationResult(maskResult: MaskResult) {
        if (maskResult is MaskResult.MaskSuccess) {
            // store result
            segmentationResult = maskResult
            // wait for the double exposure view to be laid out
            binding.doubleExposureView.doOnLayout {
                // doOnLayout runs at once if the view is already laid out, otherwise after its
                // next layout. The field is read when the block runs, not when it is queued.
                binding.doubleExposureView.setHdrResultCompleted(segmentationResult)
            }
            // set raw segmentation image to the double exposure view
            binding.doubleExposureView.setRawSegmentedBitmap(segmentationResult?.maskBitmap)
            // replace it with the mask saved by the mask editor, if any
            loadSavedMaskBitmap()?.let(binding.doubleExposureView::setRawSegmentedBitmap)
        }
        binding.setMaskState(SegmentationLoadingViewState(maskResult))
        binding.executePendingBindings()
    }

    /**
     * Returns null when there is no edit result or no mask path. The bounds-only decode gives the
     * size for an ALPHA_8 bitmap that OpenCVLib then fills. For example, a missing file leaves
     * outWidth at -1, so the method returns null and the raw segmentation stays in place.
     */
    private fun loadSavedMaskBitmap(): Bitmap? = maskEditResult
        ?.maskPath
        ?.let { filePath ->
            // decode bounds only
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(filePath, options)
            // check width/height
            if (options.outWidth <= 0 || options.outHeight <= 0) return@let null
            // create bitmap as alpha8
            val fileBitmap = Bitmap.createBitmap(options.outWidth, options.outHeight, Bitmap.Config.ALPHA_8)
            // read file on opencv
            OpenCVLib.readBitmapFromFile(filePath, fileBitmap)
            // return file bitmap
            return@let fileBitmap
        }

    private fun applyMainViewState(viewState: DoubleExposureState) {
        binding.setViewState(viewState)
    }

    private fun initListeners() {
        // When canShowPremium returns true, the rewarded/plus view opens instead of saving. A
        // false or null result goes straight to saveBitmap.
        binding.saveButton.setOnClickListener { view ->
            if (rewardedViewModel?.canShowPremium(view.context?.applicationContext) == true) {
                binding.rewardedAndPlusView.show()
            } else {
                saveBitmap()
            }
        }
        binding.closeButton.setOnClickListener { view -> onCloseListener?.invoke() }

        // Passes the selected mask id, or "unknown_2x" when no mask view model or selection
        // exists.
        binding.rewardedAndPlusView.onProHolderClicked = {
            onMaskNameListener?.invoke(maskViewModel?.getSelectedMaskId() ?: "unknown_2x")
        }

        // Both ad callbacks refresh the rewarded view model. The second callback only refreshes
        // it; the first also handles the outcome.
        binding.rewardedAndPlusView.onRewardedHolderClicked = {
            activity?.let { activity ->
                RewardAdGate.showRewardedAd(
                    "doubleexposure",
                    activity,
                    { isCompleted ->
                        rewardedViewModel?.notifyDataChanged()
                        if (isCompleted) {
                            if (RewardAdGate.isRewarded("doubleexposure")) {
                                // Drops any earlier pending dialog post, so at most one result
                                // dialog is queued.
                                handler.removeCallbacksAndMessages(null)
                                handler.postDelayed({
                                    // The check runs 200 ms later, when the fragment may already
                                    // be detached; without it, showing on childFragmentManager
                                    // could fail.
                                    if (this@DoubleExposureFragment.activity != null && isAdded && !isDetached) {
                                        RewardedResultDialogFragment.newInstance(RewardAdGate.isRewarded("doubleexposure"))
                                            .show(childFragmentManager, "RewardedResultDialogFragment")
                                    }
                                }, 200)
                            }
                        } else {
                            // An ad that did not complete shows an error toast; a completed ad
                            // without a reward shows nothing.
                            activity.showToast(R.string.error)
                        }
                    }, {
                        rewardedViewModel?.notifyDataChanged()
                    })
            }
        }

        // Tapping the mask that is already selected and loaded toggles the HDR bitmap. Any other
        // tap logs the mask id and asks the view model to select that item.
        binding.maskSelectionView.addItemClickListener { index, viewState ->
            when {
                viewState.isSelected() && viewState.maskLoadResult?.isSuccess == true -> binding.doubleExposureView.toggleHdrBitmap()
                else -> {
                    DoubleExposureAnalytics.logMaskClicked(viewState.maskDataModel.maskItem.maskId)
                    maskViewModel?.selectItem(index, viewState)
                }
            }
        }
        // Mask editing needs a segmentation result, so taps before the first success are ignored.
        // The brush type, size and stroke history come from the previous edit session, or default
        // to CLEAR and 0.3f with empty histories on the first edit.
        binding.editMaskButton.setOnClickListener { view ->
            if (segmentationResult == null) return@setOnClickListener
            onEditResultListener?.invoke(
                MaskEditSetup(
                    MaskEditFragmentRequestData(
                        requestData?.picturePath,
                        segmentationResult?.maskFilePath,
                        maskEditResult?.brushType ?: BrushType.CLEAR,
                        maskEditResult?.brushPercent ?: 0.3f,
                        maskEditResult?.currentDrawingDataList ?: emptyList(),
                        maskEditResult?.currentRedoDrawingDataList ?: emptyList()
                    ), mainViewModel?.currentBitmap, segmentationResult?.maskBitmap
                )
            )
        }
        binding.cropButton.setOnClickListener { view -> cropImage() }
    }

    /**
     * The selected item counts as premium only when isPro is exactly true; any null along the
     * chain counts as free.
     */
    private fun applyMaskSelection(maskSelectionState: ExposureItemState) {
        binding.maskSelectionView.onSelectedMaskItemChanged(maskSelectionState)
        rewardedViewModel?.setSelectedItemPremium(
            maskSelectionState.maskItem?.maskDataModel?.maskItem?.isPro == true
        )
    }

    /**
     * The mask id is stored in savedState so onSaveInstanceState persists the selection. The
     * request's matrix values restore a saved transform on the newly loaded mask. Events emitted
     * here must carry a non-null maskLoadResult.
     */
    private fun applyMaskLoadResult(request: MaskRequest) {
        savedState.maskFileName = request.maskItemViewState.maskDataModel.maskItem.maskId
        binding.doubleExposureView.doOnLayout {
            binding.doubleExposureView.setMaskLoadResult(
                request.maskItemViewState.maskLoadResult!!, request.requestData?.maskMatrixValues
            )
        }
        binding.onboardingView.selectOnBoardType(OnBoardType.DOUBLE_EXPOSURE)
    }

    /**
     * A null or recycled source bitmap cannot be cropped, so a toast is shown and the crop
     * listener is not called.
     */
    private fun cropImage() {
        val originalImage = binding.doubleExposureView.getSourceBitmap()
        if (originalImage == null || originalImage.isRecycled) {
            context?.let { Toast.makeText(it, R.string.error, Toast.LENGTH_SHORT).show() }
            return
        }
        onCropListener?.invoke(binding.doubleExposureView.getCroppedRect(), originalImage)
    }

    /**
     * Shows the loading state, then renders the result bitmap and writes it to a file on the io
     * scheduler, delivering the outcome on the main thread. A success with a file logs analytics,
     * starts a media scan and reports the absolute path. An error resource goes to the error
     * listener. A thrown error clears the save state and also goes to the error listener.
     */
    private fun saveBitmap() {
        binding.setSaveViewState(SaveViewState(Resource.loading(null)))
        binding.executePendingBindings()
        disposables.addDisposable(binding.doubleExposureView.getResultBitmapObservable()
            .flatMapObservable(::saveResultBitmap)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ resource ->
                binding.setSaveViewState(SaveViewState(resource))
                binding.executePendingBindings()
                if (resource.isSuccess() && resource.getData() != null) {
                    trackSaveEvent()
                    activity?.applicationContext?.apply { MediaScanner(this, resource.getData()!!) }
                    onResultListener?.invoke(SaveResult(resource.getData()!!.absolutePath))
                } else if (resource.isError()) {
                    onErrorListener?.invoke(resource.getError())
                }
            }, { throwable ->
                binding.setSaveViewState(SaveViewState(null))
                binding.executePendingBindings()
                onErrorListener?.invoke(throwable)
            })
        )
    }

    /**
     * A bitmap that cannot be written becomes an error resource with the message "savedFile is
     * null". A non-success input is passed on with its own error, which must be non-null.
     */
    private fun saveResultBitmap(it: Resource<Bitmap>): Observable<Resource<File>> = when {
        it.isSuccess() -> it.getData()!!.saveBitmapToStorage()?.let { Observable.just(Resource.success(it)) }
            ?: Observable.just(Resource.error(null, Throwable("savedFile is null")))
        else -> Observable.just(Resource.error(null, it.getError()!!))
    }

    /**
     * On API 29 and later, the image is inserted through MediaStore under Pictures with a
     * millisecond-based name, compressed as JPEG at quality 90, and its Uri is resolved back to a
     * File; a null at any step returns null. Earlier versions write directly under external
     * storage.
     */
    private fun Bitmap.saveBitmapToStorage(): File? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val context = context ?: return null
            val contentValues = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis().toString() + ".jpg")
                put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            }
            val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                ?: return null
            val outputStream = context.contentResolver.openOutputStream(uri) ?: return null
            outputStream.use {
                this.compress(Bitmap.CompressFormat.JPEG, 90, outputStream)
                outputStream.flush()
            }
            val path = UriPathResolver.getPath(context, uri) ?: return null
            return File(path)
        }
        val context = context ?: return null
        // The storage root, directory resource and timestamp are joined without separators, so the
        // resource must start and end with a path separator for the file to land inside that
        // folder.
        val file = File(
            Environment.getExternalStorageDirectory().absolutePath + context.getString(R.string.directory) + System.currentTimeMillis() + ".jpg"
        )
        // Creates any missing parent folders so that FileOutputStream can open the file.
        file.parentFile?.mkdirs()
        val fos = FileOutputStream(file)
        fos.use {
            this.compress(Bitmap.CompressFormat.JPEG, 90, fos)
            fos.flush()
        }
        return file
    }

    /**
     * Records the selected mask id and whether the view is showing the HDR original at save time.
     */
    private fun trackSaveEvent() {
        DoubleExposureAnalytics.logMaskSaved(
            maskViewModel?.getSelectedMaskId(), binding.doubleExposureView.isShowingHdrOriginal
        )
    }

    fun setOnResultListener(f: (SaveResult) -> Unit) {
        onResultListener = f
    }

    /**
     * The function passed in is stored and invoked by the close button.
     */
    fun setOnCloseListener(ignored: () -> Unit) {
        onCloseListener = ignored
    }

    /**
     * Deferred until layout, because the crop rectangle is applied against the view's laid-out
     * size.
     */
    fun setCropRect(croppedRect: RectF) {
        binding.doubleExposureView.doOnLayout { binding.doubleExposureView.setCropRect(croppedRect) }
    }

    fun setOnErrorListener(f: (Throwable?) -> Unit) {
        onErrorListener = f
    }

    /**
     * The result is kept for the saved state and to seed the next edit session; its bitmap is
     * applied once the view is laid out.
     */
    fun setEditedMaskResult(maskEditFragmentResultData: MaskEditFragmentResultData) {
        maskEditResult = maskEditFragmentResultData
        binding.doubleExposureView.doOnLayout {
            binding.doubleExposureView.setEditedSegmentedBitmap(maskEditFragmentResultData.maskBitmap)
        }
    }

    fun setOnCropListener(f: (RectF, Bitmap) -> Unit) {
        onCropListener = f
    }

    /**
     * The function passed in is stored and invoked by the edit-mask button with the prepared
     * MaskEditSetup.
     */
    fun setOnEditResultListener(ignored: ((MaskEditSetup) -> Unit)) {
        onEditResultListener = ignored
    }

    fun setOnMaskNameListener(f: (String) -> Unit) {
        onMaskNameListener = f
    }
}
