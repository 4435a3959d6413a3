/*
 * Shows a bitmap for cropping and turns the chosen rectangle into a saved result. The host creates
 * it with newInstance and sets the bitmap and listeners as plain fields. onViewCreated reads the
 * request options and wires the crop view and the ratio list to the view model, which keeps the
 * ratio and rectangle when the view is recreated. Flip and rotate replace the bitmap, and
 * applyCrop cuts it, saves off the main thread and reports through the listeners.
 */
package aspectratio.viewmodel

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.crop2.CropBitmapSaver
import com.elvalia.aspectratiorecyclerviewlib.aspectratio.AspectRatioRecyclerView
import com.elvalia.aspectratiorecyclerviewlib.aspectratio.model.AspectRatio
import com.elvalia.croppylib.R
import com.elvalia.croppylib.cropview.CropView
import com.elvalia.croppylib.data.CropRequest
import com.elvalia.croppylib.data.ModifyState
import cropdata.CropRequest2
import cropdata.CropResult
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlin.math.roundToInt

/**
 * Crop screen: the bitmap with a crop rectangle, the aspect ratio list and, when the request asks
 * for them, flip and rotate buttons. Apply cuts the rectangle out, saves it to the cache and hands
 * the CropResult to the result listener.
 */
class CropFragment : Fragment(R.layout.fragment_crop) {

    private val viewModel: AspectRatioViewModel by viewModels()
    private val disposables = CompositeDisposable()
    private var bitmap: Bitmap? = null
    /**
     * Set by flip or rotate and reset by setBitmap; once it is true the result counts as MODIFIED
     * even if the whole image stays inside the rectangle.
     */
    private var isTransformed = false
    /**
     * Null while there is no view, so setters called before onViewCreated or after onDestroyView
     * only store their values.
     */
    private var cropView: CropView? = null
    private var backPressedCallback: OnBackPressedCallback? = null

    private var onCropResult: ((CropResult) -> Unit)? = null
    private var onCropCancel: (() -> Unit)? = null
    private var onCropClose: (() -> Unit)? = null
    private var onFailure: ((Throwable) -> Unit)? = null

    /**
     * Before the view exists only the field is set, and onViewCreated later passes it to the crop
     * view.
     */
    fun setBitmap(bitmap: Bitmap?) {
        this.bitmap = bitmap
        isTransformed = false
        cropView?.setBitmap(bitmap)
    }

    fun setOnCropResultListener(onCropResult: ((CropResult) -> Unit)?) {
        this.onCropResult = onCropResult
    }

    fun setOnCropCancelListener(onCropCancel: (() -> Unit)?) {
        this.onCropCancel = onCropCancel
    }

    /**
     * Set, it takes the back press while the crop screen is shown.
     */
    fun setOnCropCloseListener(onCropClose: (() -> Unit)?) {
        this.onCropClose = onCropClose
        // Before onViewCreated the callback is still null, so its enabled state is taken from
        // onCropClose when the callback is added.
        backPressedCallback?.isEnabled = onCropClose != null
    }

    fun setOnFailure(onFailure: ((Throwable) -> Unit)?) {
        this.onFailure = onFailure
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument, or one of another type, falls back to a default CropRequest.
        val cropRequest = arguments?.getSerializable(KEY_CROP_REQUEST) as? CropRequest ?: CropRequest()

        val cropView = view.findViewById<CropView>(R.id.cropView)
        this.cropView = cropView
        cropView.setBitmap(bitmap)
        cropView.setAspectRatio(viewModel.getAspectRatio())
        viewModel.getState().value?.cropRect?.let { cropView.setCropRect(it) }
        cropView.setOnCropRectChangedListener { viewModel.setCropRect(it) }

        val ratioList = view.findViewById<AspectRatioRecyclerView>(R.id.aspectRatioRecyclerView)
        ratioList.setAspectRatios(
            if (cropRequest.isFixedAspectRatioEnabled) cropRequest.visibleRatios else listOf(AspectRatio.ASPECT_FREE)
        )
        ratioList.setSelectedAspectRatio(viewModel.getAspectRatio())
        ratioList.visibility =
            if (cropRequest.showRatio || cropRequest.showAspectOnLoad) View.VISIBLE else View.GONE
        ratioList.setItemSelectedListener {
            viewModel.setAspectRatio(it.aspectRatioItem.aspectRatio)
            cropView.setAspectRatio(it.aspectRatioItem.aspectRatio)
        }

        view.findViewById<TextView>(R.id.buttonCropFlip).apply {
            visibility = if (cropRequest.isFlipEnabled) View.VISIBLE else View.GONE
            setOnClickListener { transformBitmap(Matrix().apply { setScale(-1f, 1f) }) }
        }
        view.findViewById<TextView>(R.id.buttonCropRotate).apply {
            visibility = if (cropRequest.isTransformationEnabled) View.VISIBLE else View.GONE
            // Each tap rotates the current bitmap by a further 90 degrees, which swaps its width
            // and height.
            setOnClickListener { transformBitmap(Matrix().apply { setRotate(90f) }) }
        }
        view.findViewById<TextView>(R.id.buttonCropApply).apply {
            setText(if (cropRequest.showSaveButton) R.string.crop_save else R.string.crop_apply)
            setOnClickListener { applyCrop(this) }
        }
        view.findViewById<TextView>(R.id.buttonCropCancel).setOnClickListener {
            onCropCancel?.invoke()
        }

        // Tied to the view lifecycle, so it is removed with the view. It starts disabled when
        // there is no close listener, which leaves the back press to other handlers.
        backPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, onCropClose != null) {
            onCropClose?.invoke()
        }
    }

    override fun onDestroyView() {
        cropView = null
        backPressedCallback = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Cleared only when the fragment itself is destroyed, so a save still running when the
        // view goes away keeps going until then.
        disposables.clear()
        super.onDestroy()
    }

    private fun transformBitmap(matrix: Matrix) {
        val source = bitmap ?: return
        bitmap = Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
        isTransformed = true
        cropView?.setBitmap(bitmap)
    }

    private fun applyCrop(applyButton: TextView) {
        val source = bitmap
        // Without a view the rectangle is empty, and cropBitmap clamps it to a 1x1 crop at the
        // top-left corner.
        val cropRect = cropView?.getCropRect() ?: RectF()
        val croppedBitmap = source?.let { cropBitmap(it, cropRect) }
        // UNMODIFIED needs no flip or rotate and a rectangle that rounds to the full size. For a
        // 1000x800 bitmap, a 1000x800 rectangle stays UNMODIFIED, while a width of 999.4 rounds to
        // 999 and gives MODIFIED.
        val modifyState = if (!isTransformed && source != null &&
            cropRect.width().roundToInt() >= source.width && cropRect.height().roundToInt() >= source.height
        ) ModifyState.UNMODIFIED else ModifyState.MODIFIED

        // No second save while one is running.
        applyButton.isEnabled = false
        disposables.add(
            CropBitmapSaver(requireContext())
                .saveCroppedData(CropRequest2(croppedBitmap, viewModel.getAspectRatio(), cropRect), true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { resource ->
                    if (resource.isSuccess()) {
                        // The state worked out before saving is written into the result, and on
                        // success the button stays disabled.
                        resource.getData()?.let { onCropResult?.invoke(it.copy(modifyState = modifyState)) }
                    } else if (resource.isError()) {
                        applyButton.isEnabled = true
                        // An error resource that carries no throwable is still reported, as an
                        // IllegalStateException.
                        onFailure?.invoke(resource.getError() ?: IllegalStateException("Crop failed"))
                    }
                }
        )
    }

    /**
     * Clamps the rectangle into the bitmap so that createBitmap never gets an out-of-range area.
     * On a 100x100 source, left -5.4, top 90, width 30 and height 20 give left 0, top 90, width 30
     * and height 10.
     */
    private fun cropBitmap(source: Bitmap, cropRect: RectF): Bitmap {
        val left = cropRect.left.roundToInt().coerceIn(0, source.width - 1)
        val top = cropRect.top.roundToInt().coerceIn(0, source.height - 1)
        val width = cropRect.width().roundToInt().coerceIn(1, source.width - left)
        val height = cropRect.height().roundToInt().coerceIn(1, source.height - top)
        return Bitmap.createBitmap(source, left, top, width, height)
    }

    companion object {
        private const val KEY_CROP_REQUEST = "KEY_CROP_REQUEST"

        fun newInstance(cropRequest: CropRequest): CropFragment {
            return CropFragment().apply {
                // Only the request goes into arguments; the bitmap and listeners are plain fields
                // and must be set again on a recreated fragment.
                arguments = Bundle().apply { putSerializable(KEY_CROP_REQUEST, cropRequest) }
            }
        }
    }
}
