/*
 * Shows the duotone edit screen and reports to the host through four optional listener callbacks.
 * onViewCreated wires the buttons and builds both view models, with the list model taking the
 * first model's HDR loader. It then subscribes to that loader's results and to the list's
 * LiveData. Loader and item results fill completedHdrResult, which mask editing needs. An applied
 * mask edit is kept in maskEditResultData and set on the view again whenever a new segmentation
 * arrives. Saving takes the view's result bitmap, writes it as a JPEG and hands the file path to
 * the host.
 */
package com.elvalia.duotonelib.ui

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.mediascan.FileMediaScanner
import com.elvalia.deeplinklib.model.DeepLinkResult
import com.elvalia.duotonelib.R
import com.elvalia.duotonelib.ui.selection.ItemSelectionView
import com.elvalia.duotonelib.ui.view.DuoToneView
import com.elvalia.maskeditlib.ui.MaskEditFragmentRequestData
import com.elvalia.maskeditlib.ui.MaskEditFragmentResultData
import com.elvalia.maskeditlib.ui.view.data.BrushType
import event.SelectedItemChangedEvent
import hdr.HdrResult
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import selection.SelectedItemState
import selection.SelectionState
import java.io.File
import java.io.FileOutputStream

/**
 * The duotone screen: the person of the photo in the selected item's two colours over its
 * background, the item list, flip, mask edit and save. The host gets the saved file to share.
 */
class DuoToneFragment : Fragment() {

    companion object {
        private const val KEY_REQUEST_DATA = "KEY_REQUEST_DATA"
        /**
         * Bundle key for maskFileKey, so a recreated fragment keeps its first key instead of
         * making a new timestamp one.
         */
        private const val KEY_MASK_BITMAP_FILE_KEY = "KEY_MASK_BITMAP_FILE_KEY"

        /**
         * A null deepLinkData gives a null itemId, and imageUri and fileBoxKey are always null
         * here, so the image is opened by filePath alone.
         */
        fun newInstance(
            deepLinkData: DeepLinkResult.DuotoneDeepLinkData?,
            filePath: String,
            maxSize: Int
        ): DuoToneFragment {
            // The photo comes as a file already scaled by the caller, so maxSize is not needed
            // for decoding here.
            return DuoToneFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(
                        KEY_REQUEST_DATA,
                        DuoToneRequestData(
                            itemId = deepLinkData?.itemId,
                            imagePath = filePath,
                            imageUri = null,
                            fileBoxKey = null
                        )
                    )
                }
            }
        }
    }

    /**
     * Each callback is nullable and called with a safe call, so an event for an unset callback is
     * dropped.
     */
    private var onImageShareResult: ((ImageShareResult) -> Unit)? = null
    private var onBackRequested: (() -> Unit)? = null
    private var onMaskEditRequested: ((MaskEditRequest) -> Unit)? = null
    /**
     * Besides mask edit, this also receives HDR loader errors and save failures.
     */
    private var onMaskEditFailed: ((Throwable?) -> Unit)? = null

    /**
     * Read from the arguments in onCreate; null when the fragment has no arguments.
     */
    private var requestData: DuoToneRequestData? = null
    /**
     * Starts as a timestamp key and is replaced in onCreate by the saved value after recreation.
     * It is passed to viewModel.setRequestData and saved in onSaveInstanceState.
     */
    private var maskFileKey: String = "duotone_${System.currentTimeMillis()}"

    private lateinit var viewModel: DuoToneViewModel
    private lateinit var listViewModel: DuoToneListViewModel

    private lateinit var duoToneView: DuoToneView
    private lateinit var itemSelectionView: ItemSelectionView
    private lateinit var progressBar: ProgressBar

    /**
     * Holds the last finished segmentation, from the loader or from the selected item. It is
     * compared by identity in setCompletedHdrResult to skip repeats. While it is null,
     * requestMaskEdit does nothing.
     */
    private var completedHdrResult: HdrResult.AdjustChangedState? = null
    /**
     * The latest applied mask edit. Its mask, brush and drawing stacks take precedence over the
     * segmentation in requestMaskEdit.
     */
    private var maskEditResultData: MaskEditFragmentResultData? = null

    /**
     * Disposed in onDestroyView so that loader results stop reaching views that no longer exist.
     */
    private var loaderDisposable: io.reactivex.rxjava3.disposables.Disposable? = null
    /**
     * save() disposes the previous subscription first, so only the latest save reports a result.
     */
    private var saveDisposable: Disposable? = null

    fun setOnImageShareResult(listener: ((ImageShareResult) -> Unit)?) {
        onImageShareResult = listener
    }

    fun setOnBackRequested(listener: (() -> Unit)?) {
        onBackRequested = listener
    }

    fun setOnMaskEditRequested(listener: ((MaskEditRequest) -> Unit)?) {
        onMaskEditRequested = listener
    }

    fun setOnMaskEditFailed(listener: ((Throwable?) -> Unit)?) {
        onMaskEditFailed = listener
    }

    /**
     * The edited mask replaces the segmented one; the duotone layer is drawn inside it.
     */
    fun applyMaskEditResult(maskEditResultData: MaskEditFragmentResultData) {
        // duoToneView is lateinit, so this must run after onViewCreated. The result is stored
        // first so that later segmentations can reapply it.
        this.maskEditResultData = maskEditResultData
        duoToneView.setEditedSegmentedBitmap(maskEditResultData.maskBitmap)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestData = arguments?.getParcelable(KEY_REQUEST_DATA)
        // A saved key takes precedence over the fresh timestamp key, so the view model keeps
        // getting the same key after recreation.
        maskFileKey = savedInstanceState?.getString(KEY_MASK_BITMAP_FILE_KEY) ?: maskFileKey
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_duo_tone, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        duoToneView = view.findViewById(R.id.duoToneView)
        itemSelectionView = view.findViewById(R.id.itemSelectionView)
        progressBar = view.findViewById(R.id.progressBar)

        view.findViewById<View>(R.id.buttonBack).setOnClickListener { onBackRequested?.invoke() }
        view.findViewById<View>(R.id.buttonFlip).setOnClickListener { duoToneView.toggleFlip() }
        view.findViewById<View>(R.id.buttonMaskEdit).setOnClickListener { requestMaskEdit() }
        view.findViewById<View>(R.id.buttonSave).setOnClickListener { save() }

        val application = requireActivity().application
        // The list model is built from viewModel's loader, so viewModel must be obtained first;
        // both models are scoped to this fragment.
        viewModel = ViewModelProvider(this).get(DuoToneViewModel::class.java)
        listViewModel = ViewModelProvider(
            this,
            DuoToneViewModelFactory(application, requestData, viewModel.getHdrLoader())
        ).get(DuoToneListViewModel::class.java)

        // A kept view model already holds the image; a new one loads it and starts segmentation.
        if (viewModel.getResultBitmap() == null) {
            viewModel.setRequestData(requestData, maskFileKey)
        }

        // Results are delivered on the main thread because onHdrResult changes views.
        loaderDisposable = viewModel.getHdrLoader()
            .loadResults()
            .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(::onHdrResult)

        // A click sends analytics and then lets the list model select the item; the view changes
        // through the LiveData observed below.
        itemSelectionView.addItemClickListener { index, itemViewState ->
            DuoToneAnalytics.sendItemClicked(itemViewState.model.id)
            listViewModel.selectItem(index, itemViewState)
        }
        // The observers use viewLifecycleOwner, so they stop with the view rather than with the
        // fragment.
        listViewModel.getItemsLiveData().observe(viewLifecycleOwner) { itemSelectionView.setMaskViewState(it) }
        listViewModel.getSelectionLiveData().observe(viewLifecycleOwner, ::onSelectionChanged)
        listViewModel.getSelectedItemLiveData().observe(viewLifecycleOwner, ::onSelectedItemLoaded)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(KEY_MASK_BITMAP_FILE_KEY, maskFileKey)
        super.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        loaderDisposable?.dispose()
        saveDisposable?.dispose()
        super.onDestroyView()
    }

    private fun onHdrResult(hdrResult: HdrResult) {
        // The result here is never null, so the bar shows only for Loading and any other result
        // hides it.
        progressBar.visibility = if (HdrLoadingViewState(hdrResult).isLoading()) View.VISIBLE else View.GONE
        // Only completed and error results change state; every other kind only updates the
        // progress bar.
        when (hdrResult) {
            is HdrResult.AdjustChangedState -> setCompletedHdrResult(hdrResult)
            is HdrResult.Error -> onMaskEditFailed?.invoke(hdrResult.throwable)
            else -> Unit
        }
    }

    /**
     * Set once per segmentation; an edited mask stays on top of it.
     */
    private fun setCompletedHdrResult(hdrResult: HdrResult.AdjustChangedState) {
        // The identity check skips a result that was already applied, whether it came from the
        // loader stream or from onSelectedItemLoaded.
        if (hdrResult === completedHdrResult) return
        completedHdrResult = hdrResult
        duoToneView.setCompletedHdrResult(hdrResult)
        maskEditResultData?.maskBitmap?.let { duoToneView.setEditedSegmentedBitmap(it) }
    }

    private fun onSelectionChanged(selectionState: SelectionState) {
        // For an out-of-range index, such as -1 or the list size, getOrNull returns null and no
        // event is sent.
        val item = selectionState.itemsViewState.itemViewStateList.getOrNull(selectionState.newSelectedIndex) ?: return
        itemSelectionView.onSelectedItemChanged(
            SelectedItemChangedEvent(
                item = item,
                position = selectionState.newSelectedIndex,
                selected = true,
                shouldScroll = selectionState.forceRepeat
            )
        )
    }

    private fun onSelectedItemLoaded(selectedItemState: SelectedItemState) {
        // itemState may be null, and it is still passed to the view.
        val itemState = selectedItemState.itemViewState.imageResult
        // The view needs the fitted result before the item, for the background's geometry.
        (itemState?.hdrResult as? HdrResult.AdjustChangedState)?.let(::setCompletedHdrResult)
        duoToneView.setItemLoadResult(itemState)
    }

    private fun requestMaskEdit() {
        // Without a finished segmentation there is no mask to edit, so the tap is ignored.
        val hdrResult = completedHdrResult ?: return
        // Each field prefers the previous edit, so reopening the editor resumes its mask, brush
        // and undo/redo stacks. On a first edit the fields fall back to the segmentation's mask
        // file and bitmap, the CLEAR brush at 0.3 and empty stacks.
        onMaskEditRequested?.invoke(
            MaskEditRequest(
                requestData = MaskEditFragmentRequestData(
                    bitmapPath = requestData?.imagePath,
                    maskPath = maskEditResultData?.maskPath ?: hdrResult.maskFilePath,
                    lastBrushType = maskEditResultData?.brushType ?: BrushType.CLEAR,
                    brushPercent = maskEditResultData?.brushPercent ?: 0.3f,
                    currentDrawingDataList = maskEditResultData?.currentDrawingDataList ?: emptyList(),
                    currentRedoDrawingDataList = maskEditResultData?.currentRedoDrawingDataList ?: emptyList()
                ),
                sourceBitmap = viewModel.getResultBitmap(),
                maskBitmap = maskEditResultData?.maskBitmap ?: hdrResult.segmented
            )
        )
    }

    private fun save() {
        // Disposes any earlier save, so that save no longer reports to onSaved or onSaveFailed.
        saveDisposable?.dispose()
        progressBar.visibility = View.VISIBLE
        // Because of observeOn, onSaved and onSaveFailed run on the main thread, where they change
        // the progress bar.
        saveDisposable = duoToneView.getResultBitmapObservable()
            .map { resource ->
                if (!resource.isSuccess()) throw resource.getError() ?: IllegalStateException("No result bitmap")
                // A successful resource with null data throws here and also ends in onSaveFailed.
                saveBitmapToFile(resource.getData()!!)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::onSaved) { onSaveFailed(it) }
    }

    /**
     * JPEG quality 90 in the app's pictures folder, which needs no storage permission.
     */
    private fun saveBitmapToFile(bitmap: Bitmap): File {
        // getExternalFilesDir returns null when external storage is unavailable, and then internal
        // filesDir is used.
        val directory = requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            ?: requireContext().filesDir
        val file = File(directory, "duotone_${System.currentTimeMillis()}.jpg")
        // use closes the stream even if compress throws, and that exception reaches onSaveFailed.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return file
    }

    private fun onSaved(file: File) {
        progressBar.visibility = View.GONE
        // Reports "unknown" when no item id is selected.
        DuoToneAnalytics.sendItemSaved(listViewModel.selectedItemId ?: "unknown")
        FileMediaScanner(requireContext().applicationContext, file)
        // The host gets the absolute path of the written file.
        onImageShareResult?.invoke(ImageShareResult(file.absolutePath))
    }

    private fun onSaveFailed(throwable: Throwable) {
        progressBar.visibility = View.GONE
        onMaskEditFailed?.invoke(throwable)
    }
}
