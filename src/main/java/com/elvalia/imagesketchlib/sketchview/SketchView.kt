/*
 * Displays a bitmap fitted inside the view and layers a rendered SVG sketch over it, shifted,
 * mirrored, tinted or doubled according to a SketchViewState, and lets the user hide or restore
 * parts of the sketch with touch strokes stored in an alpha mask. applyViewState updates colors,
 * paints and matrices, then either only invalidates or pushes the state through a debounced
 * subject that renders the SVG into sketchBitmap on the main thread and copies it into
 * overlayBitmap. setImageBitmap and onSizeChanged both recompute the fit, mask and background and
 * reapply the last state, so state, image and size may arrive in any order. onDraw stacks the
 * layers in a fixed order, and result redraws the view cropped to the image area.
 */
package com.elvalia.imagesketchlib.sketchview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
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
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import com.elvalia.imagesketchlib.R
import com.elvalia.imagesketchlib.SketchMode
import com.elvalia.imagesketchlib.progresscontroller.ProgressViewState
import com.caverock.androidsvg.RenderOptions
import extensions.disposeRef
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import app.resource.Resource
import app.sketch.SketchResult
import sketchstate.SingleBackgroundData
import sketchstate.SketchViewState
import kotlin.math.max
import kotlin.math.min

internal class SketchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    /**
     * Kept even when no image is set yet, so setImageBitmap and onSizeChanged can reapply it
     * later.
     */
    var lastSketchViewState: SketchViewState? = null
        private set

    private var imageBitmap: Bitmap? = null
    /**
     * Target of stateCanvas, which receives the rendered SVG; onDraw never draws it directly, only
     * its copy in overlayBitmap.
     */
    private var sketchBitmap: Bitmap? = null
    private var singleBackgroundBitmap: Bitmap? = null

    private var isSingleBackground: Boolean = false

    private var viewWidth = 0f
    private var viewHeight = 0f

    ////DOUBLE MODE////
    private var isDoubleBackground = false

    //Offsets of the fitted image inside the view
    private var offsetX = 0f
    private var offsetY = 0f

    /**
     * Copy of sketchBitmap taken after each async render; every overlay layer in onDraw draws this
     * bitmap.
     */
    private var overlayBitmap: Bitmap? = null
    /**
     * ALPHA_8 mask at image resolution; opaque pixels drawn through erasePaint (DST_OUT) remove
     * the overlay at those points.
     */
    private var maskBitmap: Bitmap? = null
    private var maskCanvas: Canvas? = null

    private var touchEnabled = false

    /**
     * Debounced by 150 ms, so a burst of states, e.g. one every 50 ms during a slider drag,
     * renders the SVG only once, for the last state, after the burst stops.
     */
    private val stateSubject = PublishSubject.create<SketchViewState>()
    private var disposable: Disposable

    private val invertMatrix = Matrix()

    /**
     * Pixel width shared by the mask brush and the on-screen stroke preview.
     */
    private val eraseStrokeWidth = resources.getDimensionPixelSize(R.dimen.eraseStrokeSize).toFloat()

    private val erasePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
    }

    /**
     * Draws finished strokes into the mask; its xfermode is switched per stroke in onTouchEvent:
     * null adds mask alpha and hides the overlay, CLEAR removes mask alpha and shows it again.
     */
    private val brushPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isDither = true
        strokeWidth = eraseStrokeWidth
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }

    /**
     * Previews the stroke in progress in view coordinates, white at alpha 180 of 255.
     */
    private val pathPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isDither = true
        strokeWidth = eraseStrokeWidth
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        alpha = 180
    }

    private val clearXfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    /**
     * Built in view coordinates by touch events, mapped into mask space by drawPathOnMask and
     * reset on ACTION_UP.
     */
    private val strokePath = Path()

    private var sketchMode = SketchMode.SKETCH_NONE
    private var brushType = BrushType.CLEAR

    /**
     * imageRect holds the bitmap bounds; viewRect is that rectangle mapped through fitMatrix and
     * is used for clipping, touch hit tests, layer bounds and the size of result.
     */
    private val imageRect = RectF()
    private val viewRect = RectF()

    //////MATRIX SATURATION MODE//////
    private val saturationMatrix = ColorMatrix()
    private val saturationPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val fitMatrix = Matrix()
    private val fadePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    //////MATRIX SKETCH MODE//////
    private val mainMatrix = Matrix()
    /**
     * glitchMatrix and doubleMatrix position the second overlay copy in glitch and double modes;
     * mask strokes are also drawn through them so both copies are erased at the same screen point.
     */
    private val glitchMatrix = Matrix()
    private val doubleMatrix = Matrix()

    /**
     * Bound to sketchBitmap when applyViewState first creates it.
     */
    private val stateCanvas = Canvas()

    //////MATRIX HORIZONTAL AND VERTICAL MODE//////
    private val translateMatrix = Matrix()

    private val glitchShiftMatrix = Matrix()
    private val flipMatrix = Matrix()
    private val doubleShiftMatrix = Matrix()

    private var backgroundMatrix = Matrix()

    //////PAINT MODE//////
    private val layerPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * ADD mode makes the colorB copy brighten the colorA copy beneath it instead of covering it.
     */
    private val addPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.ADD)
    }

    // -99999 marks an unset color
    private var colorA: Int = -99999
    /**
     * Both colorA and colorB set switches drawing to the two-color layers; either one unset uses
     * the fallback layer.
     */
    private var colorB: Int = -99999
    private var backgroundColor: Int = -99999

    private val overlayCanvas = Canvas()

    init {

        // The callback posts to the main thread, so clearing, rendering and copying happen there,
        // after the debounce.
        disposable = stateSubject.debounce(150, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())

            .observeOn(Schedulers.io())

            .subscribe({
                post {
                    // Exceptions from rendering are caught and logged here so they do not
                    // propagate out of the posted runnable.
                    try {
                        // Clears the previous render, otherwise strokes of the old SVG would
                        // remain under the new one.
                        stateCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                        renderSketchResult(it!!, stateCanvas)

                        // Copies the render into overlayBitmap, replacing its previous contents,
                        // and requests a redraw.
                        sketchBitmap?.let { b ->
                            b.let { bmp ->
                                overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                                overlayCanvas.drawBitmap(bmp, 0f, 0f, null)
                                postInvalidate()
                            }
                        }
                    } catch (e: Exception) {
                        Log.e("SketchView", "Rendering the sketch state failed", e)
                    }
                }
            }, {
            })
    }

    //////PUBLIC START//////

    fun applyAppBarOffset() {
        // Shifts the view up by the app bar height.
        translationY = -context.applicationContext.resources.getDimensionPixelSize(R.dimen.appBarHeight).toFloat()
    }

    fun resetTranslationY() {
        translationY = 0f
    }

    /**
     * Builds the bitmap only when subscribed, on the subscribing thread, by calling draw on this
     * view.
     */
    val resultBitmapObservable: Single<Resource<Bitmap>>
        get() = Single.create { emitter ->
            val bitmap = result
            emitter.onSuccess(Resource.success(bitmap))
        }

    /**
     * Same size as the source image, falling back to 1 by 1 without one.
     */
    fun createSizedBitmap(): Bitmap {
        return Bitmap.createBitmap(imageBitmap?.width ?: 1, imageBitmap?.height ?: 1, Bitmap.Config.ARGB_8888)
    }

    fun setSketchMode(sketchMode: SketchMode) {
        this.sketchMode = sketchMode

        // Wipes the whole mask with CLEAR, so a mode change discards all strokes; brushPaint keeps
        // CLEAR until the next ACTION_UP sets its xfermode again.
        maskCanvas?.apply {
            brushPaint.xfermode = clearXfermode
            drawPaint(brushPaint)
        }
    }

    fun enableTouch() {
        touchEnabled = true
    }

    fun disableTouch() {
        touchEnabled = false
    }

    fun setBrushType(brushType: BrushType) {
        this.brushType = brushType
    }

    /**
     * Refits the image, creates the mask if needed and reapplies any state that arrived earlier.
     */
    fun setImageBitmap(imgBitmap: Bitmap?) {
        imageBitmap = imgBitmap

        updateFitMatrix()
        createMaskLayer()
        updateBackgroundMatrix()

        lastSketchViewState?.let { applyViewState(it) }
        invalidate()
    }

    fun setSingleBackgroundData(singleBackgroundData: SingleBackgroundData) {
        singleBackgroundBitmap = singleBackgroundData.bitmap
        updateBackgroundMatrix()

        invalidate()
    }

    fun destroy() {
        disposable.disposeRef()
    }

    fun applyViewState(sketchViewState: SketchViewState) {

        // Without an image the state is only stored. setImageBitmap reapplies lastSketchViewState
        // afterwards.
        lastSketchViewState = sketchViewState
        imageBitmap ?: return
        if (imageBitmap?.isRecycled == true) return

        // Reuses the bitmap unless it is missing or recycled; a new one is bound to its canvas at
        // once.
        sketchBitmap = sketchBitmap.takeIf { it != null && !it.isRecycled } ?: createSizedBitmap().also {
            sketchBitmap = it
            stateCanvas.setBitmap(it)
        }

        overlayBitmap = overlayBitmap.takeIf { it != null && !it.isRecycled } ?: createSizedBitmap().also {
            overlayBitmap = it
            overlayCanvas.setBitmap(it)
        }

        lastSketchViewState = sketchViewState

        isSingleBackground = sketchViewState.mode == SketchMode.SKETCH_SINGLE_BG
        isDoubleBackground = sketchViewState.mode == SketchMode.SKETCH_DOUBLE

        colorA = sketchViewState.colorA
        colorB = sketchViewState.colorB
        backgroundColor = sketchViewState.backgroundColor

        // These must run before updateMainMatrix, which concatenates fitMatrix with flipMatrix or
        // translateMatrix.
        updateTranslateMatrix(sketchViewState.progressViewState)
        updateGlitchMatrix(sketchViewState.progressViewState)
        updateDoubleMatrix(sketchViewState.progressViewState)
        updateFlipMatrix(sketchViewState.progressViewState)

        updateMainMatrix(sketchViewState.mode)

        updateSaturation(sketchViewState.progressViewState)
        updateAlpha(sketchViewState.progressViewState)

        // The synchronous path only redraws with the current overlay; only the async path renders
        // the SVG again.
        if (!sketchViewState.isAsync) {
            invalidate()
        } else {
            stateSubject.onNext(sketchViewState)
        }
    }

    //////PUBLIC END//////

    //////PRIVATE START//////

    private fun renderSketchResult(s: SketchViewState, canvas: Canvas) {
        // Renders nothing unless the result succeeded and a sketch mode is active, leaving the
        // cleared canvas empty.
        if (s.result !is SketchResult.Success) return
        if (s.mode == SketchMode.SKETCH_NONE) return

        (s.result as SketchResult.Success).sketchSVG.renderToCanvas(canvas, RenderOptions().css(s.css))
    }

    /**
     * setConcat(fitMatrix, translateMatrix) applies this shift before the fit, in bitmap units
     * that are then scaled; e.g. a 1000 px wide view with horizontalProgress 10 shifts by 200
     * units.
     */
    private fun updateTranslateMatrix(state: ProgressViewState) {
        translateMatrix.setTranslate(
            viewWidth * (state.horizontalProgress / 50f),
            viewHeight * (state.verticalProgress / 50f)
        )
    }

    /**
     * Flip mode uses the mirrored matrix; every other mode uses the plain shift.
     */
    private fun updateMainMatrix(mode: SketchMode) {
        when (mode) {
            SketchMode.SKETCH_FLIP -> mainMatrix.setConcat(fitMatrix, flipMatrix)
            else -> mainMatrix.setConcat(fitMatrix, translateMatrix)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        //Remove messages and callback while detach view
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Layer order: background bitmap, then the image or a solid color, then the sketch layers,
     * then the live stroke on top.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Limits all drawing to the fitted image area.
        canvas.clipRect(viewRect)

        drawBackgroundLayer(canvas)

        drawImageLayer(canvas)

        drawBackgroundColor(canvas)

        drawFallbackLayers(canvas)

        drawOverlayLayers(canvas)
        drawColorLayers(canvas)

        canvas.drawPath(strokePath, pathPaint)
    }

    /**
     * The new size changes the fit, so the mask, background and state matrices are recomputed in
     * that order.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        viewWidth = measuredWidth.toFloat()
        viewHeight = measuredHeight.toFloat()

        updateFitMatrix()
        createMaskLayer()
        updateBackgroundMatrix()
        lastSketchViewState?.let { applyViewState(it) }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {

        // With touch disabled, events go straight to the default View handling.
        if (!touchEnabled) return super.onTouchEvent(event)

        val actionState = event?.action

        when {
            actionState == MotionEvent.ACTION_DOWN -> {

                //Starts touch action in image view
                if (!viewRect.contains(event.x, event.y)) return super.onTouchEvent(event)

                strokePath.moveTo(event.x, event.y)
                return true
            }

            actionState == MotionEvent.ACTION_MOVE -> {
                strokePath.lineTo(event.x, event.y)
                invalidate()
            }

            // BrushType.CLEAR draws opaque mask alpha, hiding the overlay; BrushType.PAINT clears
            // mask alpha, revealing it.
            actionState == MotionEvent.ACTION_UP -> {

                when (brushType) {
                    BrushType.CLEAR -> brushPaint.xfermode = null
                    BrushType.PAINT -> brushPaint.xfermode = clearXfermode
                }

                // Draws the stroke through the same matrix the overlay uses, so the mask lines up
                // with what was touched.
                drawPathOnMask(mainMatrix)

                when (sketchMode) {
                    SketchMode.SKETCH_GLITCH -> drawPathOnMask(glitchMatrix)
                    SketchMode.SKETCH_DOUBLE -> drawPathOnMask(doubleMatrix)
                    else -> Unit
                }

                strokePath.reset()
                invalidate()
            }
        }

        // MOVE and UP return the default handling's result.
        return super.onTouchEvent(event)
    }

    /**
     * Shifts opposite to translateMatrix, so the double copy moves the other way.
     */
    private fun updateDoubleMatrix(state: ProgressViewState) {
        doubleShiftMatrix.setTranslate(
            -viewWidth * (state.horizontalProgress / 50f),
            -viewHeight * (state.verticalProgress / 50f)
        )
        doubleMatrix.setConcat(fitMatrix, doubleShiftMatrix)
    }

    /**
     * Shifts, then mirrors horizontally around the overlay's center.
     */
    private fun updateFlipMatrix(state: ProgressViewState) {
        flipMatrix.setTranslate(
            -viewWidth * (state.horizontalProgress / 50f),
            -viewHeight * (state.verticalProgress / 50f)
        )

        overlayBitmap?.let { bitmap ->
            flipMatrix.postScale(-1f, 1f, bitmap.width / 2f, bitmap.height / 2f)
        }
    }

    /**
     * glitchProgress adds an extra horizontal offset of width/2000 per step, e.g. 100 gives 5
     * percent of the width, on top of the common shift.
     */
    private fun updateGlitchMatrix(state: ProgressViewState) {
        glitchShiftMatrix.setTranslate(
            viewWidth * state.glitchProgress / 2000f,
            0f
        )
        glitchShiftMatrix.postTranslate(
            viewWidth * (state.horizontalProgress / 50f),
            viewHeight * (state.verticalProgress / 50f)
        )

        glitchMatrix.setConcat(fitMatrix, glitchShiftMatrix)
    }

    private fun updateSaturation(progressViewState: ProgressViewState) {
        // Progress 0 gives saturation 1 (full color); 100 gives 0 (grayscale).
        saturationMatrix.setSaturation((100 - progressViewState.saturationProgress) / 100f)
        saturationPaint.colorFilter = ColorMatrixColorFilter(saturationMatrix)
    }

    private fun updateAlpha(progressViewState: ProgressViewState) {
        // opacityProgress is used directly as a 0 to 255 alpha.
        fadePaint.alpha = progressViewState.opacityProgress.toInt()
        layerPaint.alpha = progressViewState.opacityProgress.toInt()
        addPaint.alpha = progressViewState.opacityProgress.toInt()
    }

    private fun drawPathOnMask(matrix: Matrix) {
        // The inverse maps the view-space stroke back into bitmap coordinates, where the mask
        // lives.
        matrix.invert(invertMatrix)

        maskCanvas?.save()
        maskCanvas?.concat(invertMatrix)
        maskCanvas?.drawPath(strokePath, brushPaint)
        maskCanvas?.restore()
    }

    /**
     * E.g. a 500 by 500 image in a 1000 by 2000 view: scale min(2, 4) = 2, size 1000 by 1000,
     * offsetY 500, offsetX 0.
     */
    private fun updateFitMatrix() {
        imageBitmap?.let {

            imageRect.set(0f, 0f, it.width.toFloat(), it.height.toFloat())

            val scaleFactor = min(viewWidth / it.width, viewHeight / it.height)

            fitMatrix.setScale(scaleFactor, scaleFactor)

            offsetX = (viewWidth - it.width * scaleFactor) / 2f
            offsetY = (viewHeight - it.height * scaleFactor) / 2f
            fitMatrix.postTranslate(offsetX, offsetY)
            fitMatrix.mapRect(viewRect, imageRect)

            invalidate()
        }
    }

    private fun createMaskLayer() {
        // Needs both a size and an image, and creates the mask once; later images keep the first
        // mask.
        if ((viewHeight == 0f || viewWidth == 0f) || maskBitmap != null) return
        imageBitmap ?: return

        maskBitmap = Bitmap.createBitmap(imageBitmap?.width ?: 1, imageBitmap?.height ?: 1, Bitmap.Config.ALPHA_8)
        maskCanvas = Canvas(maskBitmap!!)
    }

    private fun drawBackgroundLayer(canvas: Canvas) {
        if (!isSingleBackground) return

        singleBackgroundBitmap?.let { bitmap ->
            canvas.drawBitmap(bitmap, backgroundMatrix, null)
        }
    }

    private fun drawImageLayer(canvas: Canvas) {
        // Image and solid color are exclusive; the single-background mode shows neither.
        if (backgroundColor == -99999 && !isSingleBackground) {
            imageBitmap?.let { bitmap ->
                canvas.drawBitmap(bitmap, fitMatrix, saturationPaint)
            }
        }
    }

    private fun drawBackgroundColor(canvas: Canvas) {
        if (backgroundColor != -99999 && !isSingleBackground) {
            canvas.drawColor(backgroundColor)
        }
    }

    /**
     * Used whenever either color is unset; draws the overlay through mainMatrix with fade opacity.
     */
    private fun drawFallbackLayers(canvas: Canvas) {
        if (colorA != -99999 && colorB != -99999) return

        // The offscreen layer confines DST_OUT erasing to the overlay so the image below stays
        // intact.
        canvas.saveLayer(viewRect, null, Canvas.ALL_SAVE_FLAG)
        overlayBitmap?.let { o ->
            canvas.drawBitmap(o, mainMatrix, fadePaint)
        }

        maskBitmap?.let { o ->
            canvas.drawBitmap(o, mainMatrix, erasePaint)
        }
        canvas.restore()
    }

    /**
     * Second, oppositely shifted overlay copy for double mode, masked through the same matrix.
     */
    private fun drawOverlayLayers(canvas: Canvas) {
        if (!isDoubleBackground) return

        canvas.saveLayer(viewRect, null, Canvas.ALL_SAVE_FLAG)
        overlayBitmap?.let { o ->
            canvas.drawBitmap(o, doubleMatrix, fadePaint)
        }

        maskBitmap?.let { o ->
            canvas.drawBitmap(o, doubleMatrix, erasePaint)
        }
        canvas.restore()
    }

    /**
     * The overlay is tinted colorA with SRC_IN and masked; a nested ADD layer holds the
     * glitch-shifted copy tinted colorB and masked, added onto the first.
     */
    private fun drawColorLayers(canvas: Canvas) {
        if (colorA != -99999 && colorB != -99999) {
            val save = canvas.saveLayer(viewRect, layerPaint, Canvas.ALL_SAVE_FLAG)
            overlayBitmap?.let { o ->
                canvas.drawBitmap(o, mainMatrix, layerPaint)
            }

            canvas.drawColor(colorA, PorterDuff.Mode.SRC_IN)

            maskBitmap?.let { o ->
                canvas.drawBitmap(o, mainMatrix, erasePaint)
            }

            val addSave = canvas.saveLayer(viewRect, addPaint, Canvas.ALL_SAVE_FLAG)

            overlayBitmap?.let { o ->
                canvas.drawBitmap(o, glitchMatrix, layerPaint)
            }

            canvas.drawColor(colorB, PorterDuff.Mode.SRC_IN)

            maskBitmap?.let { o ->
                canvas.drawBitmap(o, glitchMatrix, erasePaint)
            }

            canvas.restoreToCount(addSave)
            canvas.restoreToCount(save)
        }
    }

    private fun updateBackgroundMatrix() {

        // Skips until the image is fitted and viewRect has a width.
        if (viewRect.width() <= 0) return

        singleBackgroundBitmap?.let {

            // max scales the background to cover the whole image area, cropping the excess via
            // onDraw's clip; e.g. a 1000 by 1000 area and 500 by 250 background give max(2, 4) =
            // 4.
            val aspectFitScaleFactor = max(
                viewRect.width() / it.width,
                viewRect.height() / it.height
            )

            backgroundMatrix.setScale(aspectFitScaleFactor, aspectFitScaleFactor)
            backgroundMatrix.postTranslate(
                viewRect.left + (viewRect.width() - it.width * aspectFitScaleFactor) / 2f,
                viewRect.top + (viewRect.height() - it.height * aspectFitScaleFactor) / 2f
            )
        }
    }

    private val result: Bitmap
        get() {

            val resultBitmap =
                Bitmap.createBitmap(viewRect.width().toInt(), viewRect.height().toInt(), Bitmap.Config.ARGB_8888)
            val resultCanvas = Canvas(resultBitmap)
            // Moves the fitted image area to the origin, so the output matches viewRect's size
            // exactly.
            resultCanvas.translate(-offsetX, -offsetY)
            draw(resultCanvas)

            return resultBitmap
        }
}
