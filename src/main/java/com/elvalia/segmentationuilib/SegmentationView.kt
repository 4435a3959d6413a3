/*
 * Displays and composites an edited photo and renders the same stack into a full-resolution bitmap
 * for export. The stack, from bottom to top, is: the background pass, back shape layers, a fan of
 * translucent offset copies of the masked subject, an optional blurred shadow, the masked subject,
 * and front shape layers. Several matrices cooperate. imageMatrix fits the source into the view,
 * and displayRect is its mapped bounds. maskFitMatrix and overlayMatrix place background bitmaps,
 * centerMatrix and each stroke layer's matrix place the copies, layerMatrix places shape bitmaps,
 * and userMatrix applies gestures over everything except the background pass. Inputs come through
 * the setters; Rx and coroutine results are applied on the main thread.
 */
package com.elvalia.segmentationuilib

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Shader
import android.os.Parcelable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import androidx.core.content.ContextCompat
import app.background2.BackgroundBitmapItem
import app.background2.BackgroundBitmapResult
import app.background2.BackgroundResultDispatcher
import app.blur.BlurProcessor
import app.segmentation.HueFilter
import app.segmentation.animateTranslateX
import app.segmentation.view.ShapeState
import app.galralix.ShapeLayers
import app.galralix.ShapeDispatcher
import background.segmentation.BackgroundState
import com.elvalia.opencvlib.OpenCVLib
import com.elvalia.segmentationuilib.data.SegmentationViewConfiguration
import com.elvalia.segmentationuilib.views.spiral.japper.ShapeScaleType
import common.use
import gesture.GestureHandlers
import gesture.ResetGestureCallbacks
import gesture.ScaleGestureCallbacks
import gesture.TransformGestureCallbacks
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sign
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.segmentation.SegmentationResult
import stroke.StrokeLayer

/**
 * A view class which applies effects on image.
 */
class SegmentationView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), ScaleGestureCallbacks, TransformGestureCallbacks, ResetGestureCallbacks {

    companion object {}

    /**
     * FROM_SAVED_STATE is set when a restored layer matrix is not identity, so updateShapeMatrix
     * keeps that restored placement once and then switches back to FROM_USER.
     */
    enum class OpenType {
        FROM_USER, FROM_SAVED_STATE
    }

    /**
     * Main-thread scope for shadow jobs; the SupervisorJob keeps one failed child from cancelling
     * the scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    private val backgroundColor = ContextCompat.getColor(context, R.color.segmentationuilib_frg_bg_color)

    private var openType = OpenType.FROM_USER
    /**
     * Becomes true once the centerMatrix translate animation has been started, so
     * setCurrentSegmentationType does not start it a second time.
     */
    private val animationFlag = AnimationFlag()

    private var sourceBitmap: Bitmap? = null

    /**
     * Fit-center mapping of sourceBitmap into viewBounds, written by fitImageToView; the mask and
     * subject are also drawn with it.
     */
    private val imageMatrix = Matrix()

    /**
     * Pixel bounds of sourceBitmap; displayRect is this rect mapped through imageMatrix and serves
     * as the clip and layer bounds in onDraw.
     */
    private val imageRect = RectF()
    private val displayRect = RectF()
    private var viewBounds = RectF()
    /**
     * Center-crop placement of the background result bitmap inside displayRect, computed by
     * fitResultToView.
     */
    private val maskFitMatrix = Matrix()

    /**
     * Places shape layer bitmaps; set in updateShapeMatrix, changed by the layer gestures, and
     * saved to state as imageMatrix.
     */
    private val layerMatrix = Matrix()
    private val shapeBounds = RectF()

    private val shapeRepository = ShapeDispatcher(context)
    private var shapeDisposable: Disposable? = null
    /**
     * Start point of the stroke layer interpolation; centerImage makes it equal to the fit
     * transform, and onCenterMove plus the translate animation move it away.
     */
    private val centerMatrix = Matrix()

    private var viewWidth: Float = 0f
    private var viewHeight: Float = 0f

    private val strokeLayers = arrayListOf<StrokeLayer>()

    /**
     * Gesture transform concatenated over shape layers, stroke layers, shadow and subject; the
     * background pass in onDraw is drawn without it.
     */
    private val userMatrix = Matrix()
    /**
     * Placement of overlayBitmap, derived in applyZoomLevel's callback.
     */
    private val overlayMatrix = Matrix()
    private val zoomController = BlurProcessor()

    private var backgroundLoadResult: BackgroundState? = null
    private var backgroundDisposable: Disposable? = null
    private val saturationMatrix = ColorMatrix()

    private val sourceRect = RectF()
    var backgroundSaturationChangeListener: ((Float) -> Unit)? = null
    private val backgroundLoader = BackgroundResultDispatcher(context)
    /**
     * When true, shouldDrawShadow returns false.
     */
    private var backgroundModuleCategory: Boolean = false


    private var segmentationResult: BackgroundBitmapResult? = null
    private var shape: ShapeState? = null
    private var layers: ShapeLayers? = null
    /**
     * Alpha mask of the subject; it is drawn first, and then sourceBitmap is drawn with srcInPaint
     * so only source pixels under the mask remain.
     */
    private var editedMaskBitmap: Bitmap? = null
    private var overlayBitmap: Bitmap? = null

    private var segmentationType: SegmentationType? = null

    /**
     * Holds zoomLevel, layerCount, totalAlpha and hueValue; it is saved and restored as a whole.
     */
    private var configuration: SegmentationViewConfiguration = SegmentationViewConfiguration()
    private val gestureHandlers = GestureHandlers(this)

    private val layerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isFilterBitmap = true
    }

    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isFilterBitmap = true
    }

    /**
     * SRC_IN keeps source pixels only where the layer already holds mask alpha; it also carries
     * the foreground saturation filter, so the subject and its copies share it.
     */
    private val srcInPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isFilterBitmap = true
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    }

    private val foregroundMatrix = ColorMatrix()

    private val hueFilterPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isFilterBitmap = true
    }

    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isFilterBitmap = true
    }

    /**
     * While true, the background filter mirrors the foreground saturation; updateSaturationState
     * turns it off for asset, file and custom backgrounds.
     */
    private var saturationActive: Boolean = true
    private var foregroundSaturation = 1f
    private var backgroundSaturation = 1f
    /**
     * Scratch objects reused by the gesture callbacks so no allocation happens per touch event.
     */
    private val touchPoint = FloatArray(2)
    private val inverseMatrix = Matrix()
    private val tempMatrix = Matrix()
    private val patternBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_dama_pattern)
    /**
     * Repeating tile drawn over displayRect when the background item is NullBitmapItem.
     */
    private val patternShader = BitmapShader(patternBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)

    private val patternPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        shader = patternShader
    }

    /**
     * Shadow stroke width mapped back to view units; onDraw scales its offset by this value.
     */
    private var shadowRadius = 0f

    /**
     * Stroke width and blur are assigned in fitImageToView, in source-bitmap units because the
     * shadow path is drawn through imageMatrix.
     */
    private val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL_AND_STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        color = Color.BLACK
    }

    private val clearPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    private val shadowCanvas: Canvas by lazy {
        Canvas()
    }

    /**
     * View-sized target of shadowCanvas, created lazily in generateShadowPath; onSizeChanged nulls
     * it so it is rebuilt at the new size.
     */
    private var shadowBitmap: Bitmap? = null
    /**
     * Nothing in this class changes it, so the shadow bitmap is drawn at identity on top of the
     * userMatrix and the translate offset.
     */
    private val shadowMatrix = Matrix()

    private val shadowAlphaPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        alpha = resources.getInteger(R.integer.shadowInitialProgress)
    }

    private var shadowJob: Job? = null

    /**
     * Rebuilds the shadow bitmap from a mask outline, only for BACKGROUND type. The border comes
     * back as a flat x,y array: [10,20,30,40,50,60] gives moveTo(10,20), lineTo(30,40),
     * lineTo(50,60), close. A null mask, or three or fewer values, yields an empty path, which
     * still clears the old shadow.
     */
    private fun generateShadowPath(mask: Bitmap?) {
        if (segmentationType != SegmentationType.BACKGROUND) {
            return
        }

        // Only the newest mask's shadow should land in shadowBitmap, so an unfinished earlier job
        // is cancelled first.
        if (shadowJob != null && shadowJob?.isCancelled == false) {
            shadowJob?.cancel()
        }

        shadowJob = scope.launch {
            val path = withContext(Dispatchers.Default) {
                val path = Path()

                mask ?: return@withContext path

                OpenCVLib.getSegmentationBorder(mask)?.let { points ->
                    if (points.size > 2) {
                        path.moveTo(points[0].toFloat(), points[1].toFloat())

                        for (i in 2 until points.size step 2) {
                            path.lineTo(points[i].toFloat(), points[i + 1].toFloat())
                        }

                        path.close()
                    }
                }

                path
            }

            withContext(Dispatchers.Default) {
                // Allocation needs a measured view; before layout viewBounds is empty and no
                // bitmap is made, so nothing is drawn.
                if (shadowBitmap == null && viewBounds.width() > 0 && viewBounds.height() > 0) {
                    shadowBitmap = Bitmap.createBitmap(viewBounds.width().toInt(), viewBounds.height().toInt(), Bitmap.Config.ARGB_8888)
                    shadowCanvas.setBitmap(shadowBitmap)
                }
            }

            shadowBitmap?.let {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                // Clears the previous shadow. The path is then drawn through imageMatrix, so its
                // point coordinates are read in source-bitmap space, shifted by 6 stroke widths
                // right and 4 up.
                shadowCanvas.drawPaint(clearPaint)

                shadowCanvas.save()
                shadowCanvas.concat(imageMatrix)
                shadowCanvas.translate(shadowPaint.strokeWidth * 6, -shadowPaint.strokeWidth * 4)
                shadowCanvas.drawPath(path, shadowPaint)
                shadowCanvas.restore()
                setLayerType(View.LAYER_TYPE_HARDWARE, null)
            }

            invalidate()
        }
    }

    init {
        // Enables onSaveInstanceState/onRestoreInstanceState; Android saves view state only for
        // views that also have an id.
        isSaveEnabled = true
        createStrokeLayers()
    }

    /**
     * Setting true hides the shadow and also clears any gesture transform.
     */
    fun setBackgroundModuleBackgroundCategory(value: Boolean) {
        backgroundModuleCategory = value
        invalidate()

        if (value) {
            resetUserMatrix()
        }
    }

    /**
     * The filter goes on srcInPaint, so it affects the subject and every stroke copy. While
     * saturationActive, the same value also drives the background filter without overwriting the
     * stored backgroundSaturation.
     */
    fun setForegroundSaturation(saturation: Float) {
        foregroundSaturation = saturation
        foregroundMatrix.setSaturation(saturation)
        srcInPaint.colorFilter = ColorMatrixColorFilter(foregroundMatrix)
        invalidate()

        if (saturationActive) {
            setBackgroundSaturation(saturation, updateValue = false)
        }
    }

    /**
     * updateValue = false changes only the applied filter, so the user's own background value
     * survives and can be re-applied later.
     */
    fun setBackgroundSaturation(saturation: Float, updateValue: Boolean = true) {
        if (updateValue) {
            backgroundSaturation = saturation
        }

        saturationMatrix.setSaturation(saturation)
        backgroundPaint.colorFilter = ColorMatrixColorFilter(saturationMatrix)
        invalidate()
    }

    /**
     * The value is stored as totalAlpha and spread over the layers, e.g. 200 with 4 layers gives
     * alphas 50, 100, 150, 200.
     */
    fun setBrushSize(brushSize: Int) {
        configuration.totalAlpha = brushSize
        updateStrokeLayers()
        invalidate()
    }

    fun setLayerCount(layerCount: Int) {
        // Counts below 1 are ignored, which keeps strokeLayers non-empty for the divisions in
        // updateStrokeLayers.
        if (layerCount < 1) return

        configuration.layerCount = layerCount
        strokeLayers.clear()

        for (i in 0 until configuration.layerCount) {
            strokeLayers.add(StrokeLayer())
        }

        updateStrokeLayers()
        invalidate()
    }

    fun setShadowAlpha(shadowAlpha: Int) {
        // Standard Paint alpha, 0 to 255.
        shadowAlphaPaint.alpha = shadowAlpha
        invalidate()
    }

    /**
     * Switching to a bitmap background decouples background saturation: the stored value is
     * re-applied and the listener is told. Returning to EmptyBitmapItem re-couples it to the
     * foreground value. Other item types leave the state as it is.
     */
    private fun updateSaturationState() {
        if (saturationActive && (segmentationResult?.item is BackgroundBitmapItem.AssetBitmapItem ||
                        segmentationResult?.item is BackgroundBitmapItem.FileBitmapItem ||
                        segmentationResult?.item is BackgroundBitmapItem.CustomBitmapItem)) {
            saturationActive = false
            setBackgroundSaturation(backgroundSaturation)
            backgroundSaturationChangeListener?.invoke(backgroundSaturation)
        }else if(!saturationActive && segmentationResult?.item is BackgroundBitmapItem.EmptyBitmapItem) {
            saturationActive = true
            setBackgroundSaturation(foregroundSaturation, updateValue = false)
        }
    }

    /**
     * The level is converted to an integer argument as level*10/4, truncated: 5 gives 12 and 3
     * gives 7. The callback places the returned bitmap over the background result if one is live,
     * otherwise over the source. It then pre-scales by the controller's scale in the bitmap's own
     * coordinates.
     */
    fun applyZoomLevel(requestedLevel: Int, createTemp: Boolean) {
        configuration.zoomLevel = requestedLevel

        zoomController.requestBlur(
                getBackgroundBitmap(),
                (requestedLevel * 10f / 4).toInt(), createTemp
        ) {
            overlayBitmap = it

            if (segmentationResult?.item?.bitmap?.isRecycled == false) {
                overlayMatrix.set(maskFitMatrix)
            } else {
                overlayMatrix.set(imageMatrix)
            }

            overlayMatrix.preScale(zoomController.scale, zoomController.scale)

            invalidate()
        }
    }

    /**
     * Must run after every imageMatrix change, since displayRect feeds clipping, shape placement
     * and fitResultToView.
     */
    private fun updateDisplayRect() {
        imageMatrix.mapRect(displayRect, imageRect)
    }

    /**
     * Asset, custom and file items give their own bitmap, NullBitmapItem gives null, and
     * EmptyBitmapItem or no result falls back to sourceBitmap.
     */
    private fun getBackgroundBitmap(): Bitmap? {
        return when (segmentationResult?.item) {
            is BackgroundBitmapItem.AssetBitmapItem, is BackgroundBitmapItem.CustomBitmapItem, is BackgroundBitmapItem.FileBitmapItem -> segmentationResult?.item?.bitmap
            is BackgroundBitmapItem.NullBitmapItem -> null
            else -> sourceBitmap
        }
    }

    private fun createStrokeLayers() {
        strokeLayers.clear()

        for (i in 0 until configuration.layerCount) {
            strokeLayers.add(StrokeLayer())
        }

        updateStrokeLayers()
    }

    /**
     * Same fit-center math as fitImageToView, but written into centerMatrix so stroke layers start
     * on top of the image. For example, a 1080x1920 view and a 2000x1000 image give scale
     * min(0.54, 1.92) = 0.54, dx 0 and dy (1920-540)/2 = 690.
     */
    private fun centerImage() {
        val scaleFactor = min(viewBounds.width() / imageRect.width(), viewBounds.height() / imageRect.height())
        val dx = (viewBounds.width() - imageRect.width() * scaleFactor) / 2
        val dy = (viewBounds.height() - imageRect.height() * scaleFactor) / 2

        centerMatrix.setScale(scaleFactor, scaleFactor)
        centerMatrix.postTranslate(dx, dy)

        updateStrokeLayers()

        invalidate()
    }
    /**
     * Sizes shape layers from the first item's bitmap and centers them in displayRect. NORMAL fits
     * at 90 percent: a 500x500 shape in 1080x540 gives min(1080/555.6, 540/555.6) = 0.972.
     * CENTER_CROP covers instead: max(2.16, 1.08) = 2.16. Other scale types use 1.
     */
    private fun updateShapeMatrix() {
        shape ?: return
        layers ?: return

        if (layers?.items != null && layers!!.items.isNotEmpty()) {
            val bitmap = layers!!.items.first().bitmap

            val imageWidth = bitmap?.width ?: 0
            val imageHeight = bitmap?.height ?: 0
            shapeBounds.set(0f, 0f, imageWidth.toFloat(), imageHeight.toFloat())

            val scale = when (shape?.shape?.scaleType) {
                ShapeScaleType.NORMAL -> {
                    min(displayRect.width() / (shapeBounds.width() / 0.9f), displayRect.height() / (shapeBounds.height() / 0.9f))
                }
                ShapeScaleType.CENTER_CROP -> {
                    max(displayRect.width() / shapeBounds.width(), displayRect.height() / shapeBounds.height())
                }
                else -> 1f
            }

            val dx = displayRect.left + (displayRect.width() - shapeBounds.width() * scale) / 2
            val dy = displayRect.top + (displayRect.height() - shapeBounds.height() * scale) / 2

            // After a restore, the layerMatrix loaded from state is kept for this first call only.
            if (openType == OpenType.FROM_SAVED_STATE) {
                openType = OpenType.FROM_USER
                return
            }

            layerMatrix.setScale(scale, scale)
            layerMatrix.postTranslate(dx, dy)
        }
    }

    /**
     * Each layer starts at centerMatrix and is shifted by an equal fraction of the translation gap
     * to imageMatrix; only translations are compared, not scales. With 4 layers and a gap of 100
     * px, the offsets are 25, 50, 75, 100, so the last layer reaches imageMatrix's translation.
     * Alpha uses integer division, so 255 over 4 layers gives 63, 126, 189, 252.
     */
    private fun updateStrokeLayers() {
        strokeLayers.forEach {
            it.matrix.set(centerMatrix)
        }

        val centerMatrixValues = FloatArray(9)
        centerMatrix.getValues(centerMatrixValues)

        val imageMatrixValues = FloatArray(9)
        imageMatrix.getValues(imageMatrixValues)

        val cdx = centerMatrixValues[Matrix.MTRANS_X]
        val cdy = centerMatrixValues[Matrix.MTRANS_Y]

        val idx = imageMatrixValues[Matrix.MTRANS_X]
        val idy = imageMatrixValues[Matrix.MTRANS_Y]

        val ddx = idx - cdx
        val ddy = idy - cdy

        val ddxStep = ddx / strokeLayers.size
        val ddyStep = ddy / strokeLayers.size

        val alphaStep = configuration.totalAlpha / strokeLayers.size

        strokeLayers.forEachIndexed { index, layer ->
            val step = index + 1

            layer.matrix.postTranslate(ddxStep * step, ddyStep * step)
            layer.alpha = alphaStep * step
        }

        invalidate()
    }

    /**
     * For BACKGROUND type, this also sizes the shadow. A fraction of the view width is converted
     * into source-bitmap units through the inverse matrix, because the shadow path is drawn
     * through imageMatrix. The blur is three times that width, and shadowRadius maps the width
     * back to view units for onDraw's offset.
     */
    private fun fitImageToView() {
        val scaleFactor = min(viewBounds.width() / imageRect.width(), viewBounds.height() / imageRect.height())
        val dx = (viewBounds.width() - imageRect.width() * scaleFactor) / 2
        val dy = (viewBounds.height() - imageRect.height() * scaleFactor) / 2

        imageMatrix.setScale(scaleFactor, scaleFactor)
        imageMatrix.postTranslate(dx, dy)

        if (segmentationType == SegmentationType.BACKGROUND && imageRect.width() > 0f) {
            val inverseMatrix = Matrix()
            imageMatrix.invert(inverseMatrix)
            val radius = inverseMatrix.mapRadius(viewBounds.width() * 0.01851852f)

            shadowPaint.strokeWidth = radius

            shadowPaint.maskFilter = BlurMaskFilter(3 * radius, BlurMaskFilter.Blur.NORMAL)
            shadowRadius = imageMatrix.mapRadius(radius)
        }

        invalidate()
    }

    /**
     * Center-crops the background result into displayRect; the caller must ensure
     * segmentationResult is set. A 1000x1000 background in a 1080x540 rect at top 690 gives scale
     * max(1.08, 0.54) = 1.08, left 0 and top 690 + (540-1080)/2 = 420. The onDraw clip trims the
     * overflow.
     */
    private fun fitResultToView() {
        val segmentationWidth = segmentationResult!!.item?.bitmap?.width ?: 0
        val segmentationHeight = segmentationResult!!.item?.bitmap?.height ?: 0

        sourceRect.set(0F, 0F, segmentationWidth.toFloat(), segmentationHeight.toFloat())

        val scaleFactor = max(displayRect.width() / sourceRect.width(), displayRect.height() / sourceRect.height())
        val width = sourceRect.width() * scaleFactor
        val height = sourceRect.height() * scaleFactor
        val left = displayRect.left + (displayRect.width() - width) / 2
        val top = displayRect.top + (displayRect.height() - height) / 2

        maskFitMatrix.setScale(scaleFactor, scaleFactor)
        maskFitMatrix.postTranslate(left, top)

        invalidate()
    }
    override fun onScale(scaleFactor: ScaleGestureDetector) {
        // Gestures on userMatrix are disabled while the background item is EmptyBitmapItem.
        if (segmentationResult?.item is BackgroundBitmapItem.EmptyBitmapItem) {
            return
        }

        // The focus point is mapped into userMatrix's input space, because preScale pivots there;
        // this keeps the content under the fingers fixed.
        inverseMatrix.reset()
        userMatrix.invert(inverseMatrix)
        touchPoint[0] = scaleFactor.focusX
        touchPoint[1] = scaleFactor.focusY
        inverseMatrix.mapPoints(touchPoint)

        userMatrix.preScale(scaleFactor.scaleFactor, scaleFactor.scaleFactor, touchPoint[0], touchPoint[1])

        invalidate()
    }
    override fun onMove(dx: Float, dy: Float) {
        if (segmentationResult?.item is BackgroundBitmapItem.EmptyBitmapItem) {
            return
        }

        // The reported deltas are applied negated.
        userMatrix.postTranslate(-dx, -dy)
        invalidate()
    }

    override fun onRotate(deltaAngle: Float) {
        if (segmentationResult?.item is BackgroundBitmapItem.EmptyBitmapItem) {
            return
        }

        // Rotates about where the view's center currently appears after the user transform.
        val pivot = floatArrayOf(viewBounds.centerX(), viewBounds.centerY())
        userMatrix.mapPoints(pivot)
        userMatrix.postRotate(deltaAngle, pivot[0], pivot[1])
        invalidate()
    }

    /**
     * mapRadius on the inverse gives the drag length in pre-gesture units but is never negative,
     * so sign() restores direction. At 2x user zoom, a 40 px drag moves centerMatrix 20 px. Unlike
     * onMove, this is not blocked for EmptyBitmapItem.
     */
    override fun onCenterMove(dxValue: Float, dyValue: Float) {
        userMatrix.invert(tempMatrix)

        val dx = tempMatrix.mapRadius(dxValue) * sign(dxValue)
        val dy = tempMatrix.mapRadius(dyValue) * sign(dyValue)

        centerMatrix.postTranslate(-dx, -dy)
        updateStrokeLayers()
        invalidate()
    }

    override fun onLayerMove(dxValue: Float, dyValue: Float) {
        userMatrix.invert(tempMatrix)

        val dx = tempMatrix.mapRadius(dxValue) * sign(dxValue)
        val dy = tempMatrix.mapRadius(dyValue) * sign(dyValue)

        layerMatrix.postTranslate(-dx, -dy)
        invalidate()
    }

    /**
     * The focus is mapped through the inverse of layerMatrix followed by userMatrix, so the pivot
     * is in shape-bitmap pixels as preScale needs.
     */
    override fun onLayerScale(scaleFactor: ScaleGestureDetector) {
        inverseMatrix.reset()
        tempMatrix.set(layerMatrix)
        tempMatrix.postConcat(userMatrix)
        tempMatrix.invert(inverseMatrix)
        touchPoint[0] = scaleFactor.focusX
        touchPoint[1] = scaleFactor.focusY
        inverseMatrix.mapPoints(touchPoint)

        layerMatrix.preScale(scaleFactor.scaleFactor, scaleFactor.scaleFactor, touchPoint[0], touchPoint[1])
        invalidate()
    }


    override fun onTransformRotate(deltaAngle: Float) {
        // The pivot is the shape bitmap's center mapped by layerMatrix, so the shape spins in
        // place.
        val shapeRotatePivot =
                floatArrayOf(shapeBounds.centerX(), shapeBounds.centerY())

        layerMatrix.mapPoints(shapeRotatePivot)
        layerMatrix.postRotate(
                deltaAngle,
                shapeRotatePivot[0],
                shapeRotatePivot[1]
        )

        invalidate()
    }


    override fun onReset() {
        if (segmentationResult?.item is BackgroundBitmapItem.EmptyBitmapItem) {
            return
        }

        userMatrix.reset()
        invalidate()
    }


    /**
     * Items with order 0 are drawn in neither shape pass.
     */
    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(backgroundColor)
        // Everything below, including the gesture-transformed layers, is confined to the fitted
        // image area.
        canvas.clipRect(displayRect)

        // A null background shows the tiled pattern. Zoom level 0 draws the background result
        // bitmap directly, and any other level draws overlayBitmap. In each case the source is
        // drawn first, and the source alone is the fallback.
        if (segmentationResult?.item is BackgroundBitmapItem.NullBitmapItem) {
            canvas.drawRect(displayRect, patternPaint)
        } else if (configuration.zoomLevel == 0) {
            if (segmentationResult?.item?.bitmap?.isRecycled == false) {
                canvas.drawBitmap(sourceBitmap!!, imageMatrix, backgroundPaint)
                canvas.drawBitmap(segmentationResult?.item?.bitmap!!, maskFitMatrix, backgroundPaint)
            } else if (sourceBitmap?.isRecycled == false) {
                canvas.drawBitmap(sourceBitmap!!, imageMatrix, backgroundPaint)
            }
        } else {
            if (overlayBitmap?.isRecycled == false) {
                canvas.drawBitmap(sourceBitmap!!, imageMatrix, backgroundPaint)
                canvas.drawBitmap(overlayBitmap!!, overlayMatrix, backgroundPaint)
            } else if (sourceBitmap?.isRecycled == false) {
                canvas.drawBitmap(sourceBitmap!!, imageMatrix, backgroundPaint)
            }
        }

        // hue back layers
        layers?.items?.filter { it.order < 0 }?.forEach {
            if (it.bitmap?.isRecycled == false) {
                // Each layer gets its own saveLayer so SRC_IN blends only with what that layer
                // holds, not with the background below.
                val count = canvas.saveLayer(displayRect, layerPaint, Canvas.ALL_SAVE_FLAG)
                canvas.concat(userMatrix)
                canvas.drawBitmap(it.bitmap!!, layerMatrix, hueFilterPaint)
                canvas.restoreToCount(count)
            }
        }

        // stroke layers
        strokeLayers.forEach {
            // Every copy draws the mask at that layer's alpha, then the source through SRC_IN,
            // giving a translucent subject at the layer's offset.
            val count = canvas.saveLayer(displayRect, layerPaint, Canvas.ALL_SAVE_FLAG)
            canvas.concat(userMatrix)

            editedMaskBitmap.use { editedMaskBmp ->
                strokePaint.alpha = it.alpha
                canvas.drawBitmap(editedMaskBmp, it.matrix, strokePaint)

                sourceBitmap.use { sourceBmp ->
                    canvas.drawBitmap(sourceBmp, it.matrix, srcInPaint)
                }
            }
            canvas.restoreToCount(count)
        }

        // The shadow is shifted 9 radii left and 5 down in view units, after the user transform.
        if (shouldDrawShadow()) {
            canvas.save()
            canvas.concat(userMatrix)
            canvas.translate(-shadowRadius * 9, shadowRadius * 5)
            shadowBitmap.use { canvas.drawBitmap(it, shadowMatrix, shadowAlphaPaint) }
            canvas.restore()
        }

        // segmented layer
        val count = canvas.saveLayer(displayRect, layerPaint, Canvas.ALL_SAVE_FLAG)
        // The full-strength subject is drawn at imageMatrix, above its copies and the shadow.
        canvas.concat(userMatrix)
        editedMaskBitmap.use { editedMaskBmp ->
            canvas.drawBitmap(editedMaskBmp, imageMatrix, layerPaint)

            sourceBitmap.use { sourceBmp ->
                canvas.drawBitmap(sourceBmp, imageMatrix, srcInPaint)
            }
        }
        canvas.restoreToCount(count)

        // hue front layers
        layers?.items?.filter { it.order > 0 }?.forEach {
            // Front shape layers, order greater than 0, sit above the subject.
            if (it.bitmap?.isRecycled == false) {
                val count = canvas.saveLayer(displayRect, layerPaint, Canvas.ALL_SAVE_FLAG)
                canvas.concat(userMatrix)
                canvas.drawBitmap(it.bitmap!!, layerMatrix, hueFilterPaint)
                canvas.restoreToCount(count)
            }
        }
    }

    /**
     * The shadow needs a background result that is not NullBitmapItem, BACKGROUND type, and
     * backgroundModuleCategory off.
     */
    private fun shouldDrawShadow(): Boolean {
        return segmentationResult != null &&
                segmentationType == SegmentationType.BACKGROUND &&
                !backgroundModuleCategory &&
                segmentationResult?.item !is BackgroundBitmapItem.NullBitmapItem
    }

    /**
     * State fields map as follows: scaleY is background saturation, scaleX is foreground
     * saturation, imageMatrix is layerMatrix, previewMatrix is userMatrix, and baseMatrix is
     * centerMatrix. Background is set before foreground, so while saturationActive the applied
     * background filter ends on the foreground value while the stored background value is kept.
     */
    override fun onRestoreInstanceState(state: Parcelable) {
        if (state is SegmentationViewState) {
            super.onRestoreInstanceState(state.superState)

            if (state.imageMatrix != Matrix()) {
                openType = OpenType.FROM_SAVED_STATE
            }

            setBackgroundSaturation(state.scaleY)
            setForegroundSaturation(state.scaleX)

            // Matrices are applied now if layout is done. Otherwise they wait for the next layout,
            // whose listener runs after onSizeChanged has refit the image, so the restored values
            // are not overwritten; the listener removes itself after one use.
            if (isLaidOut && !isLayoutRequested) {
                configuration = state.configuration
                layerMatrix.set(state.imageMatrix)
                userMatrix.set(state.previewMatrix)
                centerMatrix.set(state.baseMatrix)

                // Rebuilds layers for the restored layerCount and re-derives their matrices from
                // the restored centerMatrix.
                createStrokeLayers()
            } else {
                addOnLayoutChangeListener(object : OnLayoutChangeListener {
                    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                        v.removeOnLayoutChangeListener(this)

                        configuration = state.configuration
                        layerMatrix.set(state.imageMatrix)
                        userMatrix.set(state.previewMatrix)
                        centerMatrix.set(state.baseMatrix)

                        createStrokeLayers()
                    }
                })
            }

            invalidate()
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    /**
     * Returns null when the superclass has no state, so nothing of this view is saved in that
     * case.
     */
    override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState()

        return superState?.let {
            SegmentationViewState(superState).apply {
                scaleY = backgroundSaturation
                scaleX = foregroundSaturation
                imageMatrix = layerMatrix
                previewMatrix = userMatrix
                baseMatrix = centerMatrix
                configuration = this@SegmentationView.configuration
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        viewWidth = measuredWidth.toFloat()
        viewHeight = measuredHeight.toFloat()

        viewBounds.set(0f, 0f, viewWidth, viewHeight)

        // Refits only once a source image is known. The shadow bitmap is dropped so
        // generateShadowPath reallocates it at the new size and redraws it with the new
        // imageMatrix.
        if (imageRect.width() > 0) {
            fitImageToView()
            centerImage()
            updateDisplayRect()
            if (segmentationResult != null) {
                fitResultToView()
            }
            shadowBitmap = null
            generateShadowPath(editedMaskBitmap)
            invalidate()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        if (ev == null) {
            return false
        }

        // Touches require setCurrentSegmentationType to have been called first.
        val segmentationType = segmentationType!!

        // Boolean.or evaluates both sides, so all three detectors see every event. Any exception
        // from the rotate detector counts as not handled.
        val r = gestureHandlers.scaleDetector(segmentationType).onTouchEvent(ev)
                .or(gestureHandlers.moveDetector(segmentationType).onTouchEvent(ev))
                .or(
                        try {
                            gestureHandlers.rotateDetector(segmentationType).handleTouchEvent(ev)
                        } catch (e: Exception) {
                            false
                        }
                )

        return r
    }

    fun setCompletedSegmentationResult(completed: SegmentationResult.Completed?) {
        if (completed == null) {
            return
        }

        // A null argument is ignored. Otherwise the mask is replaced and the shadow outline is
        // rebuilt from it.
        editedMaskBitmap = completed.bitmap

        generateShadowPath(editedMaskBitmap)

        invalidate()
    }

    fun setEditedMaskBitmap(maskBitmap: Bitmap?) {
        // A null mask still triggers generateShadowPath, which clears the shadow bitmap.
        editedMaskBitmap = maskBitmap

        generateShadowPath(maskBitmap)

        invalidate()
    }

    /**
     * Order matters: imageMatrix first, then centerMatrix and the stroke layers, then displayRect,
     * and last the overlay, whose placement reads these matrices. Before measurement the fit is
     * degenerate, and onSizeChanged redoes it.
     */
    fun setBitmap(imageBitmap: Bitmap?) {
        sourceBitmap = imageBitmap
        imageRect.set(0F, 0F, imageBitmap?.width?.toFloat() ?: 0f, imageBitmap?.height?.toFloat() ?: 0f)

        fitImageToView()
        centerImage()
        updateDisplayRect()
        applyZoomLevel(configuration.zoomLevel, createTemp = true)
        invalidate()
    }

    fun restoreSavedState(
        segmentationFragmentSavedState: SegmentationFragmentSavedState
    ) {
        // Flags compare with == true because they are nullable. Setting animationFlag stops
        // setCurrentSegmentationType from running the animation again.
        if (segmentationFragmentSavedState.animateOnRestore == true) {
            animationFlag.value = true
            centerMatrix.animateTranslateX(100f) {
                updateStrokeLayers()
                invalidate()
            }
        }

        if (segmentationFragmentSavedState.hasZoomRestore == true) {
            // Only the stored level changes; it is applied by the next
            // applyZoomLevel(configuration.zoomLevel) call, in setBitmap or on a background
            // success.
            configuration.zoomLevel = 5
        }
    }

    fun setCurrentSegmentationType(segmentationType: SegmentationType) {
        this.segmentationType = segmentationType

        // The translate animation for MOTION runs at most once per view instance.
        if (segmentationType == SegmentationType.MOTION && !animationFlag.value) {
            animationFlag.value = true
            centerMatrix.animateTranslateX(100f) {
                updateStrokeLayers()
                invalidate()
            }
        }
    }

    private fun applySegmentationResult(segmentationResult: Resource<BackgroundBitmapResult>) {
        when (segmentationResult.status) {
            // Only SUCCESS is applied. The zoom is re-applied after fitResultToView because the
            // overlay placement copies maskFitMatrix.
            Status.SUCCESS -> {
                this@SegmentationView.segmentationResult = segmentationResult.data!!

                updateSaturationState()
                fitResultToView()
                applyZoomLevel(configuration.zoomLevel, true)
                invalidate()
            }

            else -> {
            }
        }
    }

    private fun applyShapeResult(shapeResult: Resource<ShapeLayers>) {
        when (shapeResult.status) {
            Status.SUCCESS -> {
                layers = shapeResult.data!!
                updateShapeMatrix()
                invalidate()
            }

            else -> {
            }
        }
    }

    /**
     * An empty background resets gestures. The previous subscription is disposed so a slow earlier
     * load cannot replace a newer one; loading runs on the io scheduler and results are applied on
     * the main thread.
     */
    fun setBackgroundLoadResult(loadResult: BackgroundState?) {
        if (loadResult is BackgroundState.EmptyState) {
            userMatrix.reset()
        }

        backgroundLoadResult = loadResult
        backgroundDisposable?.dispose()
        backgroundDisposable = backgroundLoader.dispatch(loadResult)
                .filter { it.isSuccess }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { result ->
                    applySegmentationResult(result)
                }
    }

    fun resetUserMatrix() {
        userMatrix.reset()
        invalidate()
    }

    fun setShapeResult(shapeState: ShapeState?) {
        shape = shapeState
        // Each new shape starts unfiltered; configuration.hueValue is not re-applied until
        // setShapeColorFilter is called.
        hueFilterPaint.colorFilter = null

        shapeDisposable?.dispose()
        shapeDisposable = shapeRepository.load(shapeState)
                .filter { it.isSuccess }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    applyShapeResult(it)
                }
    }

    fun setShapeColorFilter(hueValue: Int) {
        // Ignored until a shape is set; the value is stored in configuration so it is saved with
        // the state.
        shape ?: return

        configuration.hueValue = hueValue

        val hueMatrix = ColorMatrix().apply {
            HueFilter.setHue(this, hueValue)
        }

        hueFilterPaint.colorFilter = ColorMatrixColorFilter(hueMatrix)
        invalidate()
    }

    /**
     * Cancels the shadow job and both Rx subscriptions.
     */
    fun releaseSubscriptions() {
        if (shadowJob != null && shadowJob?.isCancelled == false) {
            shadowJob?.cancel()
        }

        shapeDisposable?.dispose()
        backgroundDisposable?.dispose()
    }

    fun getShadowAlpha(): Int? {
        // Returns null when no shadow is drawn, so callers can tell that the alpha does not apply.
        return if (shouldDrawShadow()) {
            shadowAlphaPaint.alpha
        } else {
            null
        }
    }

    fun getResultBitmapObservable(): Single<Resource<Bitmap>> {
        // Always emits onSuccess; a missing bitmap arrives as a Resource.error. The work runs on
        // the subscriber's thread unless a scheduler is added.
        return Single.create<Resource<Bitmap>> {
            val resultBmp = getResultBitmap()

            if (resultBmp != null) {
                val result = Resource.success(resultBmp)
                it.onSuccess(result)
            } else {
                val result = Resource.error<Bitmap>(null, IllegalStateException(
                        "Can not get result bitmap"
                ))

                it.onSuccess(result)
            }
        }
    }

    /**
     * Renders the onDraw stack at the source bitmap's pixel size by mapping displayRect onto the
     * output. A 2000x1000 image shown as 1080x540 at top 690 gives ratio min(1.85, 1.85) = 1.85,
     * and the point (0,690) lands at (0,0). saveLayer takes null bounds because there is no clip.
     * Returns null when no image is set.
     */
    private fun getResultBitmap(): Bitmap? {
        if (imageRect.width() == 0f || imageRect.height() == 0f) {
            return null
        }

        val c = Canvas()
        val bmp = Bitmap.createBitmap(imageRect.width().toInt(), imageRect.height().toInt(), Bitmap.Config.ARGB_8888)
        c.setBitmap(bmp)

        val ratio = min(bmp.width / displayRect.width(), bmp.height / displayRect.height())

        val matrix = Matrix()
        matrix.preTranslate(-displayRect.left, -displayRect.top)
        matrix.postScale(ratio, ratio)

        c.concat(matrix)

        // Unlike the screen, a null background leaves this area transparent instead of drawing the
        // pattern.
        if (segmentationResult?.item is BackgroundBitmapItem.NullBitmapItem) {
        } else if (configuration.zoomLevel == 0) {
            if (segmentationResult?.item?.bitmap?.isRecycled == false) {
                c.drawBitmap(sourceBitmap!!, imageMatrix, backgroundPaint)
                c.drawBitmap(segmentationResult?.item?.bitmap!!, maskFitMatrix, backgroundPaint)
            } else if (sourceBitmap?.isRecycled == false) {
                c.drawBitmap(sourceBitmap!!, imageMatrix, backgroundPaint)
            }
        } else {
            if (overlayBitmap?.isRecycled == false) {
                c.drawBitmap(sourceBitmap!!, imageMatrix, backgroundPaint)
                c.drawBitmap(overlayBitmap!!, overlayMatrix, backgroundPaint)
            } else if (sourceBitmap?.isRecycled == false) {
                c.drawBitmap(sourceBitmap!!, imageMatrix, backgroundPaint)
            }
        }

        // hue back layers
        layers?.items?.filter { it.order < 0 }?.forEach {
            if (it.bitmap?.isRecycled == false) {
                val count = c.saveLayer(null, layerPaint, Canvas.ALL_SAVE_FLAG)
                c.concat(userMatrix)
                c.drawBitmap(it.bitmap!!, layerMatrix, hueFilterPaint)
                c.restoreToCount(count)
            }
        }

        // stroke layers
        strokeLayers.forEach {
            val count = c.saveLayer(null, layerPaint, Canvas.ALL_SAVE_FLAG)
            c.concat(userMatrix)

            editedMaskBitmap.use { editedMaskBmp ->
                strokePaint.alpha = it.alpha
                c.drawBitmap(editedMaskBmp, it.matrix, strokePaint)

                sourceBitmap.use { sourceBmp ->
                    c.drawBitmap(sourceBmp, it.matrix, srcInPaint)
                }
            }

            c.restoreToCount(count)
        }

        if (shouldDrawShadow()) {
            c.save()
            c.concat(userMatrix)
            c.translate(-shadowRadius * 9, shadowRadius * 5)
            shadowBitmap.use { c.drawBitmap(it, shadowMatrix, shadowAlphaPaint) }
            c.restore()
        }

        // segmented layer
        val count = c.saveLayer(null, layerPaint, Canvas.ALL_SAVE_FLAG)
        c.concat(userMatrix)
        editedMaskBitmap.use { editedMaskBmp ->
            c.drawBitmap(editedMaskBmp, imageMatrix, layerPaint)

            sourceBitmap.use { sourceBmp ->
                c.drawBitmap(sourceBmp, imageMatrix, srcInPaint)
            }
        }
        c.restoreToCount(count)

        // hue front layers
        layers?.items?.filter { it.order > 0 }?.forEach {
            if (it.bitmap?.isRecycled == false) {
                val count = c.saveLayer(null, layerPaint, Canvas.ALL_SAVE_FLAG)
                c.concat(userMatrix)
                c.drawBitmap(it.bitmap!!, layerMatrix, hueFilterPaint)
                c.restoreToCount(count)
            }
        }

        // The caller owns the new bitmap; nothing here keeps a reference to it.
        return bmp
    }
}
