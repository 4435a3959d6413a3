/*
 * Runs a poster editor screen. It reads its request from the arguments, builds a main view model
 * whose repository and bitmap store feed an item-selection view model, and pushes segmentation
 * results, selected items and mask edits into the poster view, each waiting until that view has
 * been laid out. Saving subscribes to the poster view's result bitmap, writes it as a JPEG either
 * to a direct file path or through MediaStore depending on the SDK level, and reports the path or
 * the error to listeners the host sets. A rewarded/premium check decides whether save runs at once
 * or the rewarded panel is shown first. The mask file name, the mask edit result, the last item id
 * and the picture path are carried through the saved-instance bundle, and onDestroyView drops all
 * Rx subscriptions and pending handler posts.
 */
package com.elvalia.imageposterlib.ui

import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.binding2.fragmentViewBinding
import com.elvalia.deeplinklib.model.DeepLinkResult
import com.elvalia.imageposterlib.R
import imageposter.databinding.PosterEditorBinding as FragmentImagePosterBinding
import com.elvalia.imageposterlib.japper.AvailableType
import com.elvalia.imageposterlib.onboarding.OnBoardType
import com.elvalia.maskeditlib.ui.MaskEditFragmentRequestData
import com.elvalia.maskeditlib.ui.MaskEditFragmentResultData
import com.elvalia.maskeditlib.ui.view.data.BrushType
import com.elvalia.opencvlib.OpenCVLib
import com.elvalia.rewardedandplusuilib.ui.RewardedAndPlusViewModel
import app.gallery.showToast
import common.runIfFirstCreate as runIfFresh
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import ui.state.ItemState
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import media.MediaScanner
import app.resource.Resource
import rewardad.RewardAdGate
import rewardeddialog.RewardedResultDialogFragment
import app.mask3.SegmentationState
import fileutils.UriPathResolver
import java.io.File
import java.io.FileOutputStream

class ImagePosterFragment : Fragment() {

    companion object {
        /**
         * Puts the request into the arguments under the key onCreate reads back. The item id is
         * null when no deep-link data is given, and the bitmap is always null here, so the picture
         * comes only from filePath.
         */
        fun createInstance(
            data: DeepLinkResult.PosterDeepLinkData?,
            filePath: String,
            screenCount: Int,
        ): ImagePosterFragment {
            val imageCropFragment = ImagePosterFragment()
            val bundle = Bundle()

            bundle.putParcelable(
                "KEY_BUNDLE_REQUEST_DATA",
                ImagePosterRequestData(
                    initialItemId = data?.itemId,
                    picturePath = filePath,
                    bitmap = null,
                    screenCount = screenCount,
                )
            )

            imageCropFragment.arguments = bundle
            return imageCropFragment
        }
    }

    private val binding: FragmentImagePosterBinding by fragmentViewBinding(R.layout.fragment_image_poster)

    /**
     * All three are created in onActivityCreated; observeViewModels and onActivityCreated
     * dereference them with !!, so they must be assigned before those calls run.
     */
    private var mainViewModel: ImagePosterMainViewModel? = null
    private var posterItemViewModel: PosterItemViewModel? = null
    private var rewardedViewModel: RewardedAndPlusViewModel? = null

    /**
     * Holds the save and segmentation subscriptions. onDestroyView clears it rather than disposing
     * it, so the same container can take new subscriptions when the view is created again.
     */
    private val disposables = CompositeDisposable()

    /**
     * Host callbacks set through the public setters; while one is null, the matching event is
     * silently ignored.
     */
    private var onFileSavedListener: ((saveResult: PosterSaveResult) -> Unit)? = null
    private var onMaskEditRequestListener: ((MaskEditReadyResult) -> Unit)? = null
    private var onErrorListener: ((Throwable?) -> Unit)? = null

    private var onBackClickListener: (() -> Unit)? = null
    private var onItemIdListener: ((String) -> Unit)? = null

    /**
     * Mutated in place: itemId changes on every item selection and on restore, picturePath only on
     * restore, and onSaveInstanceState writes both back out.
     */
    private var requestData: ImagePosterRequestData? = null

    private var maskEditResultData: MaskEditFragmentResultData? = null
    /**
     * Handed to the main view model with the request. The timestamp makes it differ per new
     * instance, and onCreate swaps in the saved name after recreation so the same mask file name
     * is reused.
     */
    private var maskFileName = "mask_${System.currentTimeMillis()}"

    /**
     * Only used to delay the rewarded result dialog; onDestroyView and each new rewarded callback
     * remove its pending posts.
     */
    private val handler = Handler()

    /**
     * Latest completed segmentation, set when the repository emits a segmented state.
     * */
    private var segmentationResult: SegmentationState.Segmented? = null

    /**
     * Reads the mask the user last saved from the mask editor. Returns null when there is no mask
     * edit result or the file reports a zero or negative (unreadable) width or height.
     */
    private fun createMaskBitmap(): Bitmap? {
        val bitmapPath = maskEditResultData?.maskPath ?: return null

        val options = BitmapFactory.Options()
        // Decodes only the header, so no pixel memory is allocated; the size is all that is needed
        // here.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(bitmapPath, options)

        val imageWidth = options.outWidth
        val imageHeight = options.outHeight

        // A file that cannot be decoded leaves outWidth and outHeight at -1, which this check
        // turns into a null result.
        if (imageWidth <= 0 || imageHeight <= 0) return null

        // ALPHA_8 keeps one byte per pixel, so a 1000x800 mask takes 800,000 bytes; the same
        // bitmap object is returned after readBitmapFromFile is given it with the path.
        val bitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ALPHA_8)
        OpenCVLib.readBitmapFromFile(bitmapPath, bitmap)

        return bitmap
    }

    /**
     * Marks the save state as loading, then maps the poster view's single result into a file
     * resource: a success bitmap that saves gives success(file), a save returning null gives an
     * error with a message, and an error result passes its throwable on. Saving runs on the io
     * scheduler and the view update on the main thread. Every call adds one more subscription.
     */
    private fun subscribeToResultBitmap() {
        binding.editorViewModel = ImagePosterSaveViewState(Resource.loading(null))
        binding.executePendingBindings()

        val disposable: Disposable = binding.imagePosterView.resultBitmapObservable
            .flatMapObservable {
                if (it.isSuccess()) {
                    // Assumes a success result always carries a bitmap; a null here throws and
                    // reaches the error callback below.
                    val bitmap: Bitmap = it.getData()!!
                    val savedFile: File? = saveBitmapToStorage(bitmap)

                    if (savedFile == null) {
                        Observable.just(Resource.error<File>(null, Throwable("savedFile is null")))
                    } else {
                        Observable.just(Resource.success(savedFile))
                    }
                } else {
                    Observable.just(Resource.error<File>(null, it.getError()!!))
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    binding.editorViewModel = ImagePosterSaveViewState(it)
                    binding.executePendingBindings()

                    // On success the save is logged, MediaScanner is built with the application
                    // context and the file, and the host gets the absolute path; only the save
                    // listener is skipped when the activity is gone.
                    if (it.isSuccess() && it.getData() != null) {
                        logSaveAction()
                        activity?.applicationContext?.let { iApplicationContext ->
                            MediaScanner(
                                iApplicationContext,
                                it.getData()!!
                            )
                        }
                        onFileSavedListener?.invoke(PosterSaveResult(it.getData()!!.absolutePath))
                    } else if (it.isError()) {
                        onErrorListener?.invoke(it.getError())
                    }
                },
                {
                    // A stream error, including an exception thrown while saving, resets the save
                    // state to null instead of leaving it loading.
                    binding.editorViewModel = ImagePosterSaveViewState(null)
                    binding.executePendingBindings()
                    onErrorListener?.invoke(it)
                }
            )

        disposables.add(disposable)
    }

    /**
     * Returns null when the context is gone, the MediaStore insert or stream open fails, or the
     * uri cannot be resolved to a path; exceptions while writing propagate to the caller. Both
     * branches write JPEG at quality 90.
     */
    private fun saveBitmapToStorage(bitmap: Bitmap): File? {
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            val iContext = context ?: return null
            // The path is plain string concatenation, so the directory resource must begin and end
            // with a separator: root "/sdcard", resource "/Posters/" and millis 1234 give
            // "/sdcard/Posters/1234.jpg".
            val fileDest = File(
                Environment.getExternalStorageDirectory().absolutePath + iContext.getString(R.string.directory) + System.currentTimeMillis() + ".jpg"
            )
            fileDest.parentFile?.mkdirs()
            FileOutputStream(fileDest).use { outputStream ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream)
                outputStream.flush()
            }
            fileDest
        } else {
            val iContext = context ?: return null
            val fileName = System.currentTimeMillis().toString() + ".jpg"

            val contentValues = ContentValues()
            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
            contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            contentValues.put(
                MediaStore.Images.Media.RELATIVE_PATH,
                Environment.DIRECTORY_PICTURES
            )

            val uri = iContext.contentResolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                contentValues
            ) ?: return null

            val outputStream = iContext.contentResolver.openOutputStream(uri) ?: return null

            // If compressing or writing throws, the inserted MediaStore row is deleted before the
            // exception is rethrown, so no empty entry remains.
            try {
                outputStream.use {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it)
                    it.flush()
                }
            } catch (e: Exception) {
                iContext.contentResolver.delete(uri, null, null)
                throw e
            }

            // Callers need a File, so the content uri is turned back into a filesystem path.
            val filePath = UriPathResolver.getPath(iContext, uri) ?: return null
            File(filePath)
        }
    }

    private fun logSaveAction() {
        // Falls back to "unknown" when the view model is missing or has no selected item;
        // onProHolderClicked uses the same fallback.
        val id = posterItemViewModel?.getSelectedItemId() ?: "unknown"
        PosterAnalytics.trackItemSaved(id)
    }

    private fun onSaveClicked(view: View) {
        // A null view model or context counts as not premium, so saving starts straight away.
        if (rewardedViewModel?.canShowPremium(view.context?.applicationContext) == true) {
            binding.rewardedView.show()
        } else {
            subscribeToResultBitmap()
        }
    }

    private fun onBackClicked(view: View) {
        onBackClickListener?.invoke()
    }

    private fun onProHolderClicked() {
        val id = posterItemViewModel?.getSelectedItemId() ?: "unknown"
        onItemIdListener?.invoke(id)
    }

    /**
     * Both callbacks refresh the rewarded view model. A successful show schedules the result
     * dialog only when the module is already marked rewarded, and removing pending posts first
     * means repeated callbacks lead to a single dialog shown 200 ms later; a failed show only
     * shows the error toast.
     */
    private fun onRewardedHolderClicked() {
        val activity = activity ?: return

        RewardAdGate.showRewardedAd(
            moduleName = "imageposterlib",
            activity = activity,
            onAdShowed = { success ->
                rewardedViewModel?.notifyDataChanged()
                if (success) {
                    if (RewardAdGate.isRewarded("imageposterlib")) {
                        handler.removeCallbacksAndMessages(null)
                        handler.postDelayed({ showRewardedResultDialog() }, 200)
                    }
                } else {
                    activity.showToast(R.string.error)
                }
            },
            onRewardEarned = {
                rewardedViewModel?.notifyDataChanged()
            },
        )
    }

    private fun showRewardedResultDialog() {
        // Runs from a delayed post, so it returns without showing anything if the fragment has
        // been removed or detached in the meantime.
        if (activity == null || !isAdded || isDetached) return
        RewardedResultDialogFragment
            .newInstance(RewardAdGate.isRewarded("imageposterlib"))
            .show(childFragmentManager, "RewardedResultDialogFragment")
    }

    /**
     * Does nothing until a segmentation has completed or while no host listener is set. Any
     * earlier mask edit result supplies the brush type, brush size and drawing and redo history;
     * without one they default to CLEAR, 0.3 and empty lists.
     */
    private fun onEditClicked(view: View) {
        if (segmentationResult == null) return

        val iOnMaskEditRequestListener = onMaskEditRequestListener ?: return

        val data = MaskEditFragmentRequestData(
            bitmapPath = requestData?.picturePath,
            maskPath = segmentationResult?.maskFilePath,
            lastBrushType = maskEditResultData?.brushType ?: BrushType.CLEAR,
            brushPercent = maskEditResultData?.brushPercent ?: 0.3f,
            currentDrawingDataList = maskEditResultData?.currentDrawingDataList ?: emptyList(),
            currentRedoDrawingDataList = maskEditResultData?.currentRedoDrawingDataList
                ?: emptyList(),
        )

        val maskEditResult = MaskEditReadyResult(
            maskEditFragmentRequestData = data,
            originalBitmap = mainViewModel?.getCurrentBitmap(),
            neuralResultBitmap = segmentationResult?.segmentedBitmap,
        )

        iOnMaskEditRequestListener.invoke(maskEditResult)
    }

    /**
     * Must run after posterItemViewModel is set and after the view exists, since it uses
     * viewLifecycleOwner; observers stop with the view.
     */
    fun observeViewModels() {
        posterItemViewModel!!.getViewStateLiveData().observe(viewLifecycleOwner, Observer {
            binding.selectionView.setViewState(it)
        })

        posterItemViewModel!!.getSaveViewStateLiveData().observe(viewLifecycleOwner, Observer {
            binding.selectionView.setCurrentViewState(it)

            if (rewardedViewModel != null)
                // True only when the current item's type is PRO; a missing item state or data
                // model gives false.
                rewardedViewModel?.setSelectedItemPremium(it.itemViewState?.dataModel?.availableType == AvailableType.PRO)
        })

        posterItemViewModel!!.getItemSelectedLiveData()
            .observe(viewLifecycleOwner, Observer {
                // Storing the id in the request is what lets onSaveInstanceState keep the
                // selection.
                requestData?.itemId = it.itemViewState.dataModel.itemId
                PosterAnalytics.trackItemClicked(requestData?.itemId)
                // Applies the item at once if the view is laid out with no layout pending;
                // otherwise it waits for the next layout and removes the listener first so it
                // fires only once. The segmentation and mask edit paths use the same pattern.
                binding.imagePosterView.let { view ->
                    if (view.isLaidOut && !view.isLayoutRequested) {
                        binding.imagePosterView.setItemLoadResult(it.itemViewState.itemLoadResult)
                    } else {
                        view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                            override fun onLayoutChange(
                                view: View,
                                left: Int,
                                top: Int,
                                right: Int,
                                bottom: Int,
                                oldLeft: Int,
                                oldTop: Int,
                                oldRight: Int,
                                oldBottom: Int,
                            ) {
                                view.removeOnLayoutChangeListener(this)
                                binding.imagePosterView.setItemLoadResult(it.itemViewState.itemLoadResult)
                            }
                        })
                    }
                }

                binding.gestureView.show(OnBoardType.IMAGE_POSTER)
            })
    }

    /**
     * Order matters: the main view model gets the request and mask name, its repository and bitmap
     * store then build the item view model, the segmentation stream is subscribed, and only then
     * do observeViewModels and the pro-count collection, which need those view models, run.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        rewardedViewModel = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        ).get(RewardedAndPlusViewModel::class.java)
        rewardedViewModel!!.setModuleName("imageposterlib")

        // Pushes rewarded state to the view only while the view lifecycle is at least RESUMED;
        // collectLatest drops the handling of a state once a newer one arrives.
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                rewardedViewModel!!.state.collectLatest { state ->
                    binding.rewardedView.setViewState(state)
                }
            }
        }

        activity?.let {
            val viewModelFactory = ViewModelProvider.AndroidViewModelFactory.getInstance(
                it.application
            )

            mainViewModel = ViewModelProvider(
                this,
                viewModelFactory
            ).get(ImagePosterMainViewModel::class.java)

            mainViewModel!!.setRequestData(requestData, maskFileName)

            // Only the Failure state is acted on, and it reaches the host as an
            // IllegalArgumentException.
            mainViewModel!!.getStateLiveData().observe(viewLifecycleOwner, Observer { state ->
                if (state is InitialBitmapState.Failure) {
                    onErrorListener?.invoke(IllegalArgumentException("Initial bitmap can not be created"))
                }
            })

            val factory = PosterItemViewModelFactory(
                mainViewModel!!.repository,
                mainViewModel!!.bitmapStore,
                requestData,
                it.application
            )

            posterItemViewModel = ViewModelProvider(
                this,
                factory
            ).get(PosterItemViewModel::class.java)

            val stateDisposable: Disposable = mainViewModel!!.repository.getStateObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { state: SegmentationState? ->
                    if (state is SegmentationState.Segmented) {
                        segmentationResult = state
                        // A readable saved mask from the mask editor wins, so an edit restored
                        // after recreation is shown again; otherwise the raw segmented bitmap
                        // serves as the edited mask.
                        val maskBitmap = createMaskBitmap()
                        maskBitmap?.let {
                            segmentationResult?.editedMaskBitmap = maskBitmap
                        } ?: run {
                            segmentationResult?.editedMaskBitmap =
                                segmentationResult?.segmentedBitmap
                        }

                        binding.imagePosterView.let { view ->
                            if (view.isLaidOut && !view.isLayoutRequested) {
                                binding.imagePosterView.setCompletedSegmentationResult(segmentationResult)
                            } else {
                                view.addOnLayoutChangeListener(object :
                                    View.OnLayoutChangeListener {
                                    override fun onLayoutChange(
                                        view: View,
                                        left: Int,
                                        top: Int,
                                        right: Int,
                                        bottom: Int,
                                        oldLeft: Int,
                                        oldTop: Int,
                                        oldRight: Int,
                                        oldBottom: Int,
                                    ) {
                                        view.removeOnLayoutChangeListener(this)
                                        binding.imagePosterView.setCompletedSegmentationResult(segmentationResult)
                                    }
                                })
                            }
                        }
                    }

                    // Runs for every state, not only Segmented, so the loading view follows the
                    // repository state, a null included.
                    binding.imageViewModel = SegmentationLoadingViewState(state)
                    binding.executePendingBindings()
                }

            disposables.add(stateDisposable)
        }

        observeViewModels()

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                posterItemViewModel?.proItemCountState?.collect {
                    rewardedViewModel?.setProItemCount(it)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Values are restored after the arguments are read, because item id and picture path are
        // written into the request; with no request in the arguments those restored values are
        // dropped.
        savedInstanceState?.getString("KEY_MASK_BITMAP_FILE_KEY")
            ?.let { maskFileName = it }

        requestData = arguments?.getParcelable("KEY_BUNDLE_REQUEST_DATA")

        savedInstanceState?.getParcelable<MaskEditFragmentResultData?>(
            "KEY_MASK_EDIT_RESULT_DATA"
        )?.let {
            maskEditResultData = it
        }

        savedInstanceState?.getString("KEY_LAST_LOADED_ITEM_ID")?.let {
            requestData?.itemId = it
        }

        // Only a restored state replaces the picture path set by createInstance.
        savedInstanceState?.getString("KEY_PICTURE_PATH")?.let { requestData?.picturePath = it }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return binding.root
    }

    override fun onDestroyView() {
        // Stops the delayed rewarded dialog from running without a view, and ends subscriptions
        // that would write to the binding.
        handler.removeCallbacksAndMessages(null)
        disposables.clear()
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        // Only becoming visible is handled; the root is made focusable in touch mode first,
        // because otherwise requestFocus has no effect in touch mode.
        if (!hidden) {
            binding.root.isFocusableInTouchMode = true
            binding.root.requestFocus()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("KEY_PICTURE_PATH", requestData?.picturePath)
        outState.putString("KEY_MASK_BITMAP_FILE_KEY", maskFileName)
        outState.putString("KEY_LAST_LOADED_ITEM_ID", requestData?.itemId)
        // The bitmap is removed before parceling; after recreation the mask is read back from its
        // path by createMaskBitmap.
        outState.putParcelable("KEY_MASK_EDIT_RESULT_DATA", maskEditResultData?.copy(maskBitmap = null))

        super.onSaveInstanceState(outState)
    }

    /**
     * Needs to be called after [onCreateView]
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        runIfFresh(savedInstanceState) {
            RewardAdGate.revokeReward("imageposterlib")
        }

        // Sets and flushes the initial segmentation and save states before any listener or stream
        // can update them.
        binding.imageViewModel = SegmentationLoadingViewState.initialState()
        binding.editorViewModel = ImagePosterSaveViewState(null)
        binding.executePendingBindings()

        binding.imageViewApply.setOnClickListener {
            onSaveClicked(it)
        }

        binding.imageViewCancel.setOnClickListener {
            onBackClicked(it)
        }

        binding.rewardedView.onProHolderClicked = { onProHolderClicked() }
        binding.rewardedView.onRewardedHolderClicked = { onRewardedHolderClicked() }

        // Clicks go to the view model, which then emits through getItemSelectedLiveData observed
        // in observeViewModels.
        binding.selectionView.addItemClickedListener { position: Int, itemViewState ->
            posterItemViewModel?.selectItem(position, itemViewState)
        }

        binding.maskView.setOnClickListener {
            onEditClicked(it)
        }
    }

    /**
     * Each setter replaces the previous callback, and passing null turns that event off.
     */
    fun setOnFileSavedListener(iOnFileSavedListener: ((saveResult: PosterSaveResult) -> Unit)?) {
        onFileSavedListener = iOnFileSavedListener
    }

    fun setOnBackClickListener(iOnBackClickListener: (() -> Unit)?) {
        onBackClickListener = iOnBackClickListener
    }

    fun setOnErrorListener(iOnErrorListener: ((Throwable?) -> Unit)?) {
        this.onErrorListener = iOnErrorListener
    }

    /**
     * Uses the binding, so it must be called while the view exists. The stored result supplies the
     * brush and drawing history to the next onEditClicked and is saved in onSaveInstanceState; its
     * mask bitmap is shown once the poster view is laid out.
     */
    fun setMaskEditResult(maskEditFragmentResultData: MaskEditFragmentResultData) {
        maskEditResultData = maskEditFragmentResultData

        binding.imagePosterView.let { view ->
            if (view.isLaidOut && !view.isLayoutRequested) {
                binding.imagePosterView.setEditedSegmentedBitmap(maskEditFragmentResultData.maskBitmap)
            } else {
                view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        view: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int,
                    ) {
                        view.removeOnLayoutChangeListener(this)
                        binding.imagePosterView.setEditedSegmentedBitmap(maskEditFragmentResultData.maskBitmap)
                    }
                })
            }
        }
    }

    fun setOnMaskEditRequestListener(iOnMaskEditRequestListener: ((MaskEditReadyResult) -> Unit)?) {
        onMaskEditRequestListener = iOnMaskEditRequestListener
    }

    fun setOnItemIdListener(iOnItemIdListener: ((String) -> Unit)?) {
        onItemIdListener = iOnItemIdListener
    }
}
