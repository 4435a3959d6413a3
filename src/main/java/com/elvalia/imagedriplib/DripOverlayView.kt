/*
 * Renders an editing canvas in which a segmented subject, stacked above a mirrored copy of itself,
 * is cut by a movable drip shape and tinted by a drip overlay. Behind it sits a solid or gradient
 * fill and an optional background bitmap. Segmentation bounds feed viewMatrix, which fits the
 * subject into a 4:5 viewRect. editMatrix places the drip bitmap relative to those bounds, and
 * contentMatrix adds the user's pan and zoom on top. Drip and background bitmaps load through
 * RxJava on the IO scheduler and are applied on the main thread, followed by a refit and a redraw.
 * onDraw and drawContent build the same layer stack; drawContent also renders the fixed-size
 * export, and both matrices are kept through saved instance state.
 */
package com.elvalia.imagedriplib

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Shader
import android.os.Handler
import android.os.Parcelable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.graphics.toColorInt
import background.bitmap.BackgroundBitmapResult
import background.bitmap.BackgroundLoader
import app.background.BackgroundItemState
import com.elvalia.imagedriplib.view.drip.colorpicker.DripColor
import dripbitmap.DripLoadResult
import dripbitmap.DripLoader
import dripdata.DripLoadState
import extensions.safeDispose
import gesture.DripGestureHandlers
import gesture.DripScaleDetector
import gesture.DripTransformDetector
import gradient.GradientPoints
import gradientutils.ColorArrays
import gradientutils.OrientationMapper
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sign
import kotlin.math.sqrt
import app.segmentation2.SegmentationResult

class DripOverlayView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), DripScaleDetector.DripScaleListener,
    DripTransformDetector.DripTransformListener {

    /**
     * Chooses which gesture detectors handle touches and whether the drip outline is drawn;
     * onTouchEvent dereferences it with !!, so it must be set before the first touch.
     */
    private var segmentationType: DripSegmentationType? = null
    /**
     * Subscription for the current drip load; it is disposed before each new load and on detach,
     * so a stale result cannot overwrite a newer one.
     */
    private var dripDisposable: Disposable? = null
    private var hasUserMoved = false
    /**
     * Holds the subject mask at 1.5 times its source height: the mask on top and a vertically
     * mirrored copy below it, matching the layout of reflectedImageBitmap.
     */
    private var editedMaskBitmap: Bitmap? = null
    /**
     * Holds the source photo in the same 1.5-height layout as the mask, so both line up under
     * viewMatrix when composited.
     */
    private var reflectedImageBitmap: Bitmap? = null
    private var reflectedImageCanvas: Canvas? = null
    private var editedMaskCanvas: Canvas? = null

    private var backgroundDisposable: Disposable? = null
    private var backgroundResult: BackgroundBitmapResult? = null
    private var backgroundItemData: BackgroundItemState? = null
    private var dripBitmap: Bitmap? = null
    private var dripOverlayBitmap: Bitmap? = null
    private var selectedColor: DripColor? = null

    private var openType: OpenType = OpenType.FROM_USER

    /**
     * DST_IN keeps what is already in the layer only where the incoming pixels have alpha, so the
     * overlay is cut to the mask.
     */
    private val maskPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isFilterBitmap = true
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    }

    /**
     * SRC_IN draws the incoming pixels only where the layer already has alpha, so the photo shows
     * only inside the mask.
     */
    private val imageInPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isFilterBitmap = true
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    }

    /**
     * Maps the background bitmap into viewRect; it is rebuilt by updateImageMatrix.
     */
    private val imageMatrix = Matrix()
    private val imageRect = RectF()
    private val backgroundLoader = BackgroundLoader(context)

    /**
     * Maps drip-bitmap pixels into the view space that sits under contentMatrix, and includes
     * viewMatrix after fitEditMatrix.
     */
    private val editMatrix = Matrix()
    private val inverseEditMatrix = Matrix()
    private val imageBounds = RectF()
    /**
     * Scratch rect for the drip clip, reused on every draw so that no rect is allocated per frame.
     */
    private val clipTempRect = RectF()
    /**
     * viewRect expressed in drip-bitmap coordinates; its bottom extends the drip clip down to the
     * visible bottom edge.
     */
    private val transformedRect = RectF()

    private val outlinePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 3f
        color = ContextCompat.getColor(context, R.color.color_blue)
        isAntiAlias = true
        isDither = true
    }

    /**
     * Paints the area behind everything, either as a solid color or as a linear gradient, set by
     * applyColorShader.
     */
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Controls whether the drip bounds outline is drawn. It is set while a touch is in progress
     * and cleared one second after a drip load.
     */
    private var showOverlay = true


    /**
     * Maps segmentation-space coordinates into the view, fitting the segmentation bounds to 75% of
     * viewRect.
     */
    private val viewMatrix = Matrix()
    private val viewSegmentationRect = RectF()
    private var viewRect = RectF()
    private val gestureHandlers = DripGestureHandlers(this)
    private val bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * When a layer is restored with DST_OUT, the destination is erased wherever the layer has
     * alpha; the drip cut uses this.
     */
    private val clearPaint: Paint =
        Paint(Paint.ANTI_ALIAS_FLAG).apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT) }
    /**
     * In Android's MULTIPLY mode the result alpha is the source alpha times the destination alpha,
     * so drawing the drip bitmap over opaque black leaves the drip bitmap's own alpha.
     */
    private val multiplyPaint: Paint =
        Paint(Paint.ANTI_ALIAS_FLAG).apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.MULTIPLY) }

    private var currentScale = 1f
    private val dripLoader = DripLoader(context)
    /**
     * Only posts the delayed outline-hide, so clearing all of its callbacks cancels just that
     * pending hide.
     */
    private val handler = Handler()

    init {
        // Lets the framework call onSaveInstanceState and onRestoreInstanceState, provided the
        // view also has an id.
        isSaveEnabled = true
    }

    /**
     * Set the initial segmentation result
     */
    fun setCompletedSegmentationResult(initialSegmentationResult: SegmentationResult.Success?) {
        // Does nothing when there is no successful result.
        val segmentationResult = initialSegmentationResult ?: return
        // Set before setImageBitmap, because that method calls updateViewMatrix, which divides by
        // these bounds.
        segmentationBounds.set(segmentationResult.segmentedBitmapRect)
        setImageBitmap(segmentationResult.originalBitmap)
        setEditedMaskBitmap(segmentationResult.editedMaskBitmap)
    }


    /**
     * Dims the photo while it is loading.
     */
    fun applyImmediateBlur() {
        alpha = 0.5f
    }

    fun removeImmediateBlur() {
        alpha = 1f
    }

    fun setCurrentSegmentationType(segmentationType: DripSegmentationType) {
        this.segmentationType = segmentationType
    }

    /**
     * Load drip and overlay bitmap
     */
    fun setDripLoadResult(dripLoadState: DripLoadState) {
        // Cancels any earlier load so that only the latest state can reach onDripLoadResult.
        safeDispose(dripDisposable)
        // Work runs on the IO scheduler and results arrive on the main thread. Only completed
        // results pass the filter, so intermediate states never touch the bitmaps.
        dripDisposable = dripLoader.load(dripLoadState)
            .filter { it.isCompleted() }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { onDripLoadResult(it) }
        invalidate()
    }

    /**
     * Applies the given color when the background has a color id
     */
    fun setSelectedColor(dripColor: DripColor) {
        // Ignored when the background item has no color id, whether null or empty; the fill paint
        // then keeps its previous color or shader.
        if (backgroundItemData?.backgroundItem?.backgroundColorId.isNullOrEmpty()) return
        selectedColor = dripColor
        applyColorShader(dripColor)
        invalidate()
    }

    /**
     * Returns result bitmap
     */
    val resultBitmapObservable: Single<Resource<Bitmap>>
        get() = Single.create<Resource<Bitmap>> { emitter ->
            val bitmap = result
            if (bitmap != null) {
                emitter.onSuccess(Resource.success(bitmap))
            } else {
                emitter.onSuccess(
                    Resource.error(
                        null,
                        IllegalStateException("ZenlaNiaEditFragment: Can not get result bitmap")
                    )
                )
            }
        }

    /**
     * Returns null until layout has given viewRect a size. Otherwise it renders viewRect into a
     * 1200x1500 bitmap through drawContent.
     */
    private val result: Bitmap?
        get() = if (viewRect.width() == 0f || viewRect.height() == 0f) null else {
            // Because viewRect already has the 4:5 shape of 1200x1500, both ratios match. For
            // example, a 1080x1350 viewRect gives 1200/1080 = 1500/1350 ≈ 1.111.
            val scale = min(1200f / viewRect.width(), 1500f / viewRect.height())
            val bitmap =
                Bitmap.createBitmap(1200, 1500, Bitmap.Config.ARGB_8888)
            val canvas = Canvas()
            canvas.setBitmap(bitmap)
            // Translates first, so viewRect's top-left lands on the bitmap origin before scaling.
            val matrix = Matrix().apply {
                preTranslate(-viewRect.left, -viewRect.top)
                postScale(scale, scale)
            }
            canvas.concat(matrix)
            drawContent(canvas = canvas)
            bitmap
        }

    override fun onDetachedFromWindow() {
        // Cancels the pending outline-hide and both loads, so no callback redraws a detached view.
        handler.removeCallbacksAndMessages(null)
        safeDispose(dripDisposable)
        safeDispose(backgroundDisposable)
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        // Everything is confined to viewRect, leaving the letterbox margins of the view blank.
        canvas.clipRect(clipBounds)
        canvas.drawRect(clipBounds, fillPaint)

        if (backgroundResult?.backgroundBitmapItem != null) {
            backgroundResult?.backgroundBitmapItem?.bitmap?.let { bitmap ->
                val bitmapToDraw = backgroundResult?.backgroundBitmapItem?.bitmap
                val bitmapMatrix = imageMatrix

                if (bitmapToDraw != null && !bitmapToDraw.isRecycled) {
                    canvas.drawBitmap(bitmapToDraw, bitmapMatrix, bitmapPaint)
                }
            }
        }

        // Outer layer that scopes the contentMatrix concat and all subject layers, so the
        // background above stays untouched by pan and zoom.
        val countRestore = canvas.saveLayer(null, bitmapPaint, Canvas.ALL_SAVE_FLAG)

        canvas.concat(contentMatrix)

        // Subject layer: the mask is drawn first, then the photo through SRC_IN, leaving the photo
        // and its mirrored copy visible only inside the mask.
        var layerCountRestore = canvas.saveLayer(null, bitmapPaint, Canvas.ALL_SAVE_FLAG)

        editedMaskBitmap?.let { bitmap ->
            canvas.drawBitmap(bitmap, viewMatrix, bitmapPaint)
        }

        reflectedImageBitmap?.let { reflectedImageBitmap ->
            canvas.drawBitmap(reflectedImageBitmap, viewMatrix, imageInPaint)
        }

        canvas.restoreToCount(layerCountRestore)

        // Drip-cut layer, composited with DST_OUT, erases the subject wherever this layer has
        // alpha.
        layerCountRestore = canvas.saveLayer(null, clearPaint, Canvas.ALL_SAVE_FLAG)

        canvas.concat(editMatrix)
        clipTempRect.set(imageBounds)
        // Extends the clip down to the bottom of the visible area in drip coordinates, so the cut
        // reaches the view's bottom edge.
        clipTempRect.bottom = transformedRect.bottom

        // widen the clip slightly around the drip bounds
        clipTempRect.left = clipTempRect.left - 2
        clipTempRect.right = clipTempRect.right + 2
        clipTempRect.top = clipTempRect.top + 2
        canvas.clipRect(clipTempRect)

        dripBitmap?.let { bitmap ->
            if (!bitmap.isRecycled) {
                // Black fills the whole clip, so below the drip bitmap's height the layer stays
                // fully opaque and erases all of the subject down to the view bottom. Inside the
                // bitmap, MULTIPLY leaves the drip's own alpha as the cut.
                canvas.drawColor(Color.BLACK)
                canvas.drawBitmap(bitmap, 0f, 0f, multiplyPaint)
            }
        }

        canvas.restoreToCount(layerCountRestore)

        // Overlay layer: the drip overlay is placed by editMatrix and then masked by the nested
        // DST_IN layer.
        layerCountRestore = canvas.saveLayer(null, bitmapPaint, Canvas.ALL_SAVE_FLAG)

        dripOverlayBitmap?.let {
            canvas.drawBitmap(it, editMatrix, bitmapPaint)
        }

        // On restore, this nested layer keeps the overlay only where the mask, including its
        // mirrored half, has alpha.
        val countRestore2 = canvas.saveLayer(null, maskPaint, Canvas.ALL_SAVE_FLAG)

        editedMaskBitmap?.let {
            canvas.drawBitmap(it, viewMatrix, bitmapPaint)
        }
        canvas.restoreToCount(countRestore2)

        canvas.restoreToCount(layerCountRestore)

        // The outline is shown only for the overlay segmentation type, and only while showOverlay
        // is set. It is drawn under contentMatrix and editMatrix, so it follows the drip bitmap's
        // bounds.
        if (showOverlay && (segmentationType == DripSegmentationType.DRIP_OVERLAY)) {
            val outlineCountRestore = canvas.saveLayer(null, bitmapPaint, Canvas.ALL_SAVE_FLAG)
            canvas.concat(editMatrix)
            canvas.drawRect(imageBounds, outlinePaint)
            canvas.restoreToCount(outlineCountRestore)
        }

        canvas.restoreToCount(countRestore)
    }

    private fun setImageBitmap(imageBitmap: Bitmap?) {
        imageBitmap?.let { bitmap ->

            reflectedImageRect.set(
                0f,
                0f,
                bitmap.width.toFloat(),
                bitmap.height.toFloat()
            )

            // The buffer is allocated only on the first call, sized from that bitmap at 1.5 times
            // its height.
            if (reflectedImageBitmap == null) {
                reflectedImageBitmap = Bitmap.createBitmap(
                    bitmap.width,
                    (bitmap.height * 1.5f).toInt(),
                    Bitmap.Config.ARGB_8888
                )
                reflectedImageCanvas = Canvas(reflectedImageBitmap!!)
            }

            val bitmapMatrix = Matrix()
            // The first pass draws the photo unchanged into the top region of the buffer.
            reflectedImageCanvas?.drawBitmap(bitmap, bitmapMatrix, bitmapPaint)

            // Flips about y = height, mapping y to 2*height - y. For a 100x200 photo, the 100x300
            // buffer shows rows 200..300 as the photo's bottom half, mirrored.
            bitmapMatrix.setScale(1f, -1f, bitmap.width / 2f, bitmap.height.toFloat())
            reflectedImageCanvas?.drawBitmap(bitmap, bitmapMatrix, bitmapPaint)

            updateViewMatrix()

            invalidate()
        }
    }


    /**
     * Fits segmentationBounds, centred, into 75% of viewRect. For viewRect 800x1000 and bounds
     * (100,100,500,300): scale = min(600/400, 750/200) = 1.5 and translateX = 0 - 150 + (800 -
     * 600)/2 = -50, which maps the bounds to x 100..700.
     */
    fun updateViewMatrix() {

        // With empty bounds, the division gives an infinite scale and the translations become NaN.
        // applyColorShader checks for that NaN before building a gradient.
        currentScale = min(
            (0.75f * viewRect.width()) / segmentationBounds.width(),
            (0.75f * viewRect.height()) / segmentationBounds.height()
        )

        val translateX =
            viewRect.left - segmentationBounds.left * currentScale +
                    (viewRect.width() - segmentationBounds.width() * currentScale) / 2f

        val translateY =
            viewRect.top - segmentationBounds.top * currentScale +
                    (viewRect.height() - segmentationBounds.height() * currentScale) / 2f

        viewMatrix.setScale(currentScale, currentScale)
        viewMatrix.postTranslate(translateX, translateY)


        // Caches the bounds in view coordinates; applyColorShader uses them as the gradient's
        // extent.
        viewMatrix.mapRect(viewSegmentationRect, segmentationBounds)

        // The gradient endpoints depend on viewSegmentationRect, so the current color is rebuilt
        // after every refit.
        selectedColor?.let {
            applyColorShader(it)
        }

        invalidate()
    }

    fun setEditedMaskBitmap(bitmap: Bitmap?) {
        bitmap?.let { segmentedBitmap ->

            if (editedMaskBitmap == null) {
                // Like the photo buffer, this is allocated once, at 1.5 times the first mask's
                // height.
                editedMaskBitmap = Bitmap.createBitmap(
                    segmentedBitmap.width,
                    (segmentedBitmap.height * 1.5f).toInt(),
                    Bitmap.Config.ARGB_8888
                )
                editedMaskCanvas = Canvas(editedMaskBitmap!!)
            }

            // Cleared before every redraw, so a new mask fully replaces the previous one.
            editedMaskCanvas?.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            val bitmapMatrix = Matrix()
            editedMaskCanvas?.drawBitmap(segmentedBitmap, bitmapMatrix, bitmapPaint)

            // Same flip about the bottom edge as in setImageBitmap, so the mirrored mask lines up
            // with the mirrored photo.
            bitmapMatrix.setScale(
                1f,
                -1f,
                segmentedBitmap.width / 2f,
                segmentedBitmap.height.toFloat()
            )
            editedMaskCanvas?.drawBitmap(segmentedBitmap, bitmapMatrix, bitmapPaint)
            invalidate()
        }


        invalidate()
    }

    /**
     * Contain-fits the background bitmap, centred, in viewRect. For example, 2000x1000 into a
     * 1080x1350 rect starting at y 285 gives scale 0.54, a size of 1080x540 and dy = 285 + (1350 -
     * 540)/2 = 690. It requires backgroundResult to be set.
     */
    fun updateImageMatrix() {
        val imageWidth = backgroundResult!!.backgroundBitmapItem?.bitmap?.width ?: 0
        val imageHeight = backgroundResult!!.backgroundBitmapItem?.bitmap?.height ?: 0

        // Returns without changes when the background has no bitmap or the bitmap has a zero
        // dimension.
        if (imageWidth == 0 || imageHeight == 0) return

        imageRect.set(
            0f, 0f,
            imageWidth.toFloat(),
            imageHeight.toFloat()
        )

        val scale = min(
            viewRect.width() / imageRect.width(),
            viewRect.height() / imageRect.height()
        )

        val dx = viewRect.left + (viewRect.width() - imageRect.width() * scale) / 2f
        val dy = viewRect.top + (viewRect.height() - imageRect.height() * scale) / 2f

        imageMatrix.setScale(scale, scale)
        imageMatrix.postTranslate(dx, dy)


        invalidate()
    }


    /**
     * Scales the drip bitmap to fit inside segmentationBounds, centres it horizontally and aligns
     * its bottom with the bounds' bottom, then maps the result into view space with viewMatrix.
     * For a 100x200 drip and 400x300 bounds at the origin: scale = 1.5, dx = (400 - 150)/2 = 125,
     * dy = 0.
     */
    fun fitEditMatrix() {
        val drip = dripBitmap ?: return

        val imageWidth = (drip.width)

        imageBounds.set(
            0f,
            0f,
            drip.width.toFloat(),
            drip.height.toFloat()
        )

        val scale = min(
            segmentationBounds.width() / imageBounds.width(),
            segmentationBounds.height() / imageBounds.height()
        )

        val dx = segmentationBounds.left +
                (segmentationBounds.width() - imageBounds.width() * scale) / 2f

        val bottomMargin = segmentationBounds.height() - (imageBounds.height() * scale)
        val dy = segmentationBounds.top + bottomMargin

        // A matrix restored from saved state is kept on the first fit only; openType is then
        // reset, so later fits overwrite it.
        if (openType == OpenType.FROM_USER) {
            editMatrix.setScale(scale, scale)
            editMatrix.postTranslate(dx, dy)
            editMatrix.postConcat(viewMatrix)
            updateEditTransform(0f, 0f)
        }

        openType = OpenType.FROM_USER
        showOverlay = true
        invalidate()
    }

    private val matrixValues = FloatArray(9)

    /**
     * Only SUCCESS is applied; loading and error states leave the current background unchanged.
     */
    fun onBackgroundBitmapResult(resource: Resource<BackgroundBitmapResult>) {
        when (resource.status) {
            Status.SUCCESS -> {
                backgroundResult = resource.data!!
                updateImageMatrix()
                invalidate()
            }

            else -> {}
        }
    }

    fun onDripLoadResult(resource: Resource<DripLoadResult>) {
        when (resource.status) {
            Status.SUCCESS -> {
                // Fits the drip only for the first drip, so later drip changes keep the user's
                // placement.
                val fitEditMatrix = dripBitmap == null

                dripBitmap = resource.data?.dripBitmapItem?.bitmap
                dripOverlayBitmap = resource.data?.overlayItem?.bitmap
                if (fitEditMatrix) fitEditMatrix()

                invalidate()
                // Restarts the one-second timer that hides the outline, cancelling any hide that
                // an earlier load scheduled.
                handler.removeCallbacksAndMessages(null)
                handler.postDelayed({
                    showOverlay = false
                    invalidate()
                }, 1000)
            }

            else -> {}
        }
    }

    fun applyColorShader(color: DripColor) {
        val colors = color.colors

        // Two equal stops mean a solid color, so the shader is dropped and a plain paint color is
        // used.
        if (colors.size == 2 && colors[0] == colors[1]) {
            fillPaint.color = colors[0].toColorInt()
            fillPaint.shader = null
            return
        }

        if (viewSegmentationRect.left.isNaN()) {
            return
        }

        // The gradient runs across the subject's on-screen bounds, in the direction given by the
        // color's angle.
        val startPoint =
            GradientPoints.getStartPoint(viewSegmentationRect, OrientationMapper.toOrientation(color.angle))
        val endPoint =
            GradientPoints.getEndPoint(viewSegmentationRect, OrientationMapper.toOrientation(color.angle))

        val colorInt = ColorArrays.toColorArray(color.colors)

        val gradient = LinearGradient(
            startPoint.x,
            startPoint.y,
            endPoint.x,
            endPoint.y,
            colorInt,
            null,
            Shader.TileMode.CLAMP
        )

        fillPaint.shader = gradient
    }

    private val invertedScaleMatrix = Matrix()
    private val touchPoint = FloatArray(2)

    /**
     * Maps the gesture focus into content coordinates so that preScale pivots there, keeping the
     * point under the fingers fixed on screen.
     */
    override fun onScale(detector: ScaleGestureDetector) {
        invertedScaleMatrix.reset()
        contentMatrix.invert(invertedScaleMatrix)
        touchPoint[0] = detector.focusX
        touchPoint[1] = detector.focusY
        invertedScaleMatrix.mapPoints(touchPoint)

        var scaleFactor = detector.scaleFactor
        val MIN_SCALE_FACTOR = 0.1f
        val MAX_SCALE_FACTOR = 5f
        // Clamps each step's factor to 0.1..5, which limits sudden jumps from a single event.
        scaleFactor = max(MIN_SCALE_FACTOR, min(scaleFactor, MAX_SCALE_FACTOR))
        contentMatrix.preScale(scaleFactor, scaleFactor, touchPoint[0], touchPoint[1])

        //region min scale control
        contentMatrix.getValues(matrixValues)
        val scaleX = matrixValues[Matrix.MSCALE_X]
        val scaleY = matrixValues[Matrix.MSKEW_Y]
        // The length of the transformed x axis gives the total zoom even when the matrix is
        // rotated.
        val scale = sqrt(scaleX * scaleX + scaleY * scaleY)

        val MIN_SCALE = 0.5f
        // Raises the total zoom back up to 0.5. For example, a scale of 0.4 is multiplied by 1.25.
        // There is no matching upper bound on the total.
        if (scale < MIN_SCALE) {
            val finalScaleFactor = MIN_SCALE / scale
            contentMatrix.preScale(finalScaleFactor, finalScaleFactor, touchPoint[0], touchPoint[1])
        }
        //endregion

        updateEditTransform(0f, 0f)
        invalidate()
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {}
    override fun onRotate(angle: Float) {}
    override fun onRotateEnd(angle: Float) {}

    override fun onTranslate(dx: Float, dy: Float) {
        // Applied in screen space, with the detector's deltas negated.
        contentMatrix.postTranslate(-dx, -dy)
        updateEditTransform(0f, 0f)
        invalidate()
    }

    /**
     * Stores the item so setSelectedColor can check its color id, then replaces any running
     * background load.
     */
    fun setBackgroundLoadResult(backgroundItemState: BackgroundItemState) {
        backgroundItemData = backgroundItemState
        safeDispose(backgroundDisposable)
        backgroundDisposable =
            backgroundLoader.load(backgroundItemState)
                .filter { it.isCompleted() }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { onBackgroundBitmapResult(it) }
    }

    /**
     * With dy = 0 the edit matrix does not move, because sign(0) is 0, and only transformedRect is
     * refreshed. A nonzero dy moves the drip vertically by its length in content space; dx never
     * translates it.
     */
    override fun updateEditTransform(dx: Float, dy: Float) {
        // Rebuilt from scratch on every call, so the concat below does not accumulate across
        // calls.
        contentMatrix.invert(inverseContentMatrix)
        val rotatedDeltaY = inverseContentMatrix.mapRadius(dy) * sign(dy)
        editMatrix.postTranslate(0f, -rotatedDeltaY)
        editMatrix.invert(inverseEditMatrix)
        // Screen points go through the inverse content matrix first, then the inverse edit matrix,
        // which undoes the draw order of content followed by edit.
        inverseContentMatrix.postConcat(inverseEditMatrix)
        inverseContentMatrix.mapRect(transformedRect, viewRect)
        invalidate()

        // hasUserMoved is set only when both deltas are nonzero.
        if (dx != 0f && dy != 0f) {
            hasUserMoved = true
        }
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        if (state is DripOverlayViewState) {
            super.onRestoreInstanceState(state.superState)

            // A non-identity saved edit matrix marks the state as restored, so the next
            // fitEditMatrix keeps it.
            if (state.editMatrix != Matrix()) {
                openType = OpenType.FROM_SAVED_STATE
            }

            // Matrices are applied right away once layout is settled. Otherwise they wait for the
            // next layout, after onSizeChanged has refit, so the restored values are not
            // overwritten.
            if (isLaidOut && !isLayoutRequested) {
                contentMatrix.set(state.contentMatrix)
                editMatrix.set(state.editMatrix)
                updateEditTransform(0f, 0f)
                invalidate()
            } else {
                addOnLayoutChangeListener(object : OnLayoutChangeListener {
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
                        // Removes itself first, so the restore runs only on the first layout
                        // change.
                        v.removeOnLayoutChangeListener(this)
                        contentMatrix.set(state.contentMatrix)
                        editMatrix.set(state.editMatrix)
                        updateEditTransform(0f, 0f)
                        invalidate()
                    }
                })
            }
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        // No state is saved when the superclass returns none.
        val superState = super.onSaveInstanceState() ?: return null
        return DripOverlayViewState(superState).apply {
            contentMatrix = this@DripOverlayView.contentMatrix
            editMatrix = this@DripOverlayView.editMatrix
        }
    }

    private val inverseContentMatrix = Matrix()
    private val contentMatrix = Matrix()
    private var segmentationBounds = RectF()
    private val clipBounds = RectF()
    private val reflectedImageRect = RectF()

    fun drawContent(canvas: Canvas?) {
        canvas ?: return

        canvas.clipRect(clipBounds)
        canvas.drawRect(clipBounds, fillPaint)

        if (backgroundResult?.backgroundBitmapItem != null) {
            backgroundResult?.backgroundBitmapItem?.bitmap?.let { bitmap ->
                val bitmapToDraw = backgroundResult?.backgroundBitmapItem?.bitmap
                val bitmapMatrix = imageMatrix

                if (bitmapToDraw != null && !bitmapToDraw.isRecycled) {
                    canvas.drawBitmap(bitmapToDraw, bitmapMatrix, bitmapPaint)
                }
            }
        }

        val countRestore = canvas.saveLayer(null, bitmapPaint, Canvas.ALL_SAVE_FLAG)

        canvas.concat(contentMatrix)

        var layerCountRestore = canvas.saveLayer(null, bitmapPaint, Canvas.ALL_SAVE_FLAG)

        editedMaskBitmap?.let { bitmap ->
            canvas.drawBitmap(bitmap, viewMatrix, bitmapPaint)
        }

        reflectedImageBitmap?.let { reflectedImageBitmap ->
            canvas.drawBitmap(reflectedImageBitmap, viewMatrix, imageInPaint)
        }

        canvas.restoreToCount(layerCountRestore)

        layerCountRestore = canvas.saveLayer(null, clearPaint, Canvas.ALL_SAVE_FLAG)

        canvas.concat(editMatrix)
        clipTempRect.set(imageBounds)
        clipTempRect.bottom = transformedRect.bottom

        // widen the clip slightly around the drip bounds
        clipTempRect.left = clipTempRect.left - 2
        clipTempRect.right = clipTempRect.right + 2
        clipTempRect.top = clipTempRect.top + 1
        canvas.clipRect(clipTempRect)

        dripBitmap?.let { bitmap ->
            if (!bitmap.isRecycled) {
                canvas.drawColor(Color.BLACK)
                canvas.drawBitmap(bitmap, 0f, 0f, multiplyPaint)
            }
        }

        canvas.restoreToCount(layerCountRestore)

        layerCountRestore = canvas.saveLayer(null, bitmapPaint, Canvas.ALL_SAVE_FLAG)

        editedMaskBitmap?.let {
            canvas.drawBitmap(it, viewMatrix, bitmapPaint)
        }

        val countRestore2 = canvas.saveLayer(null, imageInPaint, Canvas.ALL_SAVE_FLAG)

        dripOverlayBitmap?.let {
            canvas.drawBitmap(it, editMatrix, bitmapPaint)
        }
        canvas.restoreToCount(countRestore2)

        canvas.restoreToCount(layerCountRestore)

        canvas.restoreToCount(countRestore)
    }

    /**
     * Letterboxes a 4:5 viewRect inside the view. For 1080x1920: 1080/0.8 = 1350 ≤ 1920, so the
     * margin is 285 and the rect is (0, 285, 1080, 1635). For 1000x1000, the height limits the
     * rect, giving (100, 0, 900, 1000).
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        val viewWidth = measuredWidth.toFloat()
        val viewHeight = measuredHeight.toFloat()
        if (viewWidth / CONTAINER_ASPECT_RATIO <= viewHeight) {
            val verticalMargin = (viewHeight - viewWidth / CONTAINER_ASPECT_RATIO) / 2f
            viewRect.set(0f, verticalMargin, viewWidth, viewHeight - verticalMargin)
        } else {
            val horizontalMargin = (viewWidth - CONTAINER_ASPECT_RATIO * viewHeight) / 2f
            viewRect.set(horizontalMargin, 0f, viewWidth - horizontalMargin, viewHeight)
        }

        clipBounds.set(viewRect)

        // The view matrix has to be recomputed before the drip is fitted, because fitEditMatrix
        // concatenates it.
        updateViewMatrix()
        fitEditMatrix()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Any event except ACTION_UP shows the outline, so it stays visible during a gesture and
        // hides on release.
        showOverlay = event?.action != MotionEvent.ACTION_UP
        invalidate()

        if (event == null) return false

        val scaleEventResult =
            gestureHandlers.scaleDetector(segmentationType!!).onTouchEvent(event)
        val rotateEventResult =
            gestureHandlers.rotateDetector(segmentationType!!).onTouchEvent(event)
        var moveEventResult = false

        // Exceptions thrown by the move detector are dropped, and the event then counts as not
        // handled by it.
        try {
            moveEventResult = gestureHandlers.moveDetector(segmentationType!!).handleTouch(event)
        } catch (_: Exception) {
        }

        // All three detectors see every event; the event is consumed if any of them handled it.
        return scaleEventResult || rotateEventResult || moveEventResult
    }

    companion object {
        /**
         * Width-to-height ratio of the drawing area, 0.8, which matches the 1200x1500 export.
         */
        private const val CONTAINER_ASPECT_RATIO = 12f / 15f
    }

    /**
     * Tells fitEditMatrix whether to fit the drip afresh or keep a matrix restored from saved
     * state.
     */
    enum class OpenType {
        FROM_USER,
        FROM_SAVED_STATE
    }
}
