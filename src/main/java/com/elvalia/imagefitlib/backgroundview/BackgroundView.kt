/*
 * Displays a bitmap over a selectable background inside a frame that matches an aspect ratio, lets
 * the user pan, pinch and double-tap the bitmap, and renders the same composition into an output
 * bitmap. Size and ratio changes run updateViewRect, then fitView, then updateBlurredFit, and then
 * rebuild any gradient, because each step reads what the previous one wrote into viewRect,
 * transformMatrix or fitMatrix. setBackgroundModel either sets up one of the paints or starts an
 * async blur or texture load. onDraw and getResultData then pick the same paint by the model's
 * type. Gestures change transformMatrix directly, with SnapController adjusting pans and switching
 * the centre guides on and off.
 */
package com.elvalia.imagefitlib.backgroundview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.os.Parcelable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import backgroundmodel.BackgroundItem2

import app.blur.BlurProcessor

import com.elvalia.aspectratiorecyclerviewlib.aspectratio.model.AspectRatio
import com.elvalia.imagefitlib.ImageBackgroundResultData
import com.elvalia.imagefitlib.R
import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.blur.BlurModel
import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.color.ColorModel
import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.gradient.GradientModel
import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.singlecolor.SingleColorModel

import app.matrix2.getScale

import com.bumptech.glide.Glide

import gradient.GradientPoints

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlin.math.max
import kotlin.math.min

import io.reactivex.disposables.Disposable

import image.snap.SnapController

import app.imagefit.texture.TextureSelection

class BackgroundView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Measured view size, set in onSizeChanged and used to centre the frame and the fitted bitmap.
     */
    private var viewWidth = 0f
    private var viewHeight = 0f

    private val snapLength = resources.getDimensionPixelSize(R.dimen.size_snap_length)
    private val snapStrokeWidth = resources.getDimensionPixelSize(R.dimen.size_snap_stroke)

    /**
     * Subscription of the current texture load, kept so a newer selection or a detach can cancel
     * it.
     */
    private var disposable: Disposable? = null
    /**
     * Set on detach when a texture load was still running, so that attach can restart it.
     */
    private var textureReloadPending = false

    private var horizontalSnapVisible = false
    private var verticalSnapVisible = false

    /**
     * Product of the factors accepted by zoomBy; fitView and fillView apply it again around the
     * bitmap centre so that a refit keeps the zoom.
     */
    private var zoomScale = 1f
    /**
     * Places blurredBitmap so it covers viewRect; built by fitBitmapToRect.
     */
    private var fitMatrix = Matrix()
    private var blurProcessor: BlurProcessor = BlurProcessor()

    /**
     * Maps bitmap pixels to view pixels for the foreground image; gestures, fits and state restore
     * all write it.
     */
    private val transformMatrix = Matrix()

    /**
     * Bounds of the source bitmap starting at 0,0; zero-sized when there is no bitmap.
     */
    private val bitmapRect = RectF()
    /**
     * The on-screen frame of the chosen aspect ratio, centred in the view; drawing is clipped to
     * it.
     */
    private val viewRect = RectF()

    private var aspectRatio: AspectRatio = AspectRatio.ASPECT_INS_1_1
    private var backgroundModel: BackgroundItem2 = SingleColorModel()

    private var bitmap: Bitmap? = null
    private var blurredBitmap: Bitmap? = null

    private val colorPaint = Paint().apply {
        isAntiAlias = true
    }

    private val gradientPaint = Paint().apply {
        isAntiAlias = true
    }

    private val texturePaint = Paint().apply {
        isAntiAlias = true
    }
    private val snapPaint = Paint().apply {
        isAntiAlias = true
        color = Color.WHITE
        style = Paint.Style.FILL
        strokeWidth = snapStrokeWidth.toFloat()
    }

    private val bitmapPaint = Paint().apply {
        isAntiAlias = true
    }

    private val snapController = SnapController(
        threshold = resources.getDimensionPixelSize(R.dimen.size_snap_threshold)
    ).apply {
        // The X-snap callback controls the vertical centre guide, and the Y-snap callback the
        // horizontal one.
        setSnapXListener { verticalSnapVisible = it }
        setSnapYListener { horizontalSnapVisible = it }
    }

    /**
     * Scratch objects reused by onScale so that no allocation happens per gesture frame.
     */
    private val tempMatrix = Matrix()
    private val pointBuffer = FloatArray(2)

    private val gestureListener = object : GestureDetector.SimpleOnGestureListener() {
        override fun onDoubleTap(event: MotionEvent): Boolean {
            // Cycles fit → fill → fit. After any pan or pinch the state is IDLE, so the next
            // double tap fits again.
            doubleTapStatus = when (doubleTapStatus) {
                DoubleTapStatus.IDLE -> {
                    fitView()
                    DoubleTapStatus.FIT
                }
                DoubleTapStatus.FIT -> {
                    fillView()
                    DoubleTapStatus.ZOOMED
                }
                DoubleTapStatus.ZOOMED -> {
                    fitView()
                    DoubleTapStatus.FIT
                }
            }
            return true
        }

        override fun onDown(event: MotionEvent): Boolean {
            return true
        }

        override fun onScroll(
            e1: MotionEvent?,
            e2: MotionEvent,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            // GestureDetector reports distance as previous minus current position, so negating it
            // gives the finger's movement; SnapController applies it to transformMatrix.
            snapController.snap(bitmapRect, transformMatrix, viewRect, -distanceX, -distanceY)
            doubleTapStatus = DoubleTapStatus.IDLE
            invalidate()
            return true
        }
    }

    private val scaleListener = object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            if (isScaleOutOfRange(detector.scaleFactor)) {
                return true
            }

            // preScale's pivot is in bitmap coordinates, so the screen focus point is mapped
            // through the inverse matrix first; this keeps the pixel under the fingers still while
            // scaling.
            tempMatrix.reset()
            transformMatrix.invert(tempMatrix)
            pointBuffer[0] = detector.focusX
            pointBuffer[1] = detector.focusY
            tempMatrix.mapPoints(pointBuffer)
            transformMatrix.preScale(
                detector.scaleFactor,
                detector.scaleFactor,
                pointBuffer[0],
                pointBuffer[1]
            )
            doubleTapStatus = DoubleTapStatus.IDLE
            invalidate()
            return true
        }
    }

    private val gestureDetector = GestureDetector(context, gestureListener)
    private val scaleGestureDetector = ScaleGestureDetector(context, scaleListener)

    /**
     * Starts as FIT, which matches the fitView call made on every layout.
     */
    private var doubleTapStatus = DoubleTapStatus.FIT

    // Allowed total scale of the image is 0.1 to 10.
    private fun isScaleOutOfRange(scaleFactor: Float): Boolean {
        // Applies the factor to a copy, so a rejected step leaves transformMatrix untouched.
        val matrix = Matrix(transformMatrix)
        matrix.preScale(scaleFactor, scaleFactor)
        val scale = matrix.getScale()
        return scale !in 0.1f..10f
    }

    init {
        setBackgroundColor(ContextCompat.getColor(context, R.color.colorMainBlackLight))
    }

    /**
     * Scales the bitmap to cover the whole frame; the bigger ratio wins. For a 2000x1000 bitmap in
     * a 1080x1080 frame, the scale is 1.08, giving 2160x1080, and dx = (1080 − 2160) / 2 = −540 in
     * a 1080-wide view.
     */
    private fun fillView() {
        val scale = max(viewRect.width() / bitmapRect.width(), viewRect.height() / bitmapRect.height())
        // The zoom is applied around the bitmap centre, which does not move that centre, so the
        // centring below stays correct without taking zoomScale into account.
        transformMatrix.setScale(zoomScale, zoomScale, bitmapRect.centerX(), bitmapRect.centerY())
        transformMatrix.postScale(scale, scale)
        val dx = (viewWidth - bitmapRect.width() * scale) / 2f
        val dy = (viewHeight - bitmapRect.height() * scale) / 2f
        transformMatrix.postTranslate(dx, dy)
    }

    /**
     * Scales the bitmap to fit inside the frame; the smaller ratio wins. With the same 2000x1000
     * bitmap and 1080x1080 frame in a 1080x1920 view, the scale is 0.54, giving 1080x540, and dy =
     * (1920 − 540) / 2 = 690.
     */
    private fun fitView() {
        val scale = min(viewRect.width() / bitmapRect.width(), viewRect.height() / bitmapRect.height())
        transformMatrix.setScale(zoomScale, zoomScale, bitmapRect.centerX(), bitmapRect.centerY())
        transformMatrix.postScale(scale, scale)
        val dx = (viewWidth - bitmapRect.width() * scale) / 2f
        val dy = (viewHeight - bitmapRect.height() * scale) / 2f
        transformMatrix.postTranslate(dx, dy)
    }

    fun setAspectRatio(aspectRatio: AspectRatio) {
        this.aspectRatio = aspectRatio
        this.doubleTapStatus = DoubleTapStatus.FIT

        // The order matters: the fit reads the new viewRect, and the gradient endpoints are
        // computed from it as well.
        updateViewRect()
        fitView()
        updateBlurredFit()
        (backgroundModel as? GradientModel)?.let { applyGradientModel(it) }

        invalidate()
    }

    fun setBackgroundModel(backgroundModel: BackgroundItem2) {
        this.backgroundModel = backgroundModel

        when (backgroundModel) {
            is TextureSelection -> {
                applyImageModel(backgroundModel)
            }
            is GradientModel -> {
                applyGradientModel(backgroundModel)
            }
            is ColorModel -> {
                applyColorModel(backgroundModel)
            }
            is SingleColorModel -> {
                applySingleColorModel(backgroundModel)
            }
            is BlurModel -> {
                setBlurBackground(backgroundModel)
            }
        }

        invalidate()
    }

    private fun setBlurBackground(backgroundModel: BlurModel) {
        bitmap?.let {
            // The callback keeps the previous blurredBitmap when the result is null, but still
            // redraws.
            blurProcessor.requestBlur(it, backgroundModel.getProgressPercent(), false) { blurred ->
                if (blurred != null) {
                    blurredBitmap = blurred
                    updateBlurredFit()
                }
                invalidate()
            }
        }
    }

    private fun applyColorModel(colorModel: ColorModel) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        colorPaint.color = Color.parseColor(colorModel.colorHex)
    }

    private fun applyGradientModel(gradientModel: GradientModel) {
        // The endpoints come from viewRect, so the shader has to be rebuilt whenever the frame
        // moves or resizes.
        val startPoint =
            GradientPoints.getStartPoint(
                viewRect,
                gradientModel.orientation
            )
        val endPoint =
            GradientPoints.getEndPoint(
                viewRect,
                gradientModel.orientation
            )
        val gradient = LinearGradient(
            startPoint.x,
            startPoint.y,
            endPoint.x,
            endPoint.y,
            gradientModel.startColor,
            gradientModel.endColor,
            Shader.TileMode.CLAMP
        )
        gradientPaint.shader = gradient
    }

    private fun applySingleColorModel(singleColorModel: SingleColorModel) {
        colorPaint.color = Color.parseColor(singleColorModel.colorHex)
    }

    private fun applyImageModel(textureSelection: TextureSelection) {
        // Cancels any earlier load so that only the latest selection can set the shader. A missing
        // URL returns after the cancel and keeps the current shader.
        disposable?.dispose()
        val imageUrl = textureSelection.textureItemViewState.imageUrl ?: return
        disposable = Observable.fromCallable {
            // Glide's submit().get() blocks, which is why this runs on the io scheduler; the
            // result is delivered on the main thread and errors are ignored.
            Glide.with(context).asBitmap().load(imageUrl).submit().get()
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val textureBitmap = it
                if (textureBitmap != null && !textureBitmap.isRecycled) {
                    val shader =
                        BitmapShader(textureBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
                    texturePaint.shader = shader
                    invalidate()
                }
            }, {})
    }

    /**
     * Shrinks the rect to the aspect ratio, keeping its left and top. For a 2000x1000 rect and a
     * 4:5 ratio, scale = min(500, 200) = 200, which gives 800x1000.
     */
    private fun fitRectToRatio(rectF: RectF) {

        val scale = min(rectF.width() / aspectRatio.widthRatio, rectF.height() / aspectRatio.heightRatio)

        val scaledWidth = aspectRatio.widthRatio * scale
        val scaledHeight = aspectRatio.heightRatio * scale

        rectF.bottom = scaledHeight
        rectF.right = scaledWidth
    }

    fun getResultData(): ImageBackgroundResultData {
        // Without a bitmap there is no export size, and Bitmap.createBitmap rejects a zero width
        // or height.
        if (bitmapRect.width() == 0f || bitmapRect.height() == 0f) {
            return ImageBackgroundResultData(
                bitmap = null,
                backgroundModel = backgroundModel,
                aspectRatio = aspectRatio
            )
        }

        // The export resolution follows the source bitmap rather than the screen, so the output
        // keeps detail.
        val exportRect = RectF(0f, 0f, bitmapRect.width(), bitmapRect.height())
        fitRectToRatio(exportRect)

        val scaledCanvas = Canvas()

        val outputBitmap = Bitmap.createBitmap(
            exportRect.width().toInt(), exportRect.height().toInt(), Bitmap.Config.ARGB_8888
        )

        scaledCanvas.setBitmap(outputBitmap)

        val scaleMatrix = Matrix()

        // exportRect and viewRect have the same ratio, so both quotients agree; max only guards
        // against rounding.
        val scale = max(exportRect.width() / viewRect.width(), exportRect.height() / viewRect.height())

        // Moves the on-screen frame to the origin and scales it to the export size, so the screen
        // paints and matrices below reproduce exactly what onDraw shows.
        scaleMatrix.preTranslate(-viewRect.left, -viewRect.top)
        scaleMatrix.postScale(scale, scale)

        scaledCanvas.concat(scaleMatrix)

        when (backgroundModel) {
            is GradientModel -> {
                scaledCanvas.drawPaint(gradientPaint)
            }
            is TextureSelection -> {
                scaledCanvas.drawPaint(texturePaint)
            }
            is ColorModel -> {
                scaledCanvas.drawPaint(colorPaint)
            }
            is SingleColorModel -> {
                scaledCanvas.drawPaint(colorPaint)
            }
            is BlurModel -> {
                blurredBitmap?.let {
                    scaledCanvas.drawBitmap(it, fitMatrix, bitmapPaint)
                }
            }
        }

        bitmap?.let {
            scaledCanvas.drawBitmap(it, transformMatrix, bitmapPaint)
        }

        return ImageBackgroundResultData(
            bitmap = outputBitmap,
            backgroundModel = backgroundModel,
            aspectRatio = aspectRatio
        )
    }

    override fun onDraw(canvas: Canvas) {
        // Hides any part of the background or the panned image that falls outside the frame. The
        // layers are drawn as background, then image, then guides.
        canvas.clipRect(viewRect)

        when (backgroundModel) {
            is GradientModel -> {
                canvas.drawRect(viewRect, gradientPaint)
            }
            is TextureSelection -> {
                canvas.drawRect(viewRect, texturePaint)
            }
            is ColorModel -> {
                canvas.drawRect(viewRect, colorPaint)
            }
            is SingleColorModel -> {
                canvas.drawRect(viewRect, colorPaint)
            }
            is BlurModel -> {
                blurredBitmap?.let {
                    canvas.drawBitmap(it, fitMatrix, bitmapPaint)
                }
            }
        }

        bitmap?.let {
            canvas.drawBitmap(it, transformMatrix, bitmapPaint)
        }

        drawSnapLines(canvas)
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        // Restores the frame, ratio and double-tap state now; the matrix may have to wait for
        // layout.
        if (state is BackgroundViewState) {
            super.onRestoreInstanceState(state.superState)
            viewRect.set(state.viewRect)
            aspectRatio = state.aspectRatio
            doubleTapStatus = state.doubleTapStatus
            invalidate()

            // A pending layout will call onSizeChanged, whose fitView would overwrite a restored
            // matrix, so the saved matrix is applied only after layout completes.
            if (!isLaidOut || isLayoutRequested) {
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
                        // Removed first so the listener fires once and later layouts keep their
                        // normal fit.
                        v.removeOnLayoutChangeListener(this)
                        transformMatrix.set(state.transformMatrix)
                        invalidate()
                    }
                })
            } else {
                transformMatrix.set(state.transformMatrix)
                invalidate()
            }

        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onDetachedFromWindow() {
        // True only when a load subscription exists and has not yet been disposed.
        textureReloadPending = disposable?.isDisposed == false
        disposable?.dispose()
        super.onDetachedFromWindow()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val model = backgroundModel
        if (textureReloadPending && model is TextureSelection) {
            textureReloadPending = false
            applyImageModel(model)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        val backgroundViewState = super.onSaveInstanceState()?.let { BackgroundViewState(it) }
        // The state receives these objects themselves; no copy is made here.
        backgroundViewState?.viewRect = viewRect
        backgroundViewState?.transformMatrix = transformMatrix
        backgroundViewState?.aspectRatio = aspectRatio
        backgroundViewState?.doubleTapStatus = doubleTapStatus
        return backgroundViewState
    }

    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(width, height, oldWidth, oldHeight)

        // Every size change refits the bitmap, which drops any pan or pinch made before it.
        viewWidth = measuredWidth.toFloat()
        viewHeight = measuredHeight.toFloat()

        updateViewRect()
        fitView()
        updateBlurredFit()
        (backgroundModel as? GradientModel)?.let { applyGradientModel(it) }

        invalidate()
    }

    private fun updateViewRect() {
        // Largest rect of the ratio that fits the view, centred. In a 1080x1920 view with a 4:5
        // ratio, scale = min(270, 384) = 270, giving 1080x1350 at dy = 285.
        val scale = min(viewWidth / aspectRatio.widthRatio, viewHeight / aspectRatio.heightRatio)

        val scaledWidth = aspectRatio.widthRatio * scale
        val scaledHeight = aspectRatio.heightRatio * scale

        val dx = (viewWidth - scaledWidth) / 2f
        val dy = (viewHeight - scaledHeight) / 2f

        viewRect.set(dx, dy, scaledWidth + dx, scaledHeight + dy)
    }

    /**
     * Draws short ticks of snapLength inward from both edges along the centre lines, not full
     * lines.
     */
    private fun drawSnapLines(canvas: Canvas?) {
        if (verticalSnapVisible) {
            canvas?.drawLine(
                viewRect.centerX(),
                viewRect.top,
                viewRect.centerX(),
                viewRect.top + snapLength,
                snapPaint
            )
            canvas?.drawLine(
                viewRect.centerX(),
                viewRect.bottom,
                viewRect.centerX(),
                viewRect.bottom - snapLength,
                snapPaint
            )
        }

        if (horizontalSnapVisible) {
            canvas?.drawLine(
                viewRect.left,
                viewRect.centerY(),
                viewRect.left + snapLength,
                viewRect.centerY(),
                snapPaint
            )
            canvas?.drawLine(
                viewRect.right,
                viewRect.centerY(),
                viewRect.right - snapLength,
                viewRect.centerY(),
                snapPaint
            )
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {

        var result = false

        // Both detectors get every event, with no short-circuit, so pinch and tap/scroll detection
        // each track the full event stream.
        if (scaleGestureDetector.onTouchEvent(event)) {
            result = true
        }

        if (gestureDetector.onTouchEvent(event)) {
            result = true
        }

        // The guides show only while a finger is down.
        if (event.action == MotionEvent.ACTION_UP) {
            horizontalSnapVisible = false
            verticalSnapVisible = false
        }

        invalidate()

        return result
    }

    fun zoomBy(scaleFactor: Float) {
        //check if scale is out of range
        if (isScaleOutOfRange(scaleFactor)) {
            return
        }

        // A factor of exactly 1 resets the stored zoom to 1, while transformMatrix is left
        // unchanged.
        zoomScale *= scaleFactor

        if (scaleFactor == 1f) {
            zoomScale = 1f
        }

        // Zooms around the bitmap centre, which is in bitmap coordinates because preScale applies
        // before the existing transform.
        transformMatrix.preScale(
            scaleFactor,
            scaleFactor,
            bitmapRect.centerX(),
            bitmapRect.centerY()
        )
        invalidate()
    }

    fun setBitmap(bitmap: Bitmap?) {
        this.bitmap = bitmap
        // A null bitmap gives an empty bitmapRect, which makes getResultData return no bitmap.
        bitmapRect.set(0f, 0f, bitmap?.width?.toFloat() ?: 0f, bitmap?.height?.toFloat() ?: 0f)

        bitmap?.let {
            blurProcessor.requestBlur(it, 0, true)
            // Only refits when a bitmap exists, because fitting divides by bitmapRect's size.
            fitView()
        }
        (backgroundModel as? BlurModel)?.let { setBlurBackground(it) }
        invalidate()
    }

    private fun fitBitmapToRect(bitmap: Bitmap) {
        // Covers the frame with the larger ratio and centres within viewRect; unlike fitView, the
        // offsets include viewRect's left and top because fitMatrix starts from the view's origin.
        val scale = (max(viewRect.width() / bitmap.width, viewRect.height() / bitmap.height))
        val scaledWidth = bitmap.width * scale
        val rightSpace = viewRect.width() - scaledWidth
        val dx = rightSpace / 2f + viewRect.left
        val scaledHeight = bitmap.height * scale
        val bottomSpace = viewRect.height() - scaledHeight
        val dy = bottomSpace / 2f + viewRect.top
        fitMatrix.setScale(scale, scale)
        fitMatrix.postTranslate(dx, dy)
        invalidate()
    }

    private fun updateBlurredFit() {
        blurredBitmap?.let {
            fitBitmapToRect(it)
        }
    }

}
