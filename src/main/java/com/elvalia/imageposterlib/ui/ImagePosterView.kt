/*
 * Composes a fixed-size poster from loaded background and foreground layers plus a segmented
 * cut-out image that the user can move, and draws it either into an aspect-fit rect on screen or
 * offscreen at full poster size. setItemLoadResult sets the stroke color and source bitmap, then
 * loads layers on the io scheduler; handleLayersResult stores them on the main thread.
 * setCompletedSegmentationResult supplies the segment rect and mask. onSizeChanged computes
 * viewRect and then the fit and poster matrices. Gestures edit userMatrix, and saved state carries
 * that matrix across recreation. onDraw and the offscreen result both go through drawLayers, so
 * they render the same composition.
 */
package com.elvalia.imageposterlib.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.os.Build
import android.os.Parcelable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import poster.background.BackgroundLoader
import poster.background.BitmapLoadResult
import com.elvalia.android_core.data.Status
import com.elvalia.imageposterlib.gesture.TouchFocusType
import com.elvalia.opencvlib.OpenCVLib
import mf.ConsumerHelper.withBitmap
import gesture.GestureController
import gesture.TouchGestureRouter
import app.gpuimage.LoadState
import kotlin.math.min
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import app.mask3.SegmentationState
import matrix.scale
import app.poster.PosterItemResult
import app.resource.Resource

class ImagePosterView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attr, defStyleAttr),
    GestureController.GestureCallbacks {

    /**
     * Holds the running layer load; it is disposed before each new load and on detach.
     */
    private var disposable: Disposable? = null
    private var lastItemResult: PosterItemResult? = null
    /**
     * Set when detaching cuts a running load short, so that onAttachedToWindow reloads
     * lastItemResult.
     */
    private var reloadOnAttach: Boolean = false

    private var layers: BitmapLoadResult? = null

    /**
     * Stays false until the first successful layer load, so only later loads reset userMatrix to
     * fitMatrix.
     */
    private var isInitialized: Boolean = false
    private var editedBitmap: Bitmap? = null
    private var originalBitmap: Bitmap? = null
    private var borderPath: Path? = null
    private var hasBorder: Boolean = false
    /**
     * Taken from the canvas in onDraw; it stays false until the first draw, so an early layer load
     * always sets a layer type.
     */
    private var isHardwareAccelerated: Boolean = false
    /**
     * FROM_STATE makes the next updateFitMatrix keep the restored userMatrix; that call then
     * switches back to FROM_USER.
     */
    private var openType: OpenType = OpenType.FROM_USER

    private val gestureHandler = TouchGestureRouter(this)
    private val itemLoader: BackgroundLoader = BackgroundLoader(context)

    private var touchFocusType: TouchFocusType = TouchFocusType.IMAGE

    /**
     * Maps the edited and original bitmaps, and the border path, into view coordinates; the
     * gesture callbacks change it.
     */
    private val userMatrix: Matrix = Matrix()
    private val maskPaint =
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            isFilterBitmap = true
            // SRC_IN keeps the drawn original only where the layer already holds the edited mask's
            // alpha, which cuts the image out by the mask.
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        }
    private val layerPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val visibleRect = RectF()
    /**
     * The largest rect with the poster's 1200:1500 aspect, centered in the view; drawing is
     * clipped to it and the offscreen output is scaled from it.
     */
    private val viewRect = RectF()
    private val segmentRect = RectF()

    private val fitMatrix = Matrix()

    private val strokePaint =
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            color = Color.WHITE
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
            strokeWidth = 20F
        }

    private val xferPaint = Paint(Paint.ANTI_ALIAS_FLAG)


    /**
     * Maps poster-space (1200x1500) layer bitmaps into viewRect.
     */
    private val posterMatrix = Matrix()


    /**
     ** BITMAP GENERATION
     **/

    private val result: Bitmap?
        get() {
            // There is no output until onSizeChanged has produced a non-empty viewRect.
            if (viewRect.width() == 0F || viewRect.height() == 0F) return null

            // For example, a 600x750 viewRect gives min(2, 2) = 2.
            val scale = min(
                TARGET_WIDTH_F / viewRect.width(),
                TARGET_HEIGHT_F / viewRect.height()
            )

            val canvas = Canvas()
            val bitmap = Bitmap.createBitmap(TARGET_WIDTH, TARGET_HEIGHT, Bitmap.Config.ARGB_8888)
            canvas.setBitmap(bitmap)

            val matrix = Matrix()
            // The viewRect corner is moved to 0,0 before scaling, so viewRect exactly fills the
            // new 1200x1500 bitmap; each read allocates a fresh bitmap.
            matrix.preTranslate(-viewRect.left, -viewRect.top)
            matrix.postScale(scale, scale)
            canvas.concat(matrix)
            drawLayers(canvas)

            return bitmap
        }


    val resultBitmapObservable: Single<Resource<Bitmap>>
        get() {
            // The rendering runs when subscribed, on the subscriber's thread; a missing bitmap is
            // emitted as an error Resource through onSuccess, never through onError.
            return Single.create { emitter ->
                val resultBitmap = result
                if (resultBitmap != null) {
                    emitter.onSuccess(Resource.success(resultBitmap))
                } else {
                    emitter.onSuccess(Resource.error(null, IllegalStateException("Can not get result bitmap")))
                }
            }
        }

    // border path created from editedBitmap

    fun createBorderPath(bitmap: Bitmap?): Path {
        val path = Path()
        bitmap ?: return path

        val borderPointsArray = OpenCVLib.getSegmentationBorder(bitmap)
        // The array is read as flat x,y pairs and must hold more than one pair; otherwise the
        // empty path is returned.
        if (borderPointsArray != null && borderPointsArray.size > BORDER_PATH_MIN_SIZE) {
            path.moveTo(
                borderPointsArray[0].toFloat(),
                borderPointsArray[1].toFloat()
            )

            // Given [x0,y0,x1,y1,x2,y2], this yields moveTo(x0,y0), lineTo(x1,y1), lineTo(x2,y2)
            // and then close.
            for (i in 2 until borderPointsArray.size step 2) {
                path.lineTo(
                    borderPointsArray[i].toFloat(),
                    borderPointsArray[i + 1].toFloat()
                )
            }

            path.close()
        }
        return path
    }

    // image drawing
    fun drawLayers(canvas: Canvas) {
        val inputPosterLayers = layers ?: return
        val foregroundImages =
            inputPosterLayers.foregroundBitmapLoadResultList.filter { !it.blendMode.isNormal }

        // One offscreen layer is pushed for each non-normal foreground and popped after that
        // foreground in the loop below, so each blend acts only on what has been drawn so far and
        // is then merged down.
        for (i in foregroundImages.indices) {
            canvas.saveLayer(viewRect, layerPaint, Canvas.ALL_SAVE_FLAG)
        }

        inputPosterLayers.backgroundBitmapLoadResult?.let {
            xferPaint.xfermode = it.blendMode.getPorterDuff()
            // A normal background goes straight onto the canvas in poster space.
            if (it.blendMode.isNormal) {
                withBitmap(it.bitmap) { bitmap ->
                    canvas.drawBitmap(
                        bitmap,
                        posterMatrix,
                        xferPaint
                    )
                }
            } else {
                // A blended background is blended onto the original bitmap inside its own layer
                // and then merged.
                canvas.saveLayer(viewRect, layerPaint, Canvas.ALL_SAVE_FLAG)
                withBitmap(originalBitmap) { bitmap ->
                    canvas.drawBitmap(
                        bitmap,
                        userMatrix,
                        layerPaint
                    )
                }
                withBitmap(it.bitmap) { bitmap -> canvas.drawBitmap(bitmap, posterMatrix, xferPaint) }
                canvas.restore()
            }
        }

        // This isolated layer confines the SRC_IN mask to the edited bitmap, so the background
        // underneath is left untouched.
        val collageCount = canvas.saveLayer(viewRect, layerPaint, Canvas.ALL_SAVE_FLAG)
        withBitmap(editedBitmap) { canvas.drawBitmap(it, userMatrix, layerPaint) }
        withBitmap(originalBitmap) { canvas.drawBitmap(it, userMatrix, maskPaint) }
        canvas.restoreToCount(collageCount)
        if (hasBorder) {
            canvas.save()
            // The path is in bitmap coordinates, so it follows userMatrix; save and restore keep
            // that transform from reaching the foregrounds.
            canvas.concat(userMatrix)
            borderPath?.let { canvas.drawPath(it, strokePaint) }
            canvas.restore()
        }

        for (image in inputPosterLayers.foregroundBitmapLoadResultList) {
            withBitmap(image.bitmap) {
                xferPaint.xfermode = image.blendMode.getPorterDuff()
                canvas.drawBitmap(
                    it,
                    posterMatrix,
                    xferPaint
                )
            }
            // Pops one of the layers pushed at the start, so pushes and pops stay balanced.
            if (!image.blendMode.isNormal) {
                canvas.restore()
            }
        }
    }

    /**
     * stores the segmented rect and the edited bitmap of a completed segmentation
     */
    fun setCompletedSegmentationResult(data: SegmentationState.Segmented?) {
        // A null result leaves the previous segment and mask in place.
        data ?: return
        segmentRect.set(data.segmentedBitmapRect)
        // The fit matrix is updated before the new mask and border so that the invalidate redraws
        // them with it.
        updateFitMatrix()
        setEditedSegmentedBitmap(data.editedMaskBitmap)
    }


    /**
     * sets the edited segmentation bitmap and rebuilds its border path
     */

    fun setEditedSegmentedBitmap(editedBitmap: Bitmap?) {
        this.editedBitmap = editedBitmap
        this.borderPath = createBorderPath(editedBitmap)
        invalidate()
    }

    /**
     * applies the item's stroke color and original bitmap, then loads its poster layers
     */
    fun setItemLoadResult(itemResult: PosterItemResult?) {
        // hasBorder is set as a side effect: true when the item has a stroke color, false when it
        // falls back to white.
        strokePaint.color =
            itemResult?.item?.data?.getStrokeColor()?.let {
                hasBorder = true
                Color.parseColor(it)
            } ?: run {
                hasBorder = false
                Color.WHITE
            }

        // The original bitmap is replaced only on a successful GPU load; otherwise the previous
        // one stays.
        if (itemResult?.gpuImageLoadResult is LoadState.Success) {
            originalBitmap = (itemResult.gpuImageLoadResult as LoadState.Success).filterAppliedBitmap
        }

        // Cancelling the prior load keeps a stale result from overwriting layers; lastItemResult
        // is kept for reloading on reattach.
        disposable?.dispose()
        lastItemResult = itemResult
        disposable =
            itemLoader.load(itemResult)
                .filter { it.isSuccess() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { resource ->
                    handleLayersResult(resource, itemResult?.item?.data?.isSoftwareLaterTypeNeed())
                }
    }

    // fits the poster size into the view rect
    fun centerPosterMatrix() {
        // Example: with viewRect (0,100,600,850), scale = min(0.5, 0.5) = 0.5 and dX = 0, dY =
        // 100, because viewRect already has the poster's aspect.
        val resultRect = RectF(0f, 0f, TARGET_WIDTH_F, TARGET_HEIGHT_F)
        val scale = min(
            viewRect.width() / resultRect.width(),
            viewRect.height() / resultRect.height()
        )
        val dX = viewRect.left + (viewRect.width() - (resultRect.width() * scale)) / 2f
        val dY = viewRect.top + (viewRect.height() - (resultRect.height() * scale)) / 2f

        posterMatrix.setScale(scale, scale)
        posterMatrix.postTranslate(dX, dY)
        invalidate()
    }

    /**
     * updates fit matrix
     * the user matrix is reset to it unless the state was just restored
     */
    fun updateFitMatrix() {
        // Both setCompletedSegmentationResult and onSizeChanged call this, so whichever arrives
        // last, once both rects exist, builds the matrix.
        if (segmentRect.isEmpty || viewRect.isEmpty) return

        val scale = min(
            viewRect.width() / segmentRect.width(),
            viewRect.height() / segmentRect.height()
        )

        // Example: viewRect 600x750 at 0,0 and segmentRect (100,100,500,300) give scale 1.5,
        // transX = -150 and transY = 75, centering the 600x300 result vertically.
        val transX =
            (viewRect.left - segmentRect.left * scale) + (viewRect.width() - segmentRect.width() * scale) / 2f

        val transY =
            (viewRect.top - segmentRect.top * scale) + (viewRect.height() - segmentRect.height() * scale) / 2f

        fitMatrix.setScale(scale, scale)
        fitMatrix.postTranslate(transX, transY)
        if (openType == OpenType.FROM_USER) {
            userMatrix.set(fitMatrix)
        }
        openType = OpenType.FROM_USER
        fitMatrix.mapRect(visibleRect, segmentRect)
        invalidate()
    }

    fun handleLayersResult(resource: Resource<BitmapLoadResult>, isSoftwareLayerTypeNeed: Boolean?) {
        // Only SUCCESS has an effect; the load's other statuses are filtered out upstream anyway.
        when (resource.getStatus()) {
            Status.SUCCESS -> {
                if (isInitialized) {
                    // On a repeat load, gesture or restored transforms are discarded in favour of
                    // the fit.
                    userMatrix.set(fitMatrix)
                }
                isInitialized = true
                layers = resource.getData()

                // A layer type is chosen when no accelerated draw has been seen yet, or below API
                // P; on P and above with an accelerated canvas the current type is kept.
                if (!isHardwareAccelerated || (Build.VERSION.SDK_INT < Build.VERSION_CODES.P && isHardwareAccelerated)) {
                    if (isSoftwareLayerTypeNeed == true) {
                        setLayerType(LAYER_TYPE_SOFTWARE, null)
                    } else {
                        setLayerType(LAYER_TYPE_HARDWARE, null)
                    }
                }
                invalidate()
            }
            else -> {
                // No operation
            }
        }
    }

    // GESTURE CALLBACKS
    override fun onScale2(detector: ScaleGestureDetector) {
        userMatrix.postScale(
            detector.scaleFactor,
            detector.scaleFactor,
            detector.focusX,
            detector.focusY
        )
        val scale = userMatrix.scale
        // Clamps the zoom about the same focus; for example, a scale of 0.15 is post-scaled by
        // 0.2/0.15 ≈ 1.33, giving 0.2.
        if (scale < MIN_SCALE) {
            val s: Float = MIN_SCALE / scale
            userMatrix.postScale(s, s, detector.focusX, detector.focusY)
        } else if (scale > MAX_SCALE) {
            val s: Float = MAX_SCALE / scale
            userMatrix.postScale(s, s, detector.focusX, detector.focusY)
        }
        invalidate()
    }

    /**
     * Reused on every rotation so that no array is allocated per event.
     */
    private val pointBuffer = FloatArray(2)

    override fun onScroll2(distanceX: Float, distanceY: Float) {
        userMatrix.postTranslate(-distanceX, -distanceY)
        invalidate()
    }

    override fun onRotate(degree: Float) {
        // The pivot is the segment center mapped into view coordinates, so the image turns about
        // its own on-screen center.
        pointBuffer[0] = segmentRect.centerX()
        pointBuffer[1] = segmentRect.centerY()
        userMatrix.mapPoints(pointBuffer)
        userMatrix.postRotate(degree, pointBuffer[0], pointBuffer[1])
        invalidate()
    }

    enum class OpenType {
        FROM_USER,
        FROM_STATE
    }

    override fun onDraw(canvas: Canvas) {
        // Recorded for handleLayersResult; clipping keeps user-moved content from showing outside
        // the poster area.
        isHardwareAccelerated = canvas.isHardwareAccelerated()
        canvas.clipRect(viewRect)
        drawLayers(canvas)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A load cut short by detaching is started again.
        if (reloadOnAttach) {
            reloadOnAttach = false
            setItemLoadResult(lastItemResult)
        }
    }

    override fun onDetachedFromWindow() {
        // Only a load that is still running marks the view for reload.
        if (disposable?.isDisposed == false) {
            disposable?.dispose()
            reloadOnAttach = true
        }
        super.onDetachedFromWindow()
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        if (state is ImagePosterViewState) {
            super.onRestoreInstanceState(state.superState)
            // The restored matrix survives the next updateFitMatrix, but a later repeat layer load
            // still resets it.
            openType = OpenType.FROM_STATE
            userMatrix.set(state.getSavedMatrix())
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState()
        // When the superclass state is null, nothing is saved, including the matrix.
        return superState?.let { ImagePosterViewState(it).apply { saveMatrix(userMatrix) } }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val viewWidth = w.toFloat()
        val viewHeight = h.toFloat()
        // Example: a 1080x1920 view gives a height of 1350, so 285 px of padding above and below
        // and viewRect (0,285,1080,1635); wider views pad left and right instead.
        val heightFromWidth = viewWidth / (TARGET_WIDTH_F / TARGET_HEIGHT_F)
        if (heightFromWidth <= viewHeight) {
            val padding = (viewHeight - heightFromWidth) / 2f
            viewRect.set(
                0F,
                padding,
                viewWidth,
                viewHeight - padding
            )
        } else {
            val width = viewHeight * (TARGET_WIDTH_F / TARGET_HEIGHT_F)
            val padding = (viewWidth - width) / 2f
            viewRect.set(
                padding,
                0F,
                viewWidth - padding,
                viewHeight
            )
        }

        // Both matrices derive from viewRect, so it must be set first.
        updateFitMatrix()
        centerPosterMatrix()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event ?: return false

        // The detectors are chosen by touchFocusType, which this class keeps at IMAGE.
        val scaleDetector = gestureHandler.getScaleDetector(touchFocusType)
        val gestureDetector = gestureHandler.getGestureDetector(touchFocusType)

        // All three detectors see every event; the event counts as handled if any of them consumed
        // it.
        val scaleResult = scaleDetector.onTouchEvent(event)
        val gestureResult = gestureDetector.onTouchEvent(event)
        var rotateResult = false
        try {
            // An exception from the rotation detector counts as not handled, leaving the other
            // detectors' results in effect.
            rotateResult = gestureHandler.getRotationDetector(touchFocusType).handleTouchEvent(event)
        } catch (e: Exception) {
            // rotation detection errors are ignored
        }
        return scaleResult || gestureResult || rotateResult
    }


    companion object {
        /**
         * The poster's output size, a 4:5 aspect that also shapes viewRect.
         */
        private const val TARGET_WIDTH = 1200
        private const val TARGET_HEIGHT = 1500
        private const val TARGET_WIDTH_F = TARGET_WIDTH.toFloat()
        private const val TARGET_HEIGHT_F = TARGET_HEIGHT.toFloat()

        /**
         * The border array must hold more values than this, that is, at least two points.
         */
        private const val BORDER_PATH_MIN_SIZE = 2

        /**
         * Bounds on userMatrix's scale, enforced in onScale2.
         */
        private const val MAX_SCALE = 5f
        private const val MIN_SCALE = .2f
    }
}
