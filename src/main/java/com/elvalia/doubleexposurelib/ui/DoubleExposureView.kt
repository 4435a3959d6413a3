/*
 * Composes a layered picture from three bitmaps and lets the user pan, zoom, crop and position an
 * overlay. Drawing fills white, then draws `segmentedBitmap` into a layer bounded by `displayRect`
 * and paints `hdrBitmap` over it with SRC_IN, so it shows only where the layer already has pixels.
 * The mask bitmap is then screened on top through `maskMatrix`. Touch events go to `touchHandler`,
 * which picks handlers by `focusType` and calls back `onScroll`/`onScale` (whole-view
 * `transformMatrix`) or the `onMask*` methods (`maskMatrix`). `setCropRect` builds
 * `inverseCropMatrix` so the crop area fills the view, and `drawLayers` renders the same stack
 * offscreen for export.
 */
package com.elvalia.doubleexposurelib.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.os.Parcelable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import androidx.core.content.ContextCompat
import bt.ColorMatrixHelper
import app.gesture.FilterUiState
import app.gesture.ItemSketchColorBinding
import app.gesture.TextEditorBinding
import app.hdr.MaskState
import app.mask2.MaskBitmapResult
import app.mask2.MaskLoaderRouter
import ct.MatrixAnimator
import app.matrix.area
import app.resource.Resource
import mf.ConsumerHelper
import com.elvalia.android_core.data.Status
import com.elvalia.doubleexposurelib.R
import com.elvalia.doubleexposurelib.gesture.TouchFocusType
import evnotra.MaskResult
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

@SuppressLint("ClickableViewAccessibility")
class DoubleExposureView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr),
    TextEditorBinding.GestureListener,
    FilterUiState.AdjustChangedState {

    /**
     * Built with this view; `onTouchEvent` asks it for move, scale and rotate handlers keyed by
     * `focusType`.
     */
    private val touchHandler = ItemSketchColorBinding(this)
    private val maskLoader = MaskLoaderRouter(context)

    /**
     * Holds the two alternative bitmaps that `hdrBitmap` switches between.
     */
    private var hdrResult: MaskResult.MaskSuccess? = null
    private var segmentedBitmap: Bitmap? = null
    private var hdrBitmap: Bitmap? = null
    private var maskBitmap: Bitmap? = null

    /**
     * Created once by `getSourceBitmap`, sized from the rects at that first call, and then reused
     * and redrawn on later calls.
     */
    private var sourceCanvas: Canvas? = null
    private var resultBitmap: Bitmap? = null

    /**
     * The in-flight mask load. The last state and values are kept so a load cut off by detaching
     * can be restarted on reattach.
     */
    private var maskDisposable: Disposable? = null
    private var lastMaskState: MaskState? = null
    private var lastMaskValues: FloatArray? = null
    private var maskLoadInterrupted = false
    /**
     * Its parity chooses the bitmap in `toggleHdrBitmap`; `resetHdrBitmap` sets it back to 0.
     */
    private var modeCounter: Int = 0

    /**
     * Bounds of the HDR bitmap in its own pixels.
     */
    private var bitmapRect = RectF()

    /**
     * Where the fitted bitmap lies in view coordinates before any crop or user transform; the mask
     * and crop rects live in this same space.
     */
    private val displayRect = RectF()
    /**
     * MASK or IMAGE. A tap flips it, and it chooses which touch handlers run and whether the mask
     * border is drawn.
     */
    private var focusType = TouchFocusType.MASK
    private var cropInitialized = false
    /**
     * Crop restored from saved state. It is applied only once, on the first
     * `setHdrResultCompleted`, guarded by `cropInitialized`.
     */
    private val savedCropRect = RectF()

    /**
     * SRC_IN keeps the HDR pixels only where the layer already holds the segmented bitmap's alpha.
     */
    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isFilterBitmap = true
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    }

    /**
     * Maps mask bitmap pixels into display space. `maskRect` is the mask's own pixel bounds, drawn
     * as a border through this matrix.
     */
    private val maskMatrix = Matrix()
    private val maskRect = RectF()
    private val maskMatrixValues = FloatArray(9)

    /**
     * SCREEN over the opaque white background yields white, so the mask shows only over the
     * layered image.
     */
    private val resultPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isFilterBitmap = true
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SCREEN)
    }

    private val segmentPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        strokeWidth = 5f
        color = ContextCompat.getColor(context, R.color.color_stroke)
        style = Paint.Style.STROKE
    }

    private var viewRect = RectF()

    /**
     * Maps HDR bitmap pixels to `displayRect`, as a uniform scale plus centering.
     */
    private val segmentMatrix = Matrix()

    /**
     * Crop area in display space, used as the clip. `croppedRect` is the same area in bitmap
     * pixels.
     */
    private val cropRect = RectF()
    /**
     * Maps display space so that `cropRect` fills the view. It is identity after `fitImage`.
     */
    private val inverseCropMatrix = Matrix()

    private val croppedRect = RectF()

    companion object {
        // The first pair clamps a single scale event; the other pair bounds the accumulated zoom
        // in `onScale`.
        private const val MIN_SCALE_FACTOR = 0.1f
        private const val MAX_SCALE_FACTOR = 5f
        private const val MIN_SCALE_FACTOR_AFTER_ANIMATION = 0.5f
        private const val MAX_SCALE_FACTOR_BEFORE_ANIMATION = 5f
    }

    init {
        val filterValue = -100f
        val filter = ColorMatrix()
        // Passes -100 as the saturation value to the helper, and the resulting matrix becomes the
        // HDR paint's color filter.
        ColorMatrixHelper.setSaturation(filter, filterValue)
        maskPaint.colorFilter = ColorMatrixColorFilter(filter)
    }

    /**
     * Returns null until both crop rects have size. `setCropRect` refuses zero sizes too.
     */
    private fun getResult(): Bitmap? {
        if (croppedRect.width() == 0f || croppedRect.height() == 0f) {
            return null
        }
        if (cropRect.width() == 0f || cropRect.height() == 0f) {
            return null
        }

        // `cropRect` is `croppedRect` mapped by the uniform `segmentMatrix`, so both ratios match.
        // For example, a 1000x500 crop shown as 400x200 gives 2.5.
        val resultBitmapRatio =
            min(croppedRect.width() / cropRect.width(), croppedRect.height() / cropRect.height())

        val canvas = Canvas()
        val bitmap = Bitmap.createBitmap(
            croppedRect.width().toInt(),
            croppedRect.height().toInt(),
            Bitmap.Config.ARGB_8888
        )
        canvas.setBitmap(bitmap)
        // Moves the crop's top-left corner to the origin, then scales display units back to
        // pixels. The user transform is not applied, so the export ignores on-screen zoom.
        val matrix = Matrix().apply {
            preTranslate(-cropRect.left, -cropRect.top)
            postScale(resultBitmapRatio, resultBitmapRatio)
        }
        canvas.concat(matrix)

        drawLayers(canvas)
        return bitmap
    }

    /**
     * Call this function to fit your mask layer to the view.
     * */
    fun fitMask() {
        val maskBitmap = maskBitmap ?: return

        maskRect.left = 0f
        maskRect.top = 0f
        maskRect.right = maskBitmap.width.toFloat()
        maskRect.bottom = maskBitmap.height.toFloat()
        // Uses max, so the mask covers `displayRect`. For example, with display 1000x800 and mask
        // 500x500, the scales are 2 and 1.6, so 2 is used and the mask becomes 1000x1000. If
        // `displayRect` is still empty, the scale is 0.
        val scaleX = displayRect.width() / maskRect.width()
        val scaleY = displayRect.height() / maskRect.height()
        val scaleRatio = max(scaleX, scaleY)

        val transformedMaskWidth = maskRect.width() * scaleRatio
        val transformedMaskHeight = maskRect.height() * scaleRatio

        // Centers on `viewRect`. `fitImage` centers `displayRect` there as well, so both centers
        // coincide.
        val transformMaskCenterX = (viewRect.width() - transformedMaskWidth) / 2f
        val transformMaskCenterY = (viewRect.height() - transformedMaskHeight) / 2f

        maskMatrix.setScale(scaleRatio, scaleRatio)
        maskMatrix.postTranslate(transformMaskCenterX, transformMaskCenterY)

        invalidate()
    }

    /**
     * Call this function to fit your item to the view.
     * */
    fun fitImage() {
        val sourceBitmap = hdrBitmap ?: return

        bitmapRect.set(0f, 0f, sourceBitmap.width.toFloat(), sourceBitmap.height.toFloat())

        // Refitting resets the crop to the whole bitmap and makes `inverseCropMatrix` identity,
        // but `transformMatrix` is left unchanged.
        croppedRect.set(bitmapRect)

        val scaleX = viewRect.width() / bitmapRect.width()
        val scaleY = viewRect.height() / bitmapRect.height()
        // Uses min to fit inside the view. For example, with view 1080x1920 and bitmap 2000x1000,
        // the scales are 0.54 and 1.92, so 0.54 gives 1080x540 with a vertical offset of 690.
        val scaleRatio = min(scaleX, scaleY)

        val transformedBitmapWidth = bitmapRect.width() * scaleRatio
        val transformedBitmapHeight = bitmapRect.height() * scaleRatio

        val transformedBitmapCenterX = (viewRect.width() - transformedBitmapWidth) / 2f
        val transformedBitmapCenterY = (viewRect.height() - transformedBitmapHeight) / 2f

        segmentMatrix.setScale(scaleRatio, scaleRatio)
        segmentMatrix.postTranslate(transformedBitmapCenterX, transformedBitmapCenterY)

        segmentMatrix.mapRect(displayRect, bitmapRect)
        cropRect.set(displayRect)
        inverseCropMatrix.reset()

        invalidate()
    }

    val isShowingHdrOriginal: Boolean
        get() = hdrBitmap == hdrResult?.thresholdAppliedBitmap

    /**
     * Only SUCCESS is acted on, and `setMaskLoadResult` already filters for successes. Any saved
     * matrix values replace the freshly fitted placement.
     */
    fun handleMaskResult(result: Resource<MaskBitmapResult>, maskValues: FloatArray?) {
        when (result.getStatus()) {
            Status.SUCCESS -> {
                resetHdrBitmap()

                maskBitmap = result.getData()?.maskBitmapItem?.bitmap
                fitMask()
                focusType = TouchFocusType.MASK
                invalidate()
                if (maskValues != null) {
                    maskMatrix.setValues(maskValues)
                    invalidate()
                }
            }
            else -> {

            }
        }
    }

    fun resetHdrBitmap() {
        modeCounter = 0
        hdrBitmap = hdrResult?.hdrAppliedBitmap
    }

    private val tapListener = object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(event: MotionEvent): Boolean {
            // A single tap switches which layer the gestures move.
            focusType = when (focusType) {
                TouchFocusType.MASK -> TouchFocusType.IMAGE
                TouchFocusType.IMAGE -> TouchFocusType.MASK
            }
            invalidate()
            return true
        }
    }

    private val gestureDetector = GestureDetector(context, tapListener)
    private val transformMatrix = Matrix()
    private val matrixValues = FloatArray(9)

    override fun onScale(detector: ScaleGestureDetector) {
        // Maps the gesture focus back through the current transform, so that scaling around it
        // keeps the content under the fingers still.
        inverseFocusMatrix.reset()
        transformMatrix.invert(inverseFocusMatrix)

        focusPoint[0] = detector.focusX
        focusPoint[1] = detector.focusY
        inverseFocusMatrix.mapPoints(focusPoint)

        val newScaleFactor =
            Math.max(MIN_SCALE_FACTOR, Math.min(detector.scaleFactor, MAX_SCALE_FACTOR))
        transformMatrix.preScale(
            newScaleFactor,
            newScaleFactor,
            focusPoint[0], focusPoint[1]
        )

        transformMatrix.getValues(matrixValues)
        // Reads the accumulated scale as the length of the first column, so it stays correct after
        // rotation.
        val curScaleFactor =
            sqrt(matrixValues[Matrix.MSCALE_X] * matrixValues[Matrix.MSCALE_X] + matrixValues[Matrix.MSKEW_Y].toDouble() * matrixValues[Matrix.MSKEW_Y].toDouble()).toFloat()
        // Pulls the zoom back into the 0.5 to 5 range around the same point. For example, an
        // accumulated scale of 0.4 gives a `scaleBack` of 1.25.
        if (curScaleFactor < MIN_SCALE_FACTOR_AFTER_ANIMATION) {
            val scaleBack =
                MIN_SCALE_FACTOR_AFTER_ANIMATION / curScaleFactor
            transformMatrix.preScale(
                scaleBack,
                scaleBack,
                focusPoint[0], focusPoint[1]
            )
        } else if (curScaleFactor > MAX_SCALE_FACTOR_BEFORE_ANIMATION) {
            val scaleBack =
                MAX_SCALE_FACTOR_BEFORE_ANIMATION / curScaleFactor
            transformMatrix.preScale(
                scaleBack,
                scaleBack,
                focusPoint[0], focusPoint[1]
            )
        }

        invalidate()
    }

    override fun onScroll(distanceX: Float, distanceY: Float) {
        // Moves the content opposite to the reported distance, in screen coordinates.
        transformMatrix.postTranslate(-distanceX, -distanceY)
        invalidate()
    }

    override fun onGestureEnd() {
        // `scaledRect` is the crop frame on screen without user zoom; `transformedRect` is where
        // that frame currently sits.
        inverseCropMatrix.mapRect(scaledRect, cropRect)
        transformMatrix.mapRect(transformedRect, scaledRect)

        tempMatrix2.reset()

        // If zoomed to no larger than the frame, the view returns to identity. Because
        // `tempMatrix2` is reset, that is the target.
        if (transformedRect.area() <= scaledRect.area()) {
            MatrixAnimator.animate(transformMatrix, tempMatrix2) {
                invalidate()
            }
        } else if (transformedRect.width() >= viewRect.width() && transformedRect.height() >= viewRect.height()) {
            var dx = 0f
            var dy = 0f

            if (transformedRect.right < viewRect.right) {
                dx = viewRect.right - transformedRect.right
            } else if (transformedRect.left > viewRect.left) {
                dx = viewRect.left - transformedRect.left
            }

            if (transformedRect.bottom < viewRect.bottom) {
                dy = viewRect.bottom - transformedRect.bottom
            } else if (transformedRect.top > viewRect.top) {
                dy = viewRect.top - transformedRect.top
            }

            tempMatrix2.set(transformMatrix)
            tempMatrix2.postTranslate(dx, dy)
            MatrixAnimator.animate(transformMatrix, tempMatrix2) {
                invalidate()
            }
        } else if (transformedRect.area() > scaledRect.area()) {
            tempMatrix2.set(transformMatrix)
            tempMatrix2.postTranslate(
                -transformedRect.centerX() + scaledRect.centerX(),
                -transformedRect.centerY() + scaledRect.centerY()
            )
            MatrixAnimator.animate(transformMatrix, tempMatrix2) {
                invalidate()
            }
        }
    }

    private val inverseMatrix = Matrix()
    private val tempMatrix = Matrix()

    override fun onMaskScroll(distanceX: Float, distanceY: Float) {
        inverseCropMatrix.invert(inverseMatrix)
        transformMatrix.invert(tempMatrix)
        tempMatrix.preConcat(inverseMatrix)
        // Converts a screen drag into display-space units through both inverses. `mapRadius` gives
        // the size, and `signum` restores the direction. At a total zoom of 2, a 40 px drag moves
        // the mask 20 units.
        val dx = tempMatrix.mapRadius(distanceX) * Math.signum(distanceX)
        val dy = tempMatrix.mapRadius(distanceY) * Math.signum(distanceY)

        maskMatrix.postTranslate(-dx, -dy)
        invalidate()
    }

    override fun onMaskRotate(angle: Float) {
        // Rotates about the mask's center as currently placed in display space.
        val focusPoint = floatArrayOf(maskRect.centerX(), maskRect.centerY())
        maskMatrix.mapPoints(focusPoint)
        maskMatrix.postRotate(angle, focusPoint[0], focusPoint[1])
        invalidate()
    }

    override fun onMaskScale(detector: ScaleGestureDetector) {
        inverseFocusMatrix.reset()
        // Builds the full mask-to-screen chain, then inverts it to find the focus in mask pixels.
        // `preScale` there pins that point. Unlike `onScale`, this has no clamping.
        tempMatrix.set(maskMatrix)
        tempMatrix.postConcat(inverseCropMatrix)
        tempMatrix.postConcat(transformMatrix)
        tempMatrix.invert(inverseFocusMatrix)

        focusPoint[0] = detector.focusX
        focusPoint[1] = detector.focusY
        inverseFocusMatrix.mapPoints(focusPoint)

        maskMatrix.preScale(
            detector.scaleFactor,
            detector.scaleFactor,
            focusPoint[0], focusPoint[1]
        )

        invalidate()
    }

    /**
     * Returns the internal instance, so changes made by callers alter the view's crop.
     */
    fun getCroppedRect(): RectF {
        return croppedRect
    }

    /**
     * The same array is overwritten on every call.
     */
    fun getMaskMatrixValues(): FloatArray {
        maskMatrix.getValues(maskMatrixValues)
        return maskMatrixValues
    }

    /**
     * `getResult` runs at subscription time on the subscribing thread. A missing result is emitted
     * as an error `Resource` through `onSuccess`, not through `onError`.
     */
    fun getResultBitmapObservable(): Single<Resource<Bitmap>> = Single.create<Resource<Bitmap>> { emitter ->
        val bitmap = getResult()
        if (bitmap != null) {
            emitter.onSuccess(Resource.success(bitmap))
        } else {
            emitter.onSuccess(Resource.error(null, IllegalStateException("Can not get result bitmap")))
        }
    }

    fun getSourceBitmap(): Bitmap? {
        // Stays null until size, fit and bitmap rects all exist.
        if (sourceCanvas == null && !viewRect.isEmpty && !displayRect.isEmpty && !bitmapRect.isEmpty) {
            sourceCanvas = Canvas()
            resultBitmap = Bitmap.createBitmap(
                bitmapRect.width().toInt(),
                bitmapRect.height().toInt(),
                Bitmap.Config.ARGB_8888
            )
            // Scales display units to full bitmap pixels. For example, a 1080x540 display of a
            // 2000x1000 bitmap gives about 1.85.
            val resultBitmapRatio = min(
                bitmapRect.width() / displayRect.width(), bitmapRect.height() / displayRect.height()
            )
            sourceCanvas!!.setBitmap(resultBitmap)
            val matrix = Matrix().apply {
                preTranslate(-displayRect.left, -displayRect.top)
                postScale(resultBitmapRatio, resultBitmapRatio)
            }
            sourceCanvas!!.concat(matrix)
        }

        drawLayers(sourceCanvas)
        return resultBitmap
    }

    override fun onDraw(canvas: Canvas) {
        // Screen = transform(crop(display)). Everything below is drawn in display coordinates.
        canvas.concat(transformMatrix)
        canvas.concat(inverseCropMatrix)

        canvas.save()
        canvas.clipRect(cropRect)

        canvas.drawColor(Color.WHITE)
        // The layer confines the SRC_IN compositing to the HDR bitmap and the segmented bitmap.
        // Restoring the layer composites the pair onto the white background.
        val bitmapSc = canvas.saveLayer(displayRect, segmentPaint, Canvas.ALL_SAVE_FLAG)

        ConsumerHelper.runIfNotNull(segmentedBitmap) {
            canvas.drawBitmap(it, segmentMatrix, segmentPaint)
        }

        ConsumerHelper.runIfNotNull(hdrBitmap) {
            canvas.drawBitmap(it, segmentMatrix, maskPaint)
        }
        canvas.restoreToCount(bitmapSc)

        ConsumerHelper.runIfNotNull(maskBitmap) {
            canvas.drawBitmap(it, maskMatrix, resultPaint)
        }

        // Drops the clip, so the mask border drawn next may extend beyond the crop.
        canvas.restore()

        if (focusType == TouchFocusType.MASK) {
            canvas.concat(maskMatrix)
            canvas.drawRect(maskRect, borderPaint)
        }
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        if (state is DoubleExposureViewState) {
            super.onRestoreInstanceState(state.superState)
            // Held until `setHdrResultCompleted` can apply it, after `fitImage` has set up the
            // rects.
            this.savedCropRect.set(state.getSavedCropRect())
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState()
        val doubleExposureViewState =
            superState?.let { DoubleExposureViewState(superState = it) }
        doubleExposureViewState?.setCroppedRect(croppedRect)

        return doubleExposureViewState
    }

    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(width, height, oldWidth, oldHeight)

        viewRect.left = 0f
        viewRect.top = 0f
        viewRect.right = width.toFloat()
        viewRect.bottom = height.toFloat()

        // Order matters, because `fitMask` scales to the `displayRect` that `fitImage` just
        // computed. A resize also resets the crop.
        fitImage()
        fitMask()
    }

    private val scaledRect = RectF()
    private val inverseFocusMatrix = Matrix()
    private val focusPoint = FloatArray(2)
    private val transformedRect = RectF()
    private val tempMatrix2 = Matrix()

    // listen touch events
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // When the tap detector reports the event as handled, the other handlers do not receive
        // that event.
        if (gestureDetector.onTouchEvent(event)) return true

        // All three handlers run on every event, because each is evaluated before the OR.
        val moveRotated =
            touchHandler.getMoveHandler(focusType).onTouchEvent(event)
        val scaleResult =
            touchHandler.getScaleHandler(focusType).onTouchEvent(event)
        val rotateResult =
            try {
                touchHandler.getRotateHandler(focusType)
                    .handleTouchEvent(event)
            } catch (e: Exception) {
                // A rotate handler that throws counts as not handled.
                false
            }

        return moveRotated || scaleResult || rotateResult
    }

    fun setCropRect(croppedRect: RectF) {
        if (croppedRect.width() == 0f || croppedRect.height() == 0f) return
        // Returns early before `fitImage` has produced a `cropRect`, for example with an empty
        // restored crop.
        if (cropRect.width() == 0f || cropRect.height() == 0f) return
        // Any user pan or zoom is discarded when a new crop is applied.
        transformMatrix.reset()

        this.croppedRect.set(croppedRect)

        // Fits the crop, in pixels, into the view. For example, a 500x500 crop at (100,200) in a
        // 1080x1920 view gives a ratio of 2.16 and a size of 1080x1080, with dx = 0 − 216 = −216
        // and dy = 420 − 432 = −12.
        val cropScaleRatio =
            Math.min(viewRect.width() / croppedRect.width(), viewRect.height() / croppedRect.height())

        val cropWidth = croppedRect.width() * cropScaleRatio
        val cropHeight = croppedRect.height() * cropScaleRatio

        val dx = (viewRect.width() - cropWidth) / 2f - croppedRect.left * cropScaleRatio
        val dy = (viewRect.height() - cropHeight) / 2f - croppedRect.top * cropScaleRatio

        // Display space is mapped to bitmap pixels, then scaled and centred in the view.
        segmentMatrix.invert(inverseCropMatrix)
        inverseCropMatrix.postScale(cropScaleRatio, cropScaleRatio)
        inverseCropMatrix.postTranslate(dx, dy)

        cropRect.set(croppedRect)
        segmentMatrix.mapRect(cropRect)

        invalidate()
    }

    fun setEditedSegmentedBitmap(bitmap: Bitmap?) {
        segmentedBitmap = bitmap
        invalidate()
    }

    fun setHdrResultCompleted(result: MaskResult.MaskSuccess?) {
        hdrResult = result
        hdrBitmap = result?.hdrAppliedBitmap
        // `fitImage` resets the crop, so the saved crop is applied afterwards.
        fitImage()
        if (!cropInitialized) {
            cropInitialized = true
            setCropRect(savedCropRect)
        }
        invalidate()
    }

    fun setMaskLoadResult(maskState: MaskState, maskValues: FloatArray?) {
        // Disposing the previous load means only the latest request can update the mask.
        maskDisposable?.dispose()
        lastMaskState = maskState
        lastMaskValues = maskValues
        maskDisposable = maskLoader
            .loadMask(maskState)
            .filter { it.isSuccess() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { handleMaskResult(it, maskValues) }
        invalidate()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val state = lastMaskState
        if (maskLoadInterrupted && state != null) {
            maskLoadInterrupted = false
            setMaskLoadResult(state, lastMaskValues)
        }
    }

    override fun onDetachedFromWindow() {
        // Flags a reload when the subscription is still live at detach.
        maskLoadInterrupted = maskDisposable?.isDisposed == false
        maskDisposable?.dispose()
        super.onDetachedFromWindow()
    }

    fun setRawSegmentedBitmap(bitmap: Bitmap?) {
        segmentedBitmap = bitmap
        invalidate()
    }

    fun toggleHdrBitmap() {
        // An even count shows the threshold bitmap and an odd count the HDR bitmap. After a reset,
        // the first toggle shows the threshold variant.
        when (modeCounter % 2) {
            0 -> {
                hdrBitmap = hdrResult?.thresholdAppliedBitmap
            }
            1 -> {
                hdrBitmap = hdrResult?.hdrAppliedBitmap
            }
        }
        modeCounter += 1
        invalidate()
    }

    /**
     * Uses the same layer order as `onDraw`, but without the view transforms, the clip or the
     * border. A null canvas is ignored.
     */
    fun drawLayers(canvas: Canvas?) {
        if (canvas == null) {
            return
        }
        canvas.drawColor(Color.WHITE)
        val bitmapSc = canvas.saveLayer(displayRect, segmentPaint, Canvas.ALL_SAVE_FLAG)

        ConsumerHelper.runIfNotNull(segmentedBitmap) { canvas.drawBitmap(it, segmentMatrix, segmentPaint) }
        ConsumerHelper.runIfNotNull(hdrBitmap) { canvas.drawBitmap(it, segmentMatrix, maskPaint) }
        canvas.restoreToCount(bitmapSc)

        ConsumerHelper.runIfNotNull(maskBitmap) { canvas.drawBitmap(it, maskMatrix, resultPaint) }
    }
}
