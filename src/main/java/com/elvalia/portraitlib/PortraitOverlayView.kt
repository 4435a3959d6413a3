/*
 * Renders a portrait bitmap split at its middle, under gradient fills, with a mask cut-out
 * composited into a square area, and exports the same composition as bitmaps.
 * setPortraitLoadResult applies the mask colours and starts a background load through
 * PortraitLoaderRouter. Each result reaches onImageResult on the main thread, which rebuilds
 * bitmapMatrix and cropMatrix (updateViewMatrices) and then imageMatrix (updateImageTransform).
 * Gesture callbacks change imageMatrix and then recompute the layer rects, the clip path and the
 * inner gradient, which all derive from it. onDraw and drawLayers draw the same layer stack, and
 * getResult and getCropBitmap run drawLayers off screen. setCurrentSegmentationType must be called
 * before any touch reaches the view, because onTouchEvent dereferences it with !!.
 */
package com.elvalia.portraitlib

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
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
import app.portrait.colorpicker.HexColorParser
import com.elvalia.android_core.data.Status
import segmentation2.SegmentationResult
import com.elvalia.portraitlib.view.portrait.japper.PortraitColor
import com.elvalia.portraitlib.view.portrait.japper.PortraitGradient
import gradient.GradientPoints
import gradientutils.OrientationMapper
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import app.portrait2.PortraitBitmapResult
import app.portrait2.PortraitLoaderRouter
import app.resource.Resource
import app.portrait3.PortraitLoadResult
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sign

/**
 * Custom view used for cropping a portrait and adding a color overlay to it.
 */
class PortraitOverlayView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), PortraitGestureListener {

    /**
     * Selects which detectors gestureHandlers returns in onTouchEvent. It is null until
     * setCurrentSegmentationType is called.
     */
    private var segmentationType: PortraitSegmentationType? = null

    /**
     * Created once by getCropBitmap and reused on later calls, so every export draws onto the same
     * bitmap instance.
     */
    private var cropCanvas: Canvas? = null
    private var cropBitmap: Bitmap? = null

    fun setCurrentSegmentationType(segmentationType: PortraitSegmentationType) {
        this.segmentationType = segmentationType
    }

    /*
    Tells whether the image matrix is set from the user flow or restored from a saved state.
     */
    private var openType = OpenType.FROM_USER

    /**
     * Receives a restored crop rect. updateViewMatrices hands it to setCropRect only once, on the
     * first successful segmentation.
     */
    private val cropRect = RectF()

    private val repository = PortraitLoaderRouter(context)

    /**
     * Maps the layer bitmap of imageResult into canvas coordinates. Gestures and
     * updateImageTransform are the only places that change it.
     */
    private val imageMatrix = Matrix()

    /**
     * imageRect holds the unscaled layer bitmap bounds. transformedImageRect is the upper half of
     * those bounds after mapping, and maskLayerRect runs from y = 0 down to the middle of the
     * image across the canvas width.
     */
    private val imageRect = RectF()
    private val transformedImageRect = RectF()
    private val maskLayerRect = RectF()

    /**
     * Lower half of the mapped image bounds. It bounds the SRC_ATOP result layer and defines the
     * hole in clipPath.
     */
    private val bottomRect = RectF()

    /**
     * Fills the background. Its shader comes from applyOuterGradient.
     */
    private val outerPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * MULTIPLY gives result alpha Sa*Da, so drawPaint with this paint tints only pixels the
     * portrait bitmap already covered and leaves transparent areas transparent.
     */
    private val innerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.MULTIPLY)
    }

    /**
     * A layer restored with SRC_ATOP shows only where the destination already has alpha.
     */
    private var overlayPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)
    }

    private val clipPath = Path()

    /**
     * The default colours are used when a load result carries no mask colour. The setter is
     * private, so only setMaskColor replaces this value.
     */
    var portraitColor: PortraitColor = PortraitColor(
        PortraitGradient(listOf("#ffffff", "#ffffff"), 45),
        PortraitGradient(listOf("#8af4f7", "#7b64f2", "#d628f3"), 45)
    )
        private set

    /**
     * The centred square of the view, set in onSizeChanged. drawLayers uses it as the export area
     * and applyOuterGradient uses it as the gradient bounds.
     */
    private val viewRect = RectF()

    /**
     * maskBitmap and imageBitmap are both drawn with bitmapMatrix. imageBitmap is drawn with
     * SRC_IN, so it survives only where the mask has alpha.
     */
    private var maskBitmap: Bitmap? = null
    private var imageBitmap: Bitmap? = null

    /**
     * Holds the current load. loadInterrupted is set when a detach cuts that load off, so the next
     * attach restarts it.
     */
    private var disposable: Disposable? = null
    private var loadInterrupted = false
    private var loadResult: PortraitLoadResult? = null
    private var imageResult: PortraitBitmapResult? = null


    /**
     * Guards the one-time setCropRect call in updateViewMatrices.
     */
    private var cropInitialized = false

    private var viewWidth = 0f
    private var viewHeight = 0f


    private val bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Maps mask and segmentation coordinates into the view. It fits the segmented rect into 75% of
     * viewRect.
     */
    private val bitmapMatrix = Matrix()
    private val imageBounds = RectF()
    private val transformedImageBounds = RectF()

    /**
     * SRC_IN keeps the source only inside the destination's alpha, which here is the mask drawn
     * just before.
     */
    private val srcInPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    }
    /**
     * CLEAR zeroes every pixel that clipPath covers inside the current layer.
     */
    private val clearPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        color = Color.TRANSPARENT
    }

    private val gestureHandlers: PortraitGestureHandlers<PortraitOverlayView> =
        PortraitGestureHandlers(this)

    private var squareSize = 0f

    /**
     * Scratch point reused by onScale, so no array is allocated per scale event.
     */
    private val focusPoint = FloatArray(2)

    private val inverseMatrix = Matrix()

    private val mappedImageRect = RectF()

    private val tempInverseMatrix = Matrix()

    /**
     * Maps canvas coordinates to screen pixels. setCropRect sets it, and it stays identity until
     * then.
     */
    private val viewMatrix = Matrix()

    /**
     * The crop area in canvas coordinates. onDraw clips to it, and getResult uses it as its source
     * rectangle.
     */
    private val canvasRect = RectF()

    val croppedRect = RectF()

    /**
     * Fits a square with the image's longer side into the full view, centred. setCropRect inverts
     * it to build viewMatrix.
     */
    private val cropMatrix = Matrix()

    override fun onScale(detector: ScaleGestureDetector) {
        // The inverse of viewMatrix·imageMatrix takes the screen focus back into layer-bitmap
        // coordinates. preScale about that point keeps the pixel under the fingers in place. If
        // the product cannot be inverted, inverseMatrix stays at the identity set by reset.
        inverseMatrix.reset()
        tempInverseMatrix.set(imageMatrix)
        tempInverseMatrix.postConcat(viewMatrix)
        tempInverseMatrix.invert(inverseMatrix)
        focusPoint[0] = detector.focusX
        focusPoint[1] = detector.focusY
        inverseMatrix.mapPoints(focusPoint)
        imageMatrix.preScale(detector.scaleFactor, detector.scaleFactor, focusPoint[0], focusPoint[1])
        // The layer rects, clip path and gradient endpoints all derive from imageMatrix, so they
        // must be rebuilt after every change to it.
        updateLayerRects()
        updateClipPath()
        applyInnerGradient(portraitColor.innerColor)
        invalidate()
    }

    override fun onPan(deltaX: Float, deltaY: Float) {
        // mapRadius returns a positive length, so the delta's sign is multiplied back in. With a
        // viewMatrix scale of 2, deltaX = -10 becomes an offset of -5, and the image moves +5 in
        // canvas units.
        viewMatrix.invert(tempInverseMatrix)
        val offsetX = tempInverseMatrix.mapRadius(deltaX) * deltaX.sign
        val offsetY = tempInverseMatrix.mapRadius(deltaY) * deltaY.sign
        imageMatrix.postTranslate(-offsetX, -offsetY)
        updateLayerRects()
        updateClipPath()
        applyInnerGradient(portraitColor.innerColor)
        invalidate()
    }

    override fun onRotate(deltaAngle: Float) {
        // The pivot is the current on-canvas centre of the image. postRotate applies the turn
        // after the existing transform, so the image rotates in place.
        val point = floatArrayOf(imageRect.centerX(), imageRect.centerY())
        imageMatrix.mapPoints(point)
        imageMatrix.postRotate(deltaAngle, point[0], point[1])
        updateLayerRects()
        updateClipPath()
        applyInnerGradient(portraitColor.innerColor)
        invalidate()
    }

    /**
     * Each read builds a new Single, and getResult runs on the subscribing thread at subscription.
     * Failure is emitted as Resource.error through onSuccess, so onError is never called.
     */
    val resultBitmapObservable: Single<Resource<Bitmap>>
        get() = Single.create { emitter: SingleEmitter<Resource<Bitmap>> ->
            val bitmapResult = getResult()
            if (bitmapResult != null) {
                emitter.onSuccess(Resource.success(bitmapResult))
            } else {
                emitter.onSuccess(Resource.error(null, IllegalStateException("Can not get result bitmap")))
            }
        }

    val sourceBitmap: Single<Resource<Bitmap>>
        get() = Single.create { emitter: SingleEmitter<Resource<Bitmap>> ->
            val bitmap = getCropBitmap()
            if (bitmap != null) {
                emitter.onSuccess(Resource.success(bitmap))
            } else {
                emitter.onSuccess(Resource.error(null, IllegalStateException("Can not get crop bitmap")))
            }
        }

    private fun getResult(): Bitmap? {
        // Both size checks return null before an empty bitmap could be created. This is the case
        // before the first layout and before setCropRect.
        if (croppedRect.width() == 0f || croppedRect.height() == 0f) {
            return null
        }

        if (canvasRect.width() == 0f || canvasRect.height() == 0f) {
            return null
        }

        // Scales the crop area in canvas units to the output size. With croppedRect 1000×1000 and
        // canvasRect 500×500 at (100,200), the factor is 2, so (100,200) maps to (0,0) and
        // (600,700) maps to (1000,1000).
        val scaleFactor = min(
            croppedRect.width() / canvasRect.width(),
            croppedRect.height() / canvasRect.height()
        )

        val outCanvas = Canvas()

        val outBitmap = Bitmap.createBitmap(
            croppedRect.width().toInt(),
            croppedRect.height().toInt(),
            Bitmap.Config.ARGB_8888
        )
        outCanvas.setBitmap(outBitmap)

        val matrix = Matrix().apply {
            preTranslate(-canvasRect.left, -canvasRect.top)
            postScale(scaleFactor, scaleFactor)
        }
        outCanvas.concat(matrix)
        // viewMatrix is not applied here, so the export comes straight from canvas coordinates.
        drawLayers(outCanvas)
        return outBitmap
    }

    private fun getCropBitmap(): Bitmap? {
        // The bitmap is built on the first call only. Its side is the longer image side, and its
        // scale is the larger image-to-viewRect ratio. If either rect is empty at that point,
        // cropBitmap stays null.
        if (cropCanvas == null && !imageBounds.isEmpty && !viewRect.isEmpty) {
            cropCanvas = Canvas()
            val maxDimension = max(imageBounds.width(), imageBounds.height()).toInt()

            cropBitmap = Bitmap.createBitmap(
                maxDimension,
                maxDimension,
                Bitmap.Config.ARGB_8888
            )

            val scale = max(
                imageBounds.width() / viewRect.width(),
                imageBounds.height() / viewRect.height()
            )
            cropCanvas!!.setBitmap(cropBitmap)

            val matrix = Matrix().apply {
                preTranslate(-viewRect.left, -viewRect.top)
                postScale(scale, scale)
            }
            cropCanvas!!.concat(matrix)
        }

        // Later calls draw onto the bitmap created on the first call, without creating a new one.
        drawLayers(cropCanvas)
        return cropBitmap
    }

    /**
     * Draws the same stack as onDraw without viewMatrix or a clip, and fills viewRect instead of
     * canvasRect. Any change to the layer order must be made in both methods.
     */
    fun drawLayers(canvas: Canvas?) {
        canvas ?: return
        canvas.drawRect(viewRect, outerPaint)

        // The saveLayer bounds clip this pass to the upper half, so the tinted portrait appears
        // only above the image's midline.
        val layerCount = canvas.saveLayer(transformedImageRect, bitmapPaint, Canvas.ALL_SAVE_FLAG)
        imageResult?.layerItem?.bitmap?.let { bitmap ->
            withValidBitmap(bitmap) {
                canvas.drawBitmap(it, imageMatrix, bitmapPaint)
                if (loadResult?.portraitItem?.currentMaskColor != null) {
                    canvas.drawPaint(innerPaint)
                }
            }
        }
        canvas.restoreToCount(layerCount)

        // Draws the mask first and then the image with SRC_IN, which leaves the image cut to the
        // mask's shape.
        val layerCountMask = canvas.saveLayer(maskLayerRect, bitmapPaint, Canvas.ALL_SAVE_FLAG)
        withValidBitmap(maskBitmap) { canvas.drawBitmap(it, bitmapMatrix, bitmapPaint) }
        withValidBitmap(imageBitmap) { canvas.drawBitmap(it, bitmapMatrix, srcInPaint) }
        canvas.restoreToCount(layerCountMask)

        // The outer SRC_ATOP layer is bounded by bottomRect, and when it is restored it lands only
        // where the background already drew.
        val layerCountResult = canvas.saveLayer(bottomRect, overlayPaint, Canvas.ALL_SAVE_FLAG)

        val layerCountResultPortrait = canvas.saveLayer(viewRect, bitmapPaint, Canvas.ALL_SAVE_FLAG)
        val layerCountResultImage = canvas.saveLayer(bottomRect, bitmapPaint, Canvas.ALL_SAVE_FLAG)

        imageResult?.layerItem?.bitmap?.let { bitmap ->
            if (!bitmap.isRecycled) {
                canvas.drawBitmap(bitmap, imageMatrix, bitmapPaint)
            }
            if (loadResult?.portraitItem?.currentMaskColor != null) {
                canvas.drawPaint(innerPaint)
            }
        }
        canvas.restoreToCount(layerCountResultImage)
        // Restoring this layer with SRC_ATOP puts the mask cut-out only over pixels that the
        // lower-half portrait left in the enclosing layer.
        val layerCountResultMask = canvas.saveLayer(viewRect, overlayPaint, Canvas.ALL_SAVE_FLAG)
        withValidBitmap(maskBitmap) { canvas.drawBitmap(it, bitmapMatrix, bitmapPaint) }
        withValidBitmap(imageBitmap) { canvas.drawBitmap(it, bitmapMatrix, srcInPaint) }

        canvas.restoreToCount(layerCountResultMask)
        canvas.restoreToCount(layerCountResultPortrait)

        // The clear runs only while a usable layer bitmap exists. It happens before the outer
        // layer is restored, so it erases only that layer's content.
        imageResult?.layerItem?.bitmap?.takeIf { !it.isRecycled }
            ?.let { canvas.drawPath(clipPath, clearPaint) }

        canvas.restoreToCount(layerCountResult)
    }

    fun applyInnerGradient(gradient: PortraitGradient) {
        // The gradient endpoints come from the image bounds after imageMatrix is applied, so the
        // gradient moves with the image and must be rebuilt after each gesture.
        imageMatrix.mapRect(mappedImageRect, imageRect)

        // calculating start and end of the gradient using mapped image bounds and given angle
        val startPoint = GradientPoints.getStartPoint(mappedImageRect, OrientationMapper.toOrientation(gradient.angle))
        val endPoint = GradientPoints.getEndPoint(mappedImageRect, OrientationMapper.toOrientation(gradient.angle))

        // parsing to Integer values of the given list of Hex colors.
        val parsedColorList = HexColorParser.parseColors(gradient.colorList)

        // creating gradient with found values and set it to paint
        val shader = LinearGradient(
            startPoint.x, startPoint.y,
            endPoint.x, endPoint.y,
            parsedColorList, null, Shader.TileMode.CLAMP
        )
        innerPaint.shader = shader
    }

    fun applyOuterGradient(gradient: PortraitGradient) {
        // calculating start and end of the gradient using view bounds and given angle
        val startPoint = GradientPoints.getStartPoint(viewRect, OrientationMapper.toOrientation(gradient.angle))
        val endPoint = GradientPoints.getEndPoint(viewRect, OrientationMapper.toOrientation(gradient.angle))

        // parsing to Integer values of the given list of Hex colors.
        val parsedColorList = HexColorParser.parseColors(gradient.colorList)

        // creating gradient with found values and set it to paint
        val shader = LinearGradient(
            startPoint.x, startPoint.y,
            endPoint.x, endPoint.y,
            parsedColorList, null, Shader.TileMode.CLAMP
        )
        outerPaint.shader = shader
    }

    fun updateClipPath() {
        // The path traces the band of viewRect from bottomRect.top down to viewRect.bottom, then
        // runs around bottomRect in the opposite direction. Under the default winding fill,
        // bottomRect is a hole when it lies inside that band.
        with(clipPath) {
            reset()
            moveTo(bottomRect.left, bottomRect.top)
            lineTo(viewRect.left, bottomRect.top)
            lineTo(viewRect.left, viewRect.bottom)
            lineTo(viewRect.right, viewRect.bottom)
            lineTo(viewRect.right, bottomRect.top)
            lineTo(bottomRect.right, bottomRect.top)
            lineTo(bottomRect.right, bottomRect.bottom)
            lineTo(bottomRect.left, bottomRect.bottom)
            lineTo(bottomRect.left, bottomRect.top)
        }
    }

    /**
     * Splits the transformed image into its upper and lower halves and
     * stretches the mask layer from the top of the view over the canvas width.
     */
    fun updateLayerRects() {
        // Example: imageRect 400×600 with scale 0.5 and translate (10,20) maps to (10,20,210,320).
        // The upper half is then (10,20,210,170), the lower half (10,170,210,320), and the mask
        // layer (canvasRect.left, 0, canvasRect.right, 170).
        with(imageMatrix) {
            mapRect(transformedImageRect, imageRect)
            transformedImageRect.bottom = transformedImageRect.top + transformedImageRect.height() / 2
            mapRect(bottomRect, imageRect)
            bottomRect.top = bottomRect.bottom - bottomRect.height() / 2

            maskLayerRect.set(transformedImageRect)
            maskLayerRect.apply {
                top = 0f
                left = canvasRect.left
                right = canvasRect.right
            }
        }
    }

    override fun onDraw(canvas: Canvas) {

        // Everything below is drawn in canvas coordinates. The clip keeps it inside the crop area.
        canvas.concat(viewMatrix)
        canvas.clipRect(canvasRect)
        canvas.drawRect(canvasRect, outerPaint)

        // The layer bounds limit this pass to the upper half of the image. innerPaint multiplies
        // the gradient only over the bitmap pixels.
        val layerCount = canvas.saveLayer(transformedImageRect, bitmapPaint, Canvas.ALL_SAVE_FLAG)
        imageResult?.layerItem?.bitmap?.let { bitmap ->
            if (!bitmap.isRecycled) {
                canvas.drawBitmap(bitmap, imageMatrix, bitmapPaint)
            }
            if (loadResult?.portraitItem?.currentMaskColor != null) {
                canvas.drawPaint(innerPaint)
            }
        }
        canvas.restoreToCount(layerCount)

        /*
        Start of mask canvas
         */
        val layerCountMask = canvas.saveLayer(maskLayerRect, bitmapPaint, Canvas.ALL_SAVE_FLAG)
        withValidBitmap(maskBitmap) { canvas.drawBitmap(it, bitmapMatrix, bitmapPaint) }
        withValidBitmap(imageBitmap) { canvas.drawBitmap(it, bitmapMatrix, srcInPaint) }
        canvas.restoreToCount(layerCountMask)

        // overlay mode from here

        val layerCountResult = canvas.saveLayer(bottomRect, overlayPaint, Canvas.ALL_SAVE_FLAG)


        /*
        All layers here
         */
        val layerCountResultPortrait = canvas.saveLayer(viewRect, bitmapPaint, Canvas.ALL_SAVE_FLAG)

        /*
        Start of final portrait result canvas
         */
        val layerCountResultImage = canvas.saveLayer(bottomRect, bitmapPaint, Canvas.ALL_SAVE_FLAG)

        imageResult?.layerItem?.bitmap?.let { bitmap ->
            if (!bitmap.isRecycled) {
                canvas.drawBitmap(bitmap, imageMatrix, bitmapPaint)
            }
            if (loadResult?.portraitItem?.currentMaskColor != null) {
                canvas.drawPaint(innerPaint)
            }
        }
        canvas.restoreToCount(layerCountResultImage)
        /*
        End of final portrait result canvas
         */
        /*
        Start of final mask result canvas
         */
        val layerCountResultMask = canvas.saveLayer(viewRect, overlayPaint, Canvas.ALL_SAVE_FLAG)
        withValidBitmap(maskBitmap) { canvas.drawBitmap(it, bitmapMatrix, bitmapPaint) }
        withValidBitmap(imageBitmap) { canvas.drawBitmap(it, bitmapMatrix, srcInPaint) }

        canvas.restoreToCount(layerCountResultMask)

        /*
        End of final mask result canvas
         */

        canvas.restoreToCount(layerCountResultPortrait)

        /*
        Clears the clip path area on the final result.
         */
        imageResult?.layerItem?.bitmap?.takeIf { !it.isRecycled }
            ?.let { canvas.drawPath(clipPath, clearPaint) }

        canvas.restoreToCount(layerCountResult)
    }

    /*
    This function helps when some cases where Android stops activity for memory saving.
     */
    override fun onSaveInstanceState(): Parcelable? {
        // When the superclass returns null, no matrix or crop is saved.
        val superState = super.onSaveInstanceState()
        //A new state object is created from the super state and returned instead.
        val state = superState?.let { PortraitOverlaySavedState(it) }
        //for saving matrices for future load
        state?.setImageMatrix(imageMatrix)
        //the same reason, but for the cropped rect
        state?.setCropRect(croppedRect)
        return state
    }

    /*
   Same reason but for getting ready to use data.
    */
    override fun onRestoreInstanceState(state: Parcelable) {
        if (state !is PortraitOverlaySavedState) {
            super.onRestoreInstanceState(state)
        } else {
            super.onRestoreInstanceState(state.superState)
            // Matrix equality compares values, so only a non-identity matrix marks the open as
            // FROM_SAVED_STATE. The next updateImageTransform then keeps the restored matrix
            // instead of refitting, and resets the flag itself.
            if (state.getImageMatrix() != Matrix()) {
                openType = OpenType.FROM_SAVED_STATE
            }
            // Before layout the listener defers restoring until after the frame is set, which runs
            // onSizeChanged first. The listener removes itself, so it fires only once.
            if (!isLaidOut || isLayoutRequested) {
                addOnLayoutChangeListener(object : OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View, left: Int, top: Int, right: Int, bottom: Int,
                        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                    ) {
                        v.removeOnLayoutChangeListener(this)
                        imageMatrix.set(state.getImageMatrix())
                        // This goes into cropRect, not croppedRect. It takes effect through
                        // setCropRect on the first successful segmentation.
                        cropRect.set(state.getCropRect())
                        invalidate()
                    }
                })
            } else {
                imageMatrix.set(state.getImageMatrix())
                cropRect.set(state.getCropRect())
                invalidate()
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Example: a 1080×1600 view gives a square side of 1080 and viewRect (0,260,1080,1340).
        squareSize = min(measuredHeight.toFloat(), measuredWidth.toFloat())
        viewWidth = w.toFloat()
        viewHeight = h.toFloat()
        // centered square area of the view
        viewRect.set(
            (measuredWidth - squareSize) / 2f,
            (measuredHeight - squareSize) / 2f,
            (measuredWidth - squareSize) / 2f + squareSize,
            (measuredHeight - squareSize) / 2f + squareSize
        )
        // The crop area starts as the whole square, and viewMatrix is identity until setCropRect
        // replaces both.
        canvasRect.set(viewRect)
        viewMatrix.reset()
        updateViewMatrices()
        updateCropBounds()
        updateImageTransform()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Every event redraws. All three detectors see every event because their results are
        // stored before they are combined.
        invalidate()
        var handled = false
        if (event != null) {
            val scaleHandled = gestureHandlers.getScaleDetector(segmentationType!!).onTouchEvent(event)
            val moveHandled = gestureHandlers.getMoveDetector(segmentationType!!).onTouchEvent(event)
            var rotateHandled = false
            // An exception from the rotate detector counts as unhandled, and the scale and move
            // results still apply.
            try {
                rotateHandled = gestureHandlers.getRotateDetector(segmentationType!!).handleTouchEvent(event)
            } catch (e: Exception) {
            }
            if (scaleHandled || moveHandled || rotateHandled) {
                handled = true
            }
        }
        return handled
    }

    /**
     * Fits the segmented area into the view and sets the matrix that maps the image bounds into the view.
     * The crop rect is applied once, on the first completed segmentation.
     */
    fun updateViewMatrices() {
        // Nothing is computed until segmentation has succeeded. Without imageBitmap, the image
        // bounds fall back to 1×1.
        if (loadResult?.segmentationResult !is SegmentationResult.Success) return

        // Reset the image bounds
        imageBounds.set(0f, 0f, imageBitmap?.width?.toFloat() ?: 1f, imageBitmap?.height?.toFloat() ?: 1f)

        // Select the maximum side of the bounds
        val maxSide = maxOf(imageBounds.width(), imageBounds.height())

        val segmentedRect = (loadResult?.segmentationResult as SegmentationResult.Success).segmentedRectF
        // Example: viewRect (0,260,1080,1340) and segmentedRect (200,100,600,900) give scale
        // min(810/400, 810/800) = 1.0125 and offsets 135 and 293.75. The segmented rect then lands
        // at (337.5,395,742.5,1205).
        val scale =
            min(viewRect.width() * 0.75f / segmentedRect.width(), viewRect.height() * 0.75f / segmentedRect.height())
        val scaleOffsetX =
            viewRect.left + (viewRect.width() - segmentedRect.width() * scale) / 2f - segmentedRect.left * scale
        val scaleOffsetY =
            viewRect.top + (viewRect.height() - segmentedRect.height() * scale) / 2f - segmentedRect.top * scale

        bitmapMatrix.setScale(scale, scale)
        bitmapMatrix.postTranslate(scaleOffsetX, scaleOffsetY)

        // Calculate scaling ratio and offsets
        val scale2 = minOf(viewWidth / maxSide, viewHeight / maxSide)
        val scaledSide = maxSide * scale2
        cropMatrix.setScale(scale2, scale2)
        cropMatrix.postTranslate((viewWidth - scaledSide) / 2f, (viewHeight - scaledSide) / 2f)

        // Apply the crop rect if not initialized
        if (!cropInitialized) {
            cropInitialized = true
            setCropRect(cropRect)
        }

        invalidate()
    }


    fun onImageResult(resource: Resource<PortraitBitmapResult>) {
        when (resource.getStatus()) {
            Status.SUCCESS -> {
                // Failed and loading resources leave the current image as it is.
                imageResult = resource.getData()
                updateViewMatrices()
                updateImageTransform()
            }
            else -> {}
        }
    }

    fun updateImageTransform() {
        // Returns without a layer bitmap or a successful segmentation, and leaves imageMatrix
        // unchanged.
        imageResult?.layerItem?.bitmap ?: return
        if (loadResult?.segmentationResult !is SegmentationResult.Success) return
        bitmapMatrix.mapRect(
            transformedImageBounds,
            (loadResult?.segmentationResult as SegmentationResult.Success).segmentedRectF
        )
        val imageWidth = imageResult?.layerItem?.bitmap?.width?.toFloat() ?: 0f
        val imageHeight = imageResult?.layerItem?.bitmap?.height?.toFloat() ?: 0f
        imageRect.set(0f, 0f, imageWidth, imageHeight)

        // The larger ratio makes the bitmap cover the mapped segmented area, centred. With bounds
        // 405×810 at (337.5,395) and a 500×800 bitmap, scale is 1.0125 and offsetX is 337.5 + (405
        // - 506.25)/2 = 286.875.
        val scale =
            max(
                transformedImageBounds.width() / imageRect.width(),
                transformedImageBounds.height() / imageRect.height()
            )
        val offsetX = transformedImageBounds.left + (transformedImageBounds.width() - imageRect.width() * scale) / 2f
        val offsetY = transformedImageBounds.top + (transformedImageBounds.height() - imageRect.height() * scale) / 2f

        if (openType == OpenType.FROM_USER) {
            imageMatrix.setScale(scale, scale)
            imageMatrix.postTranslate(offsetX, offsetY)
        }

        // Only the first transform after a restore is skipped. Every later call refits the image.
        openType = OpenType.FROM_USER
        updateLayerRects()
        updateClipPath()
        applyInnerGradient(portraitColor.innerColor)
        invalidate()
    }

    /*
    Sets the cropped rect to a square of the larger image side.
     */
    fun updateCropBounds() {
        // The croppedRect example: a 2000×3000 image gives (0,0,3000,3000). This overwrites any
        // crop set earlier and leaves viewMatrix and canvasRect as they are.
        with(imageBounds) {
            set(0f, 0f, imageBitmap?.width?.toFloat() ?: 1f, imageBitmap?.height?.toFloat() ?: 1f)
        }

        val maxSide = maxOf(imageBounds.width(), imageBounds.height())
        croppedRect.set(0f, 0f, maxSide, maxSide)
    }

    /**
     * Applies the mask color of the given result and starts loading its bitmaps.
     */
    fun setPortraitLoadResult(loadResult: PortraitLoadResult?) {
        this.loadResult = loadResult
        // Clearing imageResult stops the previous portrait from being drawn until the new load
        // delivers.
        imageResult = null
        val color = loadResult?.portraitItem?.maskColor
        // A colour stored on the item wins. Otherwise the view's current colours are written back
        // to the item, and a null loadResult also takes that branch.
        if (color != null) {
            this.loadResult!!.portraitItem.currentMaskColor = this.loadResult!!.portraitItem.maskColor
            this.loadResult!!.portraitItem.maskColor?.let { setMaskColor(it) }
        } else {
            this.loadResult?.portraitItem?.currentMaskColor = portraitColor
            setMaskColor(portraitColor)
        }
        loadImage()

        invalidate()
    }

    private fun loadImage() {
        // Disposing first means only the latest request can reach onImageResult. Failed emissions
        // are filtered out before they reach the main thread.
        disposable?.dispose()
        disposable = repository.load(loadResult)
            .filter { it.isSuccess() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { onImageResult(it) }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A load cut off by detaching is started again for the current result.
        if (loadInterrupted) {
            loadInterrupted = false
            loadImage()
        }
    }

    override fun onDetachedFromWindow() {
        // Only a load still running is marked for restart. A finished one is not started again on
        // reattach.
        if (disposable?.isDisposed == false) {
            disposable?.dispose()
            loadInterrupted = true
        }
        super.onDetachedFromWindow()
    }

    fun setCropRect(croppedRect: RectF) {
        // Both checks return before layout or for an empty crop, leaving viewMatrix unchanged.
        if (croppedRect.width() == 0f || croppedRect.height() == 0f) return
        if (canvasRect.width() == 0f || canvasRect.height() == 0f) return

        this.croppedRect.set(croppedRect)

        val scale =
            min(viewWidth / croppedRect.width(), viewHeight / croppedRect.height())

        val scaleOffsetX = -croppedRect.left * scale + (viewWidth - croppedRect.width() * scale) / 2f
        val scaleOffsetY =
            -croppedRect.top * scale + (viewHeight - croppedRect.height() * scale) / 2f


        // viewMatrix becomes the inverse of cropMatrix followed by a fit of the crop into the
        // view. Continuing the 0.36 example, a full (0,0,3000,3000) crop gives scale 0.36 and
        // offsets (0,260), so viewMatrix ends up as identity.
        cropMatrix.invert(viewMatrix)
        viewMatrix.postScale(scale, scale)
        viewMatrix.postTranslate(scaleOffsetX, scaleOffsetY)


        // canvasRect becomes the crop in canvas coordinates, the same space imageMatrix draws
        // into.
        canvasRect.set(croppedRect)
        cropMatrix.mapRect(canvasRect)

        invalidate()
    }



    /**
     * This function helps us to set mask.
     * Other parameters also are set inside.
     */
    fun setMaskColor(portraitColor: PortraitColor) {
        // The argument's gradients are applied before it is stored. The item's currentMaskColor
        // then follows the view's colours.
        applyInnerGradient(portraitColor.innerColor)
        applyOuterGradient(portraitColor.outerColor)
        this.portraitColor = portraitColor
        loadResult?.portraitItem?.currentMaskColor = this.portraitColor
        invalidate()
    }

    fun setImageBitmap(imageBitmap: Bitmap?) {
        // imageBounds and croppedRect depend on this bitmap's size, so all three transforms are
        // recomputed.
        this.imageBitmap = imageBitmap
        updateViewMatrices()
        updateCropBounds()
        updateImageTransform()
        invalidate()
    }

    fun setEditedMaskBitmap(maskBitmap: Bitmap?) {
        // The mask is drawn with bitmapMatrix, which depends only on segmentation, so a redraw is
        // enough.
        this.maskBitmap = maskBitmap
        invalidate()
    }

    /**
     * Takes the same path as setEditedMaskBitmap and replaces the one shared maskBitmap.
     */
    fun setRawMaskBitmap(maskBitmap: Bitmap?) {
        this.maskBitmap = maskBitmap
        invalidate()
    }

    enum class OpenType {
        /**
         * FROM_SAVED_STATE lasts for a single updateImageTransform call.
         */
        FROM_USER,
        FROM_SAVED_STATE
    }

}

/**
 * Runs block only for a bitmap that is set and not recycled.
 */
private inline fun withValidBitmap(bitmap: Bitmap?, block: (Bitmap) -> Unit) {
    if (bitmap != null && !bitmap.isRecycled) {
        block(bitmap)
    }
}
