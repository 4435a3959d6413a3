/*
 * Hosts a pop-art editor over one picture: it loads a segmentation mask, shows filters on
 * cysaTixView, hands mask editing to the caller and saves the rendered image as a JPEG.
 * newInstance packs the request into arguments, and onCreate reads it back along with the restored
 * mask key and mask-edit result. onActivityCreated needs that state to build both view models,
 * then observes the filter LiveData and subscribes to the mask stream that feeds onMaskNext.
 * Saving goes from the button through resultBitmapObservable and saveBitmapToFile to onSaveResult,
 * which calls the saved or error listener. Listeners are plain fields, so the host must set them
 * again after recreation.
 */
package com.elvalia.popartlib.ui

import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.binding2.fragmentViewBinding
import app.file.FilePathResolver
import app.mediascan.FileMediaScanner
import app.cysatix.item.FilterItemViewState
import app.cysatix.state.PopArtItemState
import app.cysatix.state.PopArtMaskState
import app.resource.Resource
import hdr.HdrState
import com.elvalia.deeplinklib.model.DeepLinkResult
import com.elvalia.maskeditlib.ui.MaskEditFragmentRequestData
import com.elvalia.maskeditlib.ui.MaskEditFragmentResultData
import com.elvalia.maskeditlib.ui.view.data.BrushType
import com.elvalia.opencvlib.OpenCVLib
import com.elvalia.popartlib.R
import com.elvalia.popartlib.databinding.FragmentPopArtBinding
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class PopArtFragment : Fragment() {

    companion object Factory {
        /**
         * Builds the fragment's arguments; the filter id is null when no deep-link data is given,
         * and no edited mask path exists yet.
         */
        fun newInstance(
            data: DeepLinkResult.PopArtDeepLinkData?,
            filePath: String,
            orderId: Int
        ): PopArtFragment {

            val fragment = PopArtFragment()
            val bundle = Bundle()
            bundle.putParcelable(
                KEY_BUNDLE_REQUEST_DATA,
                PopArtRequestData(
                    id = data?.filterId,
                    originalFileFilePath = filePath,
                    editedMaskBitmapFilePath = null,
                    saveOrderId = orderId,
                )
            )

            fragment.arguments = bundle
            return fragment
        }

        private const val KEY_BUNDLE_REQUEST_DATA = "KEY_BUNDLE_REQUEST_DATA"
        private const val KEY_PICTURE_PATH = "KEY_PICTURE_PATH"
        private const val KEY_MASK_EDIT_RESULT_DATA = "KEY_MASK_EDIT_RESULT_DATA"
        private const val KEY_MASK_BITMAP_FILE_KEY = "KEY_MASK_BITMAP_FILE_KEY"
    }

    private val binding: FragmentPopArtBinding by fragmentViewBinding(R.layout.fragment_pop_art)
    /**
     * Holds the mask-state and save subscriptions; onDestroyView clears them, and clear() lets the
     * container accept new subscriptions afterwards.
     */
    private val disposables = CompositeDisposable()

    private var viewModel: PopArtViewModel? = null
    private var filterViewModel: FilterViewModel? = null

    private var onSaved: ((PopArtResult) -> Unit)? = null
    private var onCancel: (() -> Unit)? = null
    private var onError: ((Throwable?) -> Unit)? = null
    private var requestData: PopArtRequestData? = null
    /**
     * Set only when a Success mask state arrives; onApplyClick refuses to open mask editing while
     * it is null.
     */
    private var segmentationMask: HdrState.Success? = null

    private var onApply: ((PopArtApplyData) -> Unit)? = null
    private var maskResultData: MaskEditFragmentResultData? = null
    /**
     * The timestamp default is used only on first creation; onCreate replaces it with the saved
     * key so the view model keeps the same mask key across recreation.
     */
    private var maskFileKey: String = "mask_${System.currentTimeMillis()}"

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel = ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)
        ).get(PopArtViewModel::class.java)

        // requestData and maskFileKey were filled in onCreate, which runs before this callback, so
        // the view model receives the restored values.
        viewModel?.setRequestData(requestData, maskFileKey)

        filterViewModel = ViewModelProvider(
            this,
            FilterViewModelFactory(
                application = requireActivity().application,
                requestData = requestData
            )
        ).get(FilterViewModel::class.java)

        observeViewModels()

        // Delivered on the main thread because onMaskNext and onMaskError touch the binding and
        // views.
        disposables.add(
            viewModel!!.getImageSaver()
                .state
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::onMaskNext, ::onMaskError)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (savedInstanceState != null) {
            maskFileKey = savedInstanceState.getString(KEY_MASK_BITMAP_FILE_KEY) ?: maskFileKey
        }

        if (savedInstanceState != null) {
            maskResultData =
                savedInstanceState.getParcelable(KEY_MASK_EDIT_RESULT_DATA) ?: maskResultData
        }

        requestData = arguments?.getParcelable(KEY_BUNDLE_REQUEST_DATA)
        // This always overwrites picturePath from the saved bundle, so on first creation it
        // becomes null.
        requestData?.picturePath = savedInstanceState?.getString(KEY_PICTURE_PATH)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) =
        binding.root

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(KEY_PICTURE_PATH, requestData?.picturePath)
        outState.putString(KEY_MASK_BITMAP_FILE_KEY, maskFileKey)
        // The result bitmap is left out of the saved state
        outState.putParcelable(
            KEY_MASK_EDIT_RESULT_DATA,
            maskResultData?.copy(maskBitmap = null)
        )
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.also {
            // Starts with empty loading and save states so the layout has values before any mask
            // or save result arrives.
            it.viewModel = HdrLoadingViewState.empty()
            it.saveViewState = PopArtSaveViewState(null)
            it.invalidateAll()

            it.saveImageButton.setOnClickListener(::onSaveClick)
            it.cancelImageButton.setOnClickListener(::onCancelClick)
            it.applyImageButton.setOnClickListener(::onApplyClick)

            it.filterSelectionView.itemClickedListener = ::onFilterItemClick


            it.lodSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    // The count is one more than the progress, so progress 0 gives count 1 and
                    // progress 3 gives count 4.
                    binding.cysaTixView.setCount(progress + 1)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) = Unit
                override fun onStopTrackingTouch(seekBar: SeekBar?) = Unit
            })
        }
    }

    private fun observeViewModels() {
        filterViewModel!!.let {
            // Observers are tied to the view lifecycle, so they stop when the view is destroyed
            // even though the fragment lives on.
            val viewLifecycleOwner = viewLifecycleOwner
            it.getFilterItemStateLiveData().observe(viewLifecycleOwner, ::onFilterSelectionChanged)
            it.getMaskStateLiveData().observe(viewLifecycleOwner, ::onFilterStateChanged)
            it.getItemStateLiveData().observe(viewLifecycleOwner, ::onFilterItemUpdated)
        }
    }

    private fun onFilterSelectionChanged(filterItemState: FilterItemState) {
        binding.filterSelectionView.setFilterItemState(filterItemState)
    }

    private fun onFilterStateChanged(filterViewState: PopArtMaskState) {
        binding.cysaTixView.setFilter(filterViewState.maskItemViewState.filter)
    }

    private fun onFilterItemUpdated(filterItemViewState: PopArtItemState) {
        binding.filterSelectionView.updateItemState(filterItemViewState)
    }

    fun setOnSavedListener(onSavedListener: ((PopArtResult) -> Unit)?) {
        onSaved = onSavedListener
    }

    fun setOnCancelListener(onCancelListener: (() -> Unit)?) {
        onCancel = onCancelListener
    }

    fun setOnErrorListener(onErrorListener: ((Throwable?) -> Unit)?) {
        onError = onErrorListener
    }

    fun setMaskResultData(maskEditFragmentResultData: MaskEditFragmentResultData) {
        maskResultData = maskEditFragmentResultData
        // The bitmap is applied at once only when the view has been laid out and has no pending
        // layout; otherwise it waits for the next layout pass.
        if (binding.cysaTixView.isLaidOut && !binding.cysaTixView.isLayoutRequested) {
            binding.cysaTixView.setEditedMaskBitmap(maskEditFragmentResultData.maskBitmap)
        } else {
            binding.cysaTixView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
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
                    // The listener removes itself first, so the bitmap is applied once and not on
                    // every later layout change.
                    v.removeOnLayoutChangeListener(this)
                    binding.cysaTixView.setEditedMaskBitmap(maskEditFragmentResultData.maskBitmap)
                }
            })
        }
    }

    fun setOnApplyListener(
        onApply: ((PopArtApplyData) -> Unit)?
    ) {
        this.onApply = onApply
    }

    /**
     * Handles each mask state: Success stores and applies the mask, Failure reports to onError,
     * and every state updates the loading view.
     */
    private fun onMaskNext(maskData: HdrState) {
        if (maskData is HdrState.Success) {
            maskData.also {
                segmentationMask = it
                binding.cysaTixView.setSegmentationMask(it)

                // Re-applies a previously edited mask, for example one restored after recreation,
                // on top of the newly loaded segmentation.
                val maskBitmap = createMaskBitmap()
                if (maskBitmap != null) {
                    binding.cysaTixView.setEditedMaskBitmap(maskBitmap)
                }
            }
        } else if (maskData is HdrState.Failure) {
            onError?.invoke(maskData.throwable)
        }

        binding.also {
            it.viewModel = HdrLoadingViewState(maskData)
            it.invalidateAll()
        }
    }

    /**
     * A stream error ends the subscription, so after this no further mask states arrive.
     */
    private fun onMaskError(throwable: Throwable) {
        onError?.invoke(throwable)

        binding.also {
            it.viewModel = HdrLoadingViewState.empty()
            it.invalidateAll()
        }
    }

    // Reads the edited mask file into an ALPHA_8 bitmap of the file's size
    private fun createMaskBitmap(): Bitmap? {
        var maskBitmap: Bitmap? = null
        maskResultData?.let { data ->
            data.maskPath?.let { filePath ->
                val options = BitmapFactory.Options()
                // A bounds-only decode reads the file's dimensions without allocating pixels;
                // unreadable files leave the width at -1, which the check below rejects.
                options.inJustDecodeBounds = true
                BitmapFactory.decodeFile(filePath, options)

                val width = options.outWidth
                // A width or height that is not positive leaves the result null.
                if (width > 0) {
                    val height = options.outHeight
                    if (height > 0) {
                        maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8)
                        OpenCVLib.readBitmapFromFile(filePath, maskBitmap)
                    }
                }
            }
        }

        return maskBitmap
    }

    private fun saveBitmap() {
        // The loading state is shown before subscribing so the UI reflects the pending save
        // immediately.
        binding.saveViewState = PopArtSaveViewState(
            resultResource = Resource.loading(null)
        )
        binding.invalidateAll()

        // Results come back on the main thread, where onSaveResult and onSaveFailed update the
        // binding.
        disposables.add(
            binding.cysaTixView.resultBitmapObservable
                .flatMapObservable { resultBitmap -> toSaveObservable(resultBitmap) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::onSaveResult, ::onSaveFailed)
        )
    }

    /**
     * A failed render or a null file becomes a Resource.error emission handled by onSaveResult,
     * while an exception thrown by saveBitmapToFile reaches onSaveFailed instead.
     */
    private fun toSaveObservable(resultBitmap: Resource<Bitmap>): ObservableSource<Resource<File>> {
        return if (resultBitmap.isSuccess()) {
            val savedFile = saveBitmapToFile(resultBitmap.getData()!!)
            if (savedFile == null) {
                Observable.just(Resource.error(null, Throwable("savedFile is null")))
            } else {
                Observable.just(Resource.success(savedFile))
            }
        } else {
            Observable.just(Resource.error(null, resultBitmap.getError()!!))
        }
    }

    private fun onSaveResult(fileResource: Resource<File>) {
        binding.also {
            it.saveViewState = PopArtSaveViewState(fileResource)
            it.invalidateAll()
        }

        // On success, analytics and the media scanner run before the host gets the absolute path
        // through onSaved.
        if (fileResource.isSuccess() && fileResource.getData() != null) {
            trackFilterApplied()
            activity?.let {
                FileMediaScanner(
                    context = it.applicationContext,
                    file = fileResource.getData()!!
                )
            }
            onSaved?.invoke(
                PopArtResult(
                    fileResource.getData()!!.absolutePath
                )
            )
        } else if (fileResource.isError()) {
            onError?.invoke(fileResource.getError())
        }
    }

    private fun trackFilterApplied() {
        // Falls back to the literal "unknown" when there is no filter view model or no selected
        // id.
        val filterId = filterViewModel?.getSelectedFilterId() ?: "unknown"
        val filterUsage = binding.cysaTixView.filterType.getEventSuffix()
        PopArtAnalytics.logItemSaved(filterId, filterUsage)
    }

    private fun onSaveFailed(throwable: Throwable) {
        binding.also {
            // Resets the save state to null so the loading indicator stops after an exception.
            it.saveViewState = PopArtSaveViewState(null)
            it.invalidateAll()
        }

        onError?.invoke(throwable)
    }

    /**
     * Writes the bitmap as a JPEG at quality 90, named after the current time in milliseconds.
     * Below Android Q it writes directly under external storage; from Q on it inserts a MediaStore
     * entry under Pictures and writes through the content resolver. Returns null when there is no
     * context or the entry or stream cannot be created.
     */
    private fun saveBitmapToFile(
        bitmap: Bitmap
    ): File? {
        val savedFile: File?
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            savedFile = context?.let {
                // No separator is added around the directory string, so the full path is the
                // storage root, then the directory string, then the timestamp name.
                File(
                    "${Environment.getExternalStorageDirectory().absolutePath}" +
                            "${it.getString(R.string.directory)}${System.currentTimeMillis()}.jpg"
                )
            }

            if (savedFile != null) {
                // Creates the target directory if needed; without it, FileOutputStream would fail
                // for a missing folder.
                savedFile.parentFile?.mkdirs()

                FileOutputStream(savedFile).use { fos ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos)
                    fos.flush()
                }
            }
        } else {
            val context = context ?: return null
            val values = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, "${System.currentTimeMillis()}.jpg")
                put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            }
            val uri = context.contentResolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                values
            ) ?: return null

            val fos = context.contentResolver.openOutputStream(uri) ?: return null
            try {
                fos.use {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it)
                    it.flush()
                }
            } catch (e: IOException) {
                // Removes the MediaStore entry so a partly written image is not left behind, then
                // rethrows so the chain reports the failure.
                context.contentResolver.delete(uri, null, null)
                throw e
            }

            // If the URI cannot be mapped to a file path, this returns null and toSaveObservable
            // reports an error even though the image was stored.
            savedFile = FilePathResolver.getPath(context, uri)?.let(::File)
        }
        return savedFile
    }

    private fun onSaveClick(view: View) {
        saveBitmap()
    }

    private fun onCancelClick(view: View) {
        onCancel?.invoke()
    }

    private fun onApplyClick(view: View) {
        // Nothing to edit until the segmentation mask has loaded
        if (segmentationMask == null) {
            return
        }

        // Builds the mask-edit request from the loaded mask and the last edit result, defaulting
        // to the CLEAR brush at 0.3 with empty drawing and redo lists.
        onApply?.invoke(
            PopArtApplyData(
                maskEditFragmentRequestData = MaskEditFragmentRequestData(
                    bitmapPath = requestData?.picturePath,
                    maskPath = segmentationMask?.maskFilePath,
                    lastBrushType = maskResultData?.brushType ?: BrushType.CLEAR,
                    brushPercent = maskResultData?.brushPercent ?: 0.3f,
                    currentDrawingDataList = maskResultData?.currentDrawingDataList ?: emptyList(),
                    currentRedoDrawingDataList = maskResultData?.currentRedoDrawingDataList ?: emptyList()
                ),
                editedMaskBitmap = viewModel?.currentBitmap,
                segmentationMask = segmentationMask?.maskBitmap,
            )
        )
    }

    /**
     * Tapping the selected item cycles the view's filter type; tapping another item logs the click
     * and asks the view model to select it.
     */
    private fun onFilterItemClick(i: Int, filterItemViewState: FilterItemViewState) {
        if (filterItemViewState.isSelected) {
            binding.cysaTixView.nextFilterType()
        } else {
            PopArtAnalytics.logItemClicked(filterItemViewState.filter.id)
            filterViewModel?.selectFilter(i, filterItemViewState)
        }
    }
}
