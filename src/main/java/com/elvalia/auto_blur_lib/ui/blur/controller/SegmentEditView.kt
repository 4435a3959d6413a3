/*
 * A drawing view for correcting a segmentation mask over a photo: the user paints strokes that add
 * to or erase from an alpha-only mask, and can pinch to zoom and drag to pan. After the view is
 * sized, onSizeChanged builds imageMatrix to fit the image into it. setSegmented copies the
 * segmentation into maskBitmap, whose canvas draws through the inverse of imageMatrix, so stroke
 * coordinates in the fitted view space land on bitmap pixels. Touch input builds currentPath,
 * paints it onto the mask as it grows, and finishPath records it in three parallel lists. Undo and
 * redo move entries between the committed and redo lists, and redrawMask rebuilds the mask from
 * scratch. onDraw then composites the image and the mask in one of two preview styles.
 */
package com.elvalia.auto_blur_lib.ui.blur.controller

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PathMeasure
import android.graphics.Point
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View

import com.elvalia.auto_blur_lib.data.ParcelablePath
import com.elvalia.auto_blur_lib.data.ParcelablePathList
import com.elvalia.auto_blur_lib.ui.blur.MaskEditFragment.EraseMode
import com.elvalia.auto_blur_lib.util.CheckerPaint

import listener.OnPathChangeListener
import bitmap.BitmapCallbacks
import transform.ImageTransforms

class SegmentEditView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : View(context, attrs, defStyle) {

    // Told when undo or redo becomes available or unavailable, at the moments a history list
    // becomes empty or non-empty.
    private var pathChangeListener: OnPathChangeListener? = null

    // Picks the preview style in onDraw: true shows the masked cut-out on a checkerboard, false
    // shows the whole image with a tinted overlay where the mask is opaque.
    private var eyeOpen = false
    private var yOffset = 0f
    // Whether the current gesture began inside the image; if it did not, the path is never started
    // and its points are ignored.
    private var inBounds = false
    // Draws into maskBitmap through the inverse of imageMatrix, so paths given in fitted view
    // coordinates reach the mask's own pixels.
    private var maskCanvas: Canvas? = null
    private var historyIndex = 0

    private var imageBitmap: Bitmap? = null
    private var segmentedBitmap: Bitmap? = null
    private var maskBitmap: Bitmap? = null

    // Stroke width in dp as set by setStroke; strokeWidth is this value converted to pixels and
    // divided by the current zoom.
    private var baseStrokeWidth: Float = 50.0f
    private var strokeWidth: Float = dpToPx(50.0f, context)

    // Maps image bitmap pixels to the fitted, unzoomed view area; viewMatrix applies the user's
    // zoom and pan on top of it.
    private val imageMatrix = Matrix()
    // Scratch matrix shared by onTouchEvent, onSizeChanged, redrawMask, setSegmented and
    // getSegmentedBitmap; each call overwrites it, so it holds no lasting state.
    private val inverseMatrix = Matrix()
    private val viewMatrix = Matrix()

    private var currentPath = ParcelablePath()
    // Holds three parallel lists, one entry each for path, width and erase mode. Index i in each
    // list must describe the same stroke.
    private val paths = ParcelablePathList()
    private val redoPaths = ParcelablePathList()

    private val bitmapPaint = Paint()
    private val maskPaint = Paint()
    private val strokePaint = Paint()

    private var bounds = RectF()
    private val imageSize = PointF(0f, 0f)
    private val imageTranslation = PointF()
    private var lastTouch = PointF()
    private var viewSize = Point()
    private var pinchCenter = PointF()

    private var eraseMode: EraseMode = EraseMode.ERASE

    private val srcInXfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    private val clearXfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    private val pathMeasure = PathMeasure()
    private var scaleFactor = 1f
    // False while two or more fingers are down, so movement pans and zooms rather than drawing.
    private var drawing = true
    private var activePointerId = MotionEvent.INVALID_POINTER_ID
    private var scaleDetector: ScaleGestureDetector? = null

    init {
        isFocusable = true
        isFocusableInTouchMode = true

        bitmapPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)

        strokePaint.apply {
            isAntiAlias = true
            // Only an initial value; drawCurrentPath and redrawMask set the width before every
            // stroke is drawn.
            strokeWidth = STROKE_WIDTH
            style = Paint.Style.STROKE
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
            alpha = 255
        }

        maskPaint.apply {
            isAntiAlias = true
            xfermode = srcInXfermode
        }

        scaleDetector = ScaleGestureDetector(context, ScaleListener())
    }

    // A path measuring under 5 units is dropped, so a plain tap, whose path measures 0, adds
    // nothing to the history. Otherwise the width, path and mode are appended together and a fresh
    // path is started. A new stroke empties the redo history.
    fun finishPath() {
        pathMeasure.setPath(currentPath, false)
        if (pathMeasure.length < 5) {
            currentPath.reset()
        } else {
            pathMeasure.setPath(currentPath, false)

            paths.pathStrokeList.add(strokeWidth)
            // Undo is reported as enabled only when the list goes from empty to one entry.
            if (paths.pathList.size == 0) {
                pathChangeListener?.onUndoEnabled()
            }
            paths.pathList.add(currentPath)
            currentPath = ParcelablePath()
            paths.eraseModeList.add(eraseMode)
            redoPaths.clear()
            pathChangeListener?.onRedoDisabled()
        }
    }

    fun canRedo(): Boolean {
        return redoPaths.pathList.size > 0
    }

    // If a mask exists, the live maskBitmap itself is returned, so later edits also change what
    // the caller holds. Otherwise a new mask is built from the segmentation and the recorded
    // strokes. Null is returned when no usable segmentation is set.
    fun getSegmentedBitmap(): Bitmap? {
        if (maskBitmap != null && !maskBitmap!!.isRecycled) {
            return maskBitmap

        }

        // Falls back to the view size when no usable image bitmap is set.
        val bmpWidth = if (imageBitmap != null && !imageBitmap!!.isRecycled) imageBitmap!!.width else viewSize.x
        val bmpHeight = if (imageBitmap != null && !imageBitmap!!.isRecycled) imageBitmap!!.height else viewSize.y
        val bm = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ALPHA_8)
        if (bm != null && !bm.isRecycled && segmentedBitmap != null && !segmentedBitmap!!.isRecycled) {
            bm.setHasAlpha(true)
            val canvas = Canvas(bm)
            val bitmapPaint = Paint()
            bitmapPaint.alpha = 255
            canvas.drawBitmap(segmentedBitmap!!, 0f, 0f, bitmapPaint)
            imageMatrix.invert(inverseMatrix)
            canvas.concat(inverseMatrix)
            val p = Paint()
            p.style = Paint.Style.STROKE
            p.strokeJoin = Paint.Join.ROUND
            p.strokeCap = Paint.Cap.ROUND
            for (i in 0 until paths.pathList.size) {
                p.strokeWidth = paths.pathStrokeList[i]
                val pp = paths.pathList[i]
                // Erase strokes use CLEAR, which zeroes alpha under the stroke; other strokes
                // paint full alpha into the ALPHA_8 bitmap.
                if (paths.eraseModeList[i] == EraseMode.ERASE) {
                    p.alpha = 0
                    p.xfermode = clearXfermode
                } else {
                    p.alpha = 255
                    p.xfermode = null
                }
                canvas.drawPath(pp, p)
            }
            canvas.concat(imageMatrix)
        } else {
            return null
        }
        return bm
    }

    fun canUndo(): Boolean {
        return paths.pathList.size > 0
    }

    fun clearPaths() {
        paths.clear()
        redoPaths.clear()
        pathChangeListener?.onUndoDisabled()
        pathChangeListener?.onRedoDisabled()
        invalidate()
    }

    // Paints the whole in-progress path again on every call; it is never removed while it grows,
    // so the mask accumulates it. CLEAR is used in erase mode, plain paint otherwise.
    fun drawCurrentPath() {
        strokePaint.strokeWidth = strokeWidth
        if (eraseMode == EraseMode.ERASE) {
            strokePaint.xfermode = clearXfermode
        } else {
            strokePaint.xfermode = null
        }
        maskCanvas?.drawPath(currentPath, strokePaint)
    }

    // Clears the mask, redraws the segmentation as the base, then replays every committed stroke
    // in order, so later strokes override earlier ones where they overlap. The in-progress path is
    // drawn last.
    fun redrawMask() {
        if (maskBitmap == null)
            return
        maskCanvas = Canvas(maskBitmap!!)
        maskCanvas!!.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        if (segmentedBitmap != null && !segmentedBitmap!!.isRecycled) {
            maskCanvas?.drawBitmap(segmentedBitmap!!, 0f, 0f, null)
        }
        imageMatrix.invert(inverseMatrix)
        maskCanvas?.concat(inverseMatrix)
        for (i in 0 until paths.pathList.size) {
            strokePaint.strokeWidth = paths.pathStrokeList[i]
            strokePaint.xfermode = if (paths.eraseModeList[i] == EraseMode.ERASE) {
                clearXfermode
            } else {
                null
            }

            maskCanvas?.drawPath(paths.pathList[i], strokePaint)
        }
        // Puts the paint back to the current width and mode, which the replay loop changed.
        strokePaint.strokeWidth = strokeWidth
        if (eraseMode == EraseMode.ERASE) {
            strokePaint.xfermode = clearXfermode
        } else {
            strokePaint.xfermode = null
        }
        maskCanvas?.drawPath(currentPath, strokePaint)
    }

    private fun getMatrixValues(matrix: Matrix): FloatArray {
        val values = FloatArray(9)
        matrix.getValues(values)
        return values
    }

    fun redo() {
        // Undo is reported as enabled only if the committed list was empty before the transfer.
        // Redo is reported as disabled only if redoPaths is empty after it.
        if (redoPaths.pathList.size > 0) {
            if (paths.pathList.size == 0) {
                pathChangeListener?.onUndoEnabled()
            }
            paths.addAll(redoPaths)
            if (redoPaths.pathList.size == 0) {
                pathChangeListener?.onRedoDisabled()
            }
            historyIndex -= 1
            redrawMask()
            invalidate()
        }
    }

    // Scale is read from the matrix's x-scale entry. Example: base 50 dp at 2x zoom on a 320 dpi
    // screen gives 50 / 2 × 2 = 50 units, which show as 100 px, i.e. 50 dp, once zoomed.
    private fun updateStrokeWidth() {
        val transRect = getMatrixValues(viewMatrix)
        val scale = transRect[0]
        strokeWidth = dpToPx(baseStrokeWidth / scale, context)
    }

    // Mirror of redo: which entries move is decided by addAll, and the button states follow from
    // whether either list is empty before or after the move.
    fun undo() {
        if (paths.pathList.size > 0) {
            if (redoPaths.pathList.size == 0) {
                pathChangeListener?.onRedoEnabled()
            }
            redoPaths.addAll(paths)
            if (paths.pathList.size == 0) {
                pathChangeListener?.onUndoDisabled()
            }
            historyIndex += 1
            redrawMask()
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Limits drawing to the image bounds; the canvas.restore() at the end pops this layer.
        canvas.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG)

        if (eyeOpen) {
            canvas.drawColor(Color.DKGRAY)
            canvas.drawPaint(CheckerPaint.getCheckerPaintLazy())
            canvas.concat(viewMatrix)
            // A separate layer is needed so that the SRC_IN draw combines only with the mask, not
            // with the checkerboard below.
            val saveCount = canvas.saveLayer(bounds, null)

            // The image is kept only where the mask is opaque (SRC_IN).
            BitmapCallbacks.withBitmap(maskBitmap) {
                canvas.drawBitmap(it, imageMatrix, null)
            }
            BitmapCallbacks.withBitmap(imageBitmap) {
                canvas.drawBitmap(it, imageMatrix, maskPaint)
            }

            canvas.restoreToCount(saveCount)
        } else {

            canvas.concat(viewMatrix)
            BitmapCallbacks.withBitmap(imageBitmap) {
                canvas.drawBitmap(it, imageMatrix, null)
            }

            // The overlay fills this layer, then the mask drawn with DST_IN keeps the overlay only
            // where the mask is opaque, so the selected region appears tinted over the image.
            val saveCount = canvas.saveLayer(bounds, null)

            canvas.drawColor(OVERLAY_COLOR)
            BitmapCallbacks.withBitmap(maskBitmap) { mBmp ->
                canvas.drawBitmap(mBmp, imageMatrix, bitmapPaint)
            }

            canvas.restoreToCount(saveCount)
        }

        canvas.restore()
    }

    // Fits the bitmap centred without cropping. Example: a 2000×1000 bitmap in a 1000×1000 view
    // has a wider ratio, so it is scaled by 0.5 to 1000×500 and shifted down 250.
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        imageBitmap?.also { bitmap ->
            if (bitmap.isRecycled) {
                super.onSizeChanged(w, h, oldw, oldh)
                return
            }

            val bh = bitmap.height
            val bw = bitmap.width

            imageMatrix.reset()
            val widthf = w.toFloat()
            val heightf = h.toFloat()
            if (bw.toFloat() / bh > widthf / heightf) {
                imageMatrix.setScale(widthf / bw, widthf / bw)
                imageSize.x = widthf
                imageSize.y = widthf * bh / bw
                imageTranslation.x = 0f
                imageTranslation.y = (heightf - imageSize.y) / 2
            } else {
                imageMatrix.setScale(heightf / bh, heightf / bh)
                imageSize.x = heightf * bw / bh
                imageSize.y = heightf
                imageTranslation.x = (widthf - imageSize.x) / 2
                imageTranslation.y = 0f
            }
            imageMatrix.postTranslate(imageTranslation.x, imageTranslation.y)
            viewSize.x = width
            viewSize.y = height

            bounds = ImageTransforms.calculateBounds(RectF(0f, 0f, width.toFloat(), height.toFloat()),
                    viewMatrix, imageSize, imageTranslation)
            imageMatrix.invert(inverseMatrix)
            // Keeps a mask created before layout in step with the new fit.
            maskCanvas?.setMatrix(inverseMatrix)
        } ?: super.onSizeChanged(w, h, oldw, oldh)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Mapping through the inverse of viewMatrix removes zoom and pan, so path points share
        // imageMatrix's coordinate space.
        val touchPoint = floatArrayOf(event.x, event.y)

        viewMatrix.invert(inverseMatrix)
        inverseMatrix.mapPoints(touchPoint)

        val action = event.action
        // Fed before the switch so scaleFactor already holds this event's pinch factor when
        // ACTION_MOVE reads it.
        scaleDetector?.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastTouch.x = event.x
                lastTouch.y = event.y
                activePointerId = event.getPointerId(0)
                drawing = true
                // Repaints the previous path before the new one starts; after finishPath that path
                // is empty, so this usually draws nothing.
                drawCurrentPath()
                // Tested with raw screen coordinates, while the path uses the mapped ones.
                inBounds = ImageTransforms.isInsideImage(event.x, event.y, viewMatrix, imageTranslation, imageSize)
                if (inBounds) {
                    currentPath.moveTo(touchPoint[0], touchPoint[1] - yOffset)
                }
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                drawing = false
                lastTouch.x = event.x
                lastTouch.y = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                if (event.pointerCount == 1) {
                    if (drawing) {
                        if (inBounds) currentPath.lineTo(touchPoint[0], touchPoint[1] - yOffset)
                    } else {
                        // The gesture went back to one finger after a pinch, so whatever was drawn
                        // is committed and a new path starts at the current point.
                        finishPath()
                        currentPath.moveTo(touchPoint[0], touchPoint[1] - yOffset)
                        drawing = true
                    }
                    drawCurrentPath()
                } else if (event.pointerCount > 1) {
                    if (drawing) {
                        drawing = false
                        finishPath()
                    }
                    val dx = event.x - lastTouch.x
                    val dy = event.y - lastTouch.y
                    pinchCenter.x = (event.getX(0) + event.getX(1)) / 2f
                    pinchCenter.y = (event.getY(0) + event.getY(1)) / 2f

                    // The factor is applied once, then reset to 1 so it is not applied again on
                    // the next move before the detector reports a new one.
                    ImageTransforms.scaleAround(viewMatrix, pinchCenter, scaleFactor)
                    scaleFactor = 1f
                    // Updated after the zoom changes so new strokes keep the same width on screen.
                    updateStrokeWidth()
                    viewMatrix.postTranslate(dx, dy)
                    ImageTransforms.limitTranslation(viewMatrix, imageSize, viewSize)
                }
                lastTouch.x = event.x
                lastTouch.y = event.y
            }
            MotionEvent.ACTION_UP -> {
                if (drawing) {
                    finishPath()
                }
                activePointerId = MotionEvent.INVALID_POINTER_ID
                drawing = false
            }
            MotionEvent.ACTION_POINTER_UP -> {
                val pointerIndex = (action and MotionEvent.ACTION_POINTER_INDEX_MASK) shr MotionEvent.ACTION_POINTER_INDEX_SHIFT
                val pointerId = event.getPointerId(pointerIndex)
                // If the finger being tracked lifts, tracking moves to the other pointer and
                // lastTouch is reset, so the next pan delta does not jump.
                if (pointerId == activePointerId) {
                    val i = if (pointerIndex == 0) 1 else 0
                    activePointerId = event.getPointerId(i)
                    lastTouch.x = event.getX(i)
                    lastTouch.y = event.getY(i)
                }
                if (drawing) {
                    finishPath()
                }
                drawing = false
            }
            // A cancelled gesture throws away the in-progress path without recording it.
            MotionEvent.ACTION_CANCEL -> {
                activePointerId = MotionEvent.INVALID_POINTER_ID
                drawing = false
                currentPath.reset()
            }
            else -> {
                // Other actions are not consumed and cause no redraw.
                return false
            }
        }
        postInvalidate()
        return true
    }

    // Committed strokes keep the mode recorded when they were finished; the new mode applies to
    // the path drawn and finished from now on.
    fun setEraseMode(eraseMode: EraseMode) {
        this.eraseMode = eraseMode
    }

    fun setEyeOpen(ifEyeOpen: Boolean) {
        eyeOpen = ifEyeOpen
        invalidate()
    }

    fun setImageBitmap(bitmap: Bitmap?) {
        imageBitmap = bitmap
    }

    fun setOnPathChangeListener(listener: OnPathChangeListener) {
        pathChangeListener = listener
    }

    // Creates a new ALPHA_8 mask the size of the segmentation. Strokes line up only if the
    // segmentation has the image bitmap's dimensions, because the mask is drawn and painted
    // through imageMatrix. The recorded history is kept as it is.
    fun setSegmented(segmented: Bitmap) {
        segmentedBitmap = segmented
        if (!segmentedBitmap!!.isRecycled) {
            maskBitmap = Bitmap.createBitmap(segmentedBitmap!!.width, segmentedBitmap!!.height, Bitmap.Config.ALPHA_8)
            if (maskBitmap != null && !maskBitmap!!.isRecycled) {
                maskCanvas = Canvas(maskBitmap!!)
                maskCanvas!!.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                if (!segmentedBitmap!!.isRecycled) {
                    maskCanvas?.drawBitmap(segmentedBitmap!!, 0f, 0f, null)
                    imageMatrix.invert(inverseMatrix)
                    maskCanvas?.concat(inverseMatrix)
                }
                val canvas = Canvas(maskBitmap!!)
                canvas.drawBitmap(segmentedBitmap!!, 0f, 0f, null)
            }
        }
        invalidate()
    }

    // Same calculation as updateStrokeWidth, so a width chosen while zoomed is also corrected for
    // zoom.
    fun setStroke(value: Float) {
        baseStrokeWidth = value
        val transRect = getMatrixValues(viewMatrix)
        val scale = transRect[0]
        strokeWidth = dpToPx(baseStrokeWidth / scale, context)
        invalidate()
    }

    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            scaleFactor = detector.scaleFactor
            // Each event's factor is clamped to the range 0.1 to 2.0.
            scaleFactor = Math.max(0.1f, Math.min(scaleFactor, 2.0f))
            return true
        }
    }

    companion object {
        private val STROKE_WIDTH = 70f // px
        private const val OVERLAY_COLOR = 0x55FF0000

        /**
         * Multiplies by densityDpi / 160. Example: 50 dp at 480 dpi becomes 150 px.
         */
        fun dpToPx(dp: Float, context: Context): Float {
            val metrics = context.resources.displayMetrics
            return dp * (metrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
        }
    }
}
