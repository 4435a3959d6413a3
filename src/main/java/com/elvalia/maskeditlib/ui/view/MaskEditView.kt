/*
 * Shows a source bitmap with an editable alpha mask tinted over it, and lets touch gestures pan,
 * zoom, and paint or erase strokes in that mask. Touch events go to GestureController together
 * with drawMatrix, which calls back into onPan/onPanEnd, onScale and onPathFinished. Finished
 * strokes are drawn in bitmap pixels into resultBitmap through maskCanvas and recorded in
 * drawingDataList, so undo and redo rebuild the mask by replaying that list over maskBitmap.
 * drawMatrix maps bitmap space to view space and is kept between minScale and maxScale, which
 * fitBitmapToView sets. setSrcBitmap must run before any stroke can land, because maskCanvas is
 * only created once a source bitmap exists.
 */
package com.elvalia.maskeditlib.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View

import androidx.core.content.ContextCompat

import com.elvalia.maskeditlib.R
import com.elvalia.maskeditlib.ui.view.data.BrushType
import com.elvalia.maskeditlib.ui.view.data.DrawingData
import com.elvalia.maskeditlib.ui.view.data.SerializablePath

import extensions.applyRadius

import kotlin.math.sqrt

import app.maskedit.touch.DrawPathHandler
import app.maskedit.touch.GestureController
import app.maskedit.touch.PanZoomTracker
import app.maskedit.touch.ScaleGestureHandler

/**
 * MaskEditView is a view that allows users to edit masks on a bitmap image.
 */
class MaskEditView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), DrawPathHandler.PathListener, PanZoomTracker.PanZoomListener, ScaleGestureHandler.ScaleListener {
  /**
   * This property specifies the type of brush that will be used for drawing in this mask editor view.
   *
   * By default, the property is set to PAINT, which means that the brush will behave as a regular
   * paint brush.
   *
   * To change the type of brush to CLEAR, which erases whatever was previously drawn, you can set
   * this property. Doing so will cause the preview paint's transfer mode to change to clear, and the view
   * will be invalidated to reflect the new brush's behavior.
   */
  var brushType: BrushType = BrushType.PAINT
    set(value) {
      field = value
      when (value) {
        BrushType.PAINT -> {
          previewPaint.xfermode = null
        }

        BrushType.CLEAR -> {
          // The CLEAR preview is drawn inside the mask layer in onDraw, so it punches a hole in
          // the tinted mask without touching the source bitmap beneath.
          previewPaint.xfermode = clearXfermode
        }
      }
      invalidate()
    }
  
  private var srcBitmap: Bitmap? = null
  private var maskBitmap: Bitmap? = null
  private val bitmapRect: RectF = RectF()
  /**
   * Maps bitmap pixels to view pixels; every drawing call in onDraw goes through it.
   */
  private val drawMatrix: Matrix = Matrix()
  
  private val viewRect: RectF = RectF()
  private val mappedRect: RectF = RectF()
  
  /**
   * SRC_IN keeps colour only where the layer already has alpha, so drawPaint tints painted mask
   * areas with showColor at alpha 170 of 255.
   */
  private val maskPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    color = ContextCompat.getColor(context, R.color.showColor)
    alpha = 170
  }
  private val bitmapPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
  
  /**
   * A fraction of baseBrushSize; setBrushSize turns it into an on-screen width in pixels.
   */
  var brushPercent = 0.3F
    private set
  private var baseBrushSize = 1.0F
  private var brushSize = 1.0F
  private var lastScaleFactor = 1.0F
  
  /**
   * onSizeChanged resets the brush to initialThickness / maxThickness of baseBrushSize.
   */
  private val maxThickness = context.resources.getInteger(R.integer.maxThicknessProgress)
  private val initialThickness = context.resources.getInteger(R.integer.initialThicknessProgress).toFloat()
  private val gestureHelper = GestureController(this)
  
  /**
   * Called with the undo count and the redo count after each new stroke, undo and redo.
   */
  var onUndoRedoCountChange: ((undoCount: Int, redoCount: Int) -> Unit)? = null
  
  /**
   * Order matters: fitBitmapToView sets minScale and baseBrushSize, createResultBitmap builds the
   * mask buffer, and setBrushSize then recomputes widths from the new base.
   */
  fun setSrcBitmap(srcBitmap: Bitmap?) {
    this.srcBitmap = srcBitmap
    fitBitmapToView()
    createResultBitmap()
    setBrushSize(brushPercent)
    invalidate()
  }
  
  fun setMaskBitmap(maskBitmap: Bitmap?) {
    // Only the base mask changes here; recorded strokes are not replayed onto the fresh buffer
    // until redrawDrawingData runs.
    this.maskBitmap = maskBitmap
    
    createResultBitmap()
    invalidate()
  }
  
  private var animStep = 0
  private var animRunnable: Runnable? = null
  /**
   * Moves the image by a quarter of the delta on each of four runs, 3 ms apart. For example, a
   * delta of (40, -20) becomes four moves of (10, -5).
   */
  fun animateTranslation(downX: Float, downY: Float) {
    animStep = 0
    // Cancels a running animation so two corrections do not stack.
    animRunnable?.let { removeCallbacks(it) }
    val animRnable = object : Runnable {
      override fun run() {
        animStep++
        drawMatrix.postTranslate(downX / 4, downY / 4)
        if (animStep < 4) postDelayed(this, 3)
        postInvalidate()
      }
    }
    animRunnable = animRnable
    post(animRnable)
  }
  
  private var minScale: Float = 1.0f
  private var maxScale: Float = 1.0f
  
  /**
   * Scratch array reused by onScale and constrainMatrix to read the matrix entries.
   */
  private val matrixValues = FloatArray(9)
  
  override fun onPan(x: Float, y: Float) {
    drawMatrix.postTranslate(x, y)
    // With isAction false, the edge correction is applied only at minimum zoom; otherwise it waits
    // for onPanEnd.
    constrainMatrix(false)
    postInvalidate()
  }
  
  override fun onPanEnd() {
    constrainMatrix(true)
  }
  
  override fun onScale(detector: ScaleGestureDetector) {
    var scaleFactor = detector.scaleFactor
    // Each event's factor is limited to 0.1–5; the overall zoom is bounded separately below.
    scaleFactor = Math.max(0.1f, Math.min(scaleFactor, 5.0f))
    lastScaleFactor = scaleFactor
    drawMatrix.postScale(scaleFactor, scaleFactor, detector.focusX, detector.focusY)
    drawMatrix.getValues(matrixValues)
    // The length of the transformed x axis, which equals the zoom even if the matrix carried a
    // skew or rotation.
    val scale = sqrt(matrixValues[0] * matrixValues[0] + matrixValues[Matrix.MSKEW_Y].toDouble() * matrixValues[Matrix.MSKEW_Y]).toFloat()
    // Rescales about the same focus to land exactly on the bound. For example, minScale 0.5 and
    // scale 0.4 give a post-scale of 1.25.
    if (scale < minScale) {
      drawMatrix.postScale(minScale / scale, minScale / scale, detector.focusX, detector.focusY)
    } else if (scale > maxScale) {
      drawMatrix.postScale(maxScale / scale, maxScale / scale, detector.focusX, detector.focusY)
    }
    // Stroke widths are kept in bitmap pixels, so the on-screen brushSize is divided by the
    // current zoom.
    drawMatrix.invert(inverseMatrix)
    previewPaint.strokeWidth = inverseMatrix.mapRadius(brushSize)
    strokePaint.strokeWidth = inverseMatrix.mapRadius(brushSize)
    invalidate()
  }
  
  private val savedMatrix = Matrix()
  private val inverseMatrix = Matrix()
  
  /**
   * If the scaled bitmap is larger than the view along an axis, the edge is pulled back so no gap
   * shows. If it is smaller, it is centred. For example, a view width of 1000, a mapped width of
   * 800 and left 50 give deltaX = 100 − 50 = 50.
   */
  fun constrainMatrix(isAction: Boolean) {
    val mappedRect = RectF(0f, 0f, bitmapRect.width(), bitmapRect.height())
    drawMatrix.mapRect(mappedRect)
    
    var deltaX = 0f
    var deltaY = 0f
    if (viewRect.width() < mappedRect.width()) {
      if (mappedRect.left > viewRect.left) {
        deltaX = viewRect.left - mappedRect.left
      }
      if (mappedRect.right < viewRect.right) {
        deltaX = viewRect.right - mappedRect.right
      }
    } else {
      deltaX = ((viewRect.width() - mappedRect.width()) / 2) - mappedRect.left
    }
    if (viewRect.height() < mappedRect.height()) {
      if (mappedRect.top > viewRect.top) {
        deltaY = viewRect.top - mappedRect.top
      }
      if (mappedRect.bottom < viewRect.bottom) {
        deltaY = viewRect.bottom - mappedRect.bottom
      }
    } else {
      deltaY = ((viewRect.height() - mappedRect.height()) / 2) - mappedRect.top
    }
    
    drawMatrix.getValues(matrixValues)
    val scale = matrixValues[Matrix.MSCALE_X]
    // Only MSCALE_X is compared. Within 0.01 of minScale the shift is applied at once; otherwise
    // it is animated, and only at gesture end.
    if (scale > minScale - 0.01f && scale < minScale + 0.01f) {
      drawMatrix.postTranslate(deltaX, deltaY)
      invalidate()
    } else if (isAction) {
      animateTranslation(deltaX, deltaY)
    }
  }
  
  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    super.onSizeChanged(w, h, oldw, oldh)
    viewRect.left = 0F
    viewRect.top = 0F
    viewRect.right = w.toFloat()
    viewRect.bottom = h.toFloat()
    
    // A size change refits the bitmap and resets the zoom, discarding any pan or zoom.
    fitBitmapToView()
    setBrushSize(initialThickness / maxThickness)
  }
  
  private val clearXfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
  
  /**
   * Its white colour never shows, because maskPaint's SRC_IN pass recolours the layer using only
   * its alpha.
   */
  private val previewPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    color = Color.WHITE
    style = Paint.Style.STROKE
    strokeJoin = Paint.Join.ROUND
    strokeCap = Paint.Cap.ROUND
  }
  
  private var resultBitmap: Bitmap? = null
  private var maskCanvas: Canvas? = null
  private val strokePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    style = Paint.Style.STROKE
    strokeCap = Paint.Cap.ROUND
    strokeJoin = Paint.Join.ROUND
  }
  
  /**
   * Wipes the whole buffer with CLEAR, redraws the base mask, then restores the normal transfer
   * mode for later strokes.
   */
  fun resetMaskBuffer() {
    strokePaint.xfermode = clearXfermode
    maskCanvas?.drawPaint(strokePaint)
    maskBitmap?.let {
      maskCanvas?.drawBitmap(it, 0f, 0f, bitmapPaint)
    }
    strokePaint.xfermode = null
  }
  
  fun createResultBitmap() {
    if (srcBitmap == null) return
    
    // ALPHA_8 stores only coverage, which is all the mask needs; stroke colours are dropped.
    resultBitmap = Bitmap.createBitmap(
      srcBitmap!!.width,
      srcBitmap!!.height,
      Bitmap.Config.ALPHA_8
    )
    maskCanvas = Canvas(resultBitmap!!)
    maskBitmap?.let {
      maskCanvas!!.drawBitmap(it, 0f, 0f, bitmapPaint)
    }
    
    // The corner radius scales with image width; a 1000-pixel-wide bitmap gets 20-pixel rounding
    // of path corners.
    val cornerRadius = srcBitmap!!.width / 50f
    previewPaint.pathEffect = CornerPathEffect(cornerRadius)
    strokePaint.pathEffect = CornerPathEffect(cornerRadius)
    
    invalidate()
  }
  
  override fun onDraw(canvas: Canvas) {
    canvas.concat(drawMatrix)
    canvas.clipRect(bitmapRect)
    
    srcBitmap?.let {
      canvas.drawBitmap(it, 0f, 0f, bitmapPaint)
    }
    
    // The separate layer confines the CLEAR preview and the SRC_IN tint to the mask, leaving the
    // source bitmap drawn above untouched.
    canvas.saveLayer(bitmapRect, null, Canvas.ALL_SAVE_FLAG)
    resultBitmap?.let {
      canvas.drawBitmap(it, 0f, 0f, bitmapPaint)
    }
    
    // The stroke in progress is drawn here with previewPaint before it is committed to
    // resultBitmap.
    gestureHelper.draw(canvas, previewPaint)
    
    canvas.drawPaint(maskPaint)
    canvas.restore()
  }
  
  fun fitBitmapToView() {
    if (srcBitmap == null) return
    
    bitmapRect.set(
      0F,
      0F,
      srcBitmap!!.width.toFloat(),
      srcBitmap!!.height.toFloat()
    )
    // Fits the whole bitmap. For example, a 1080×1920 view and a 2000×1000 bitmap give min(0.54,
    // 1.92) = 0.54, a baseBrushSize of 1000/5×0.54 = 108, and deltaY = (1920 − 540)/2 = 690.
    val scale = Math.min(viewRect.width() / bitmapRect.width(), viewRect.height() / bitmapRect.height())
    minScale = scale
    maxScale = minScale * 5f
    baseBrushSize = Math.min(srcBitmap!!.width, srcBitmap!!.height) / 5f * scale
    val initialSize = Math.min(srcBitmap!!.width, srcBitmap!!.height) / 80f * scale
    
    val deltaX = (viewRect.width() - bitmapRect.width() * scale) / 2F
    val deltaY = (viewRect.height() - bitmapRect.height() * scale) / 2F
    
    drawMatrix.setScale(scale, scale)
    drawMatrix.postTranslate(deltaX, deltaY)
    
    // drawMatrix is set first; mappedRect then receives the view-space rectangle of the fitted
    // bitmap.
    savedMatrix.set(drawMatrix)
    drawMatrix.mapRect(mappedRect, bitmapRect)
    
    invalidate()
    
    strokePaint.applyRadius(initialSize * 0.3F)
  }
  
  @SuppressLint("ClickableViewAccessibility")
  override fun onTouchEvent(event: MotionEvent): Boolean {
    gestureHelper.onTouchEvent(event, drawMatrix)
    // Always consumes the event, so the view keeps receiving the rest of the gesture.
    return true
  }
  
  fun redo() {
    if (redoDrawingDataList.isEmpty()) return
    // Moves the newest undone stroke back onto the history and rebuilds the mask from scratch.
    val drawingData = redoDrawingDataList.removeAt(redoDrawingDataList.lastIndex)
    drawingDataList.add(drawingData)
    redrawDrawingData()
    onUndoRedoCountChange?.invoke(drawingDataList.size, redoDrawingDataList.size)
  }
  
  fun undo() {
    if (drawingDataList.isEmpty()) return
    // Removes the newest stroke and rebuilds the whole mask without it, since pixels in the buffer
    // cannot be subtracted.
    val drawingData = drawingDataList.removeAt(drawingDataList.lastIndex)
    redoDrawingDataList.add(drawingData)
    redrawDrawingData()
    onUndoRedoCountChange?.invoke(drawingDataList.size, redoDrawingDataList.size)
  }
  
  fun redrawDrawingData() {
    resetMaskBuffer()
    
    if (maskCanvas != null) {
      setLayerType(View.LAYER_TYPE_SOFTWARE, null)
      // Strokes replay in order with their stored width and brush type, so a later CLEAR erases
      // earlier paint as it did originally. strokePaint keeps the last entry's settings
      // afterwards.
      for (drawingData in drawingDataList) {
        strokePaint.strokeWidth = drawingData.size
        
        when (drawingData.brushType) {
          BrushType.PAINT -> {
            strokePaint.xfermode = null
          }
          
          BrushType.CLEAR -> {
            strokePaint.xfermode = clearXfermode
          }
        }
        
        maskCanvas?.drawPath(drawingData.path, strokePaint)
      }
      setLayerType(View.LAYER_TYPE_HARDWARE, null)
    }
    
    invalidate()
  }
  
  override fun onPathFinished(path: SerializablePath) {
    drawMatrix.invert(inverseMatrix)
    // The path is drawn straight onto maskCanvas in bitmap pixels, so the width is converted. For
    // example, a brushSize of 54 at zoom 0.54 gives 100.
    val brushSize = inverseMatrix.mapRadius(this.brushSize)
    strokePaint.strokeWidth = brushSize
    
    when (brushType) {
      BrushType.PAINT -> {
        strokePaint.xfermode = null
      }
      
      BrushType.CLEAR -> {
        strokePaint.xfermode = clearXfermode
      }
    }
    setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    maskCanvas?.drawPath(path, strokePaint)
    setLayerType(View.LAYER_TYPE_HARDWARE, null)
    
    drawingDataList.add(
      DrawingData(
        path = path,
        size = brushSize,
        brushType = brushType,
      )
    )
    // A new stroke starts a new branch, so any redo history is dropped and the redo count reported
    // is 0.
    redoDrawingDataList.clear()
    onUndoRedoCountChange?.invoke(drawingDataList.size, 0)
    postInvalidate()
  }
  
  private val drawingDataList: ArrayList<DrawingData> = ArrayList()
  private val redoDrawingDataList: ArrayList<DrawingData> = ArrayList()
  
  fun setBrushSize(percent: Float) {
    brushPercent = percent
    // The width never falls below 10 screen pixels. For example, baseBrushSize 108 × 0.05 = 5.4
    // becomes 10.
    brushSize = Math.max(10f, baseBrushSize * percent)
    
    drawMatrix.invert(inverseMatrix)
    previewPaint.strokeWidth = inverseMatrix.mapRadius(brushSize)
    strokePaint.strokeWidth = inverseMatrix.mapRadius(brushSize)
  }
  
  /**
   * Returns the live list, so changes by the caller affect undo and redo.
   */
  fun getCurrentDrawingDataList() = drawingDataList
  
  fun getCurrentRedoDrawingDataList() = redoDrawingDataList
  
  /**
   * Replaces the history and replays it over the base mask; the redo list is left as it was.
   */
  fun setDrawingDataList(currentDrawingDataList: List<DrawingData>) {
    drawingDataList.clear()
    drawingDataList.addAll(currentDrawingDataList)
    redrawDrawingData()
  }
  
  fun setRedoDrawingDataList(redoDrawingDataList: List<DrawingData>) {
    this.redoDrawingDataList.clear()
    this.redoDrawingDataList.addAll(redoDrawingDataList)
    // Redo entries are never drawn, so only a redraw is requested and the mask buffer is
    // unchanged.
    invalidate()
  }
  
  fun getResult(): Bitmap? {
    // The live ALPHA_8 buffer: it is null before a source bitmap is set, and later strokes keep
    // changing it.
    return resultBitmap
  }
  
}
