/*
 * A custom View that shows a segmented image as an n×n grid of copies, tints each copy with the
 * current filter, and lets the user pinch and drag the grid. setSegmentationMask stores the HDR
 * result, and fitImageToView fits the bitmap into the view as displayRect. setCount then splits
 * displayRect into per-cell matrices and rectangles. onDraw and getResult walk the same items and
 * choose a per-filter drawer: the on-screen drawers run under the user's transformMatrix, and the
 * *Result drawers run at bitmap resolution for export. Gestures change only transformMatrix, and
 * onTouchUp animates it back into bounds. Nothing is drawn until setFilter has supplied a
 * FilterDataModel.
 */
package com.elvalia.popartlib.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Matrix.MSCALE_X
import android.graphics.Matrix.MSKEW_Y
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View

import app.cysatix.PopArtBitmapItem

import bt.ColorMatrixHelper

import com.elvalia.popartlib.R
import com.elvalia.popartlib.gesture.TouchFocusType
import com.elvalia.popartlib.japper.FilterType
import com.elvalia.popartlib.model.FilterDataModel

import ct.MatrixAnimator
import ct.RectMetrics

import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sqrt

import io.reactivex.Single

import app.resource.Resource

import mf.ConsumerHelper

import ui.gesture.GestureHandler
import ui.gesture.TouchFocusGestureRouter

import hdr.HdrState

class CysaTixView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
  View(context, attrs, defStyleAttr), GestureHandler.GestureListener {


  /**
   * The view registers itself as the listener, and onTouchEvent feeds every event to this router's
   * DEFAULT scale and gesture detectors.
   */
  private val gestureRouter = TouchFocusGestureRouter(this)
  /**
   * Decoded once for each view instance and shared by every cell through the repeating shader.
   */
  private val tileBitmap = BitmapFactory.decodeResource(resources, R.drawable.tile4)
  private val tileShader = BitmapShader(tileBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
  /**
   * DST_IN keeps the already-drawn background only where the tile pattern has alpha, so drawing
   * this over a filled cell rectangle punches the tile pattern into it.
   */
  private val tilePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    shader = tileShader
    isFilterBitmap = true
    xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
  }

  /**
   * Holds the hdrBitmap used to size the image and the thresholdBitmap and hdrBitmap sources the
   * drawers read.
   */
  private var hdrResult: HdrState.Success? = null
  /**
   * Starts as the mask from the HDR result and can later be replaced by setEditedMaskBitmap.
   */
  private var maskBitmap: Bitmap? = null
  private var filterModel: FilterDataModel? = null

  /**
   * the current filter type
   */
  var filterType = DEFAULT_FILTER_TYPE
    private set
  /**
   * Position in filterModel.types. setFilter resets it to 0, and nextFilterType advances it with
   * wrap-around.
   */
  private var filterTypeIndex = 0

  /**
   * The source bitmap bounds in its own pixels, starting at the origin. It stays empty until
   * fitImageToView runs, and getResult treats an empty value as "no image".
   */
  private val imageRect = RectF()
  /**
   * Fit-centre mapping from imageRect into viewRect. setCount clones it as the starting matrix of
   * every cell.
   */
  private val imageMatrix = Matrix()
  /**
   * Carries no xfermode, so it is used both for saved layers and for plain source-over bitmap
   * draws.
   */
  private val layerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
  private val desaturatePaint = Paint(Paint.ANTI_ALIAS_FLAG)
  private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
  private val colorFilterPaint = Paint(Paint.ANTI_ALIAS_FLAG)

  /**
   * Drawing the mask through this keeps existing pixels only where the mask is opaque, which cuts
   * each tinted cell down to the segmented subject.
   */
  private val dstInPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
  }

  /**
   * Used as a saveLayer paint, so the layer's contents merge only where the mask drawn beneath
   * already has alpha.
   */
  private val srcAtopPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)
  }

  private val screenPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    xfermode = PorterDuffXfermode(PorterDuff.Mode.SCREEN)
  }

  private val multiplyPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    xfermode = PorterDuffXfermode(PorterDuff.Mode.MULTIPLY)
  }

  private val addPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    xfermode = PorterDuffXfermode(PorterDuff.Mode.ADD)
  }

  /**
   * The image's bounds in view coordinates after fitting. It is also the bounds of the main saved
   * layer and the reference shape for onTouchUp.
   */
  private val displayRect = RectF()
  private val viewRect = RectF()
  private val items = arrayListOf<PopArtBitmapItem>()
  /**
   * Scratch list that setCount fills before swapping it into items, so items is cleared and
   * refilled in one step.
   */
  private val newItems = arrayListOf<PopArtBitmapItem>()

  /**
   * The user's pan and zoom. onDraw applies it to the canvas first, while getResult ignores it, so
   * exports are unaffected by zoom.
   */
  private val transformMatrix = Matrix()
  private val matrixValues = FloatArray(9)
  private val focusPoint = FloatArray(2)

  /**
   * These three are reused on every gesture event so that no objects are allocated while touching.
   */
  private val inverseMatrix = Matrix()
  private val transformedRect = RectF()
  private val targetMatrix = Matrix()

  /**
   * The Saturation filters draw hdrBitmap through this filter, which is built by
   * ColorMatrixHelper.setSaturation with -100f.
   */
  init {
    val colorMatrix = ColorMatrix()
    ColorMatrixHelper.setSaturation(colorMatrix, -100f)
    desaturatePaint.colorFilter = ColorMatrixColorFilter(colorMatrix)
  }

  /**
   * observable for result bitmap
   */
  val resultBitmapObservable: Single<Resource<Bitmap>>
    get() {
      // Each subscription renders a new bitmap through getResult on whatever thread it runs on. A
      // failure is delivered as a successful Resource.error, never through onError, and it happens
      // when no image has been fitted yet.
      return Single.create { emitter ->
        val result = getResult()
        if (result != null) {
          emitter.onSuccess(Resource.success(result))
        } else {
          emitter.onSuccess(
            Resource.error(
              null,
              IllegalStateException("Can not get result bitmap")
            )
          )
        }
      }
    }

  /**
   * on pinch scale handler
   */
  override fun onScale(detector: ScaleGestureDetector) {
    // Maps the gesture focus back through the inverse transform so that preScale, which acts
    // before the existing matrix, pivots around the content point under the fingers.
    inverseMatrix.reset()
    transformMatrix.invert(inverseMatrix)
    focusPoint[0] = detector.focusX
    focusPoint[1] = detector.focusY
    inverseMatrix.mapPoints(focusPoint)

    // Limits a single event's factor to the range 0.1 to 5. The total zoom is clamped separately
    // below.
    val scaleFactor = detector.scaleFactor.coerceAtLeast(MIN_SCALE_THRESHOLD)
      .coerceAtMost(MAX_SCALE_THRESHOLD)
    transformMatrix.preScale(scaleFactor, scaleFactor, focusPoint[0], focusPoint[1])

    transformMatrix.getValues(matrixValues)
    // The length of the matrix's first column is the overall x scale, and it stays correct even if
    // the matrix holds rotation or skew.
    val currentScale = sqrt(matrixValues[MSCALE_X].pow(2) + matrixValues[MSKEW_Y].pow(2))
    // Rescales by the exact ratio needed to land on the limit. For example, a total scale of 0.4
    // gets 0.5/0.4 = 1.25 and ends at 0.5, and a total of 6 gets 5/6 and ends at 5.
    if (currentScale < MIN_SCALE_THRESHOLD_MATRICE) {
      val filterDataModelScale = MIN_SCALE_THRESHOLD_MATRICE / currentScale
      transformMatrix.preScale(filterDataModelScale, filterDataModelScale, focusPoint[0], focusPoint[1])
    } else {
      if (currentScale > MAX_SCALE_THRESHOLD_MATRICE) {
        val filterDataModelScale = MAX_SCALE_THRESHOLD_MATRICE / currentScale
        transformMatrix.preScale(filterDataModelScale, filterDataModelScale, focusPoint[0], focusPoint[1])
      }
    }
    invalidate()
  }

  override fun onScroll(dx: Float, dy: Float) {
    // postTranslate applies in view pixels after the zoom, so the pan speed does not depend on the
    // zoom level.
    transformMatrix.postTranslate(-dx, -dy)
    invalidate()
  }

  override fun onTouchUp() {
    // Finds where the fitted image currently sits on screen, then picks one of three snap-back
    // cases. targetMatrix starts as identity.
    transformMatrix.mapRect(transformedRect, displayRect)
    targetMatrix.reset()

    // When the image is not larger than its fitted size, it animates back to identity, which
    // undoes all pan and zoom.
    if (RectMetrics.size(transformedRect) <= RectMetrics.size(displayRect)) {
      MatrixAnimator.animate(transformMatrix, targetMatrix) {
        invalidate()
      }
    } else if (transformedRect.width() >= viewRect.width() && transformedRect.height() >= viewRect.height()) {
      var newDx = 0f
      var newDy = 0f

      if (transformedRect.right < viewRect.right) {
        newDx = viewRect.right - transformedRect.right
      } else if (transformedRect.left > viewRect.left) {
        newDx = viewRect.left - transformedRect.left
      }

      if (transformedRect.bottom < viewRect.bottom) {
        newDy = viewRect.bottom - transformedRect.bottom
      } else if (transformedRect.top > viewRect.top) {
        newDy = viewRect.top - transformedRect.top
      }

      targetMatrix.set(transformMatrix)
      targetMatrix.postTranslate(newDx, newDy)

      MatrixAnimator.animate(transformMatrix, targetMatrix) {
        invalidate()
      }
    } else {
      // When the image is larger than its fitted size but does not cover the view, it keeps the
      // zoom and recentres on displayRect's centre.
      if (RectMetrics.size(transformedRect) > RectMetrics.size(displayRect)) {
        targetMatrix.set(transformMatrix)
        targetMatrix.postTranslate(
          -transformedRect.centerX() + displayRect.centerX(),
          -transformedRect.centerY() + displayRect.centerY()
        )
        MatrixAnimator.animate(transformMatrix, targetMatrix) {
          invalidate()
        }
      }
    }
  }

  /**
   * Cycles through the model's types. For example, with 3 types, index 2 becomes 0. An empty or
   * missing list leaves everything unchanged.
   */
  fun nextFilterType() {
    filterModel?.let {
      it.types?.let { types ->
        if (types.isEmpty()) return@let
        filterTypeIndex = (filterTypeIndex + 1) % (types.size)
        types.getOrNull(filterTypeIndex)?.let { nextType ->
          filterType = nextType
          invalidate()
        }
      }
    }
  }

  /**
   * Resets the cycle to the first type. If the list is empty, the previous filterType stays in
   * place.
   */
  fun setFilter(filter: FilterDataModel) {
    this.filterModel = filter
    filterTypeIndex = 0
    filter.types.firstOrNull()?.let {
      filterType = it
    }
    invalidate()
  }

  /**
   * The order matters here. hdrResult must be stored before fitImageToView reads its hdrBitmap,
   * and the fit must finish before setCount, which reads imageMatrix and displayRect. A count of 2
   * gives a 2×2 grid of 4 cells.
   */
  fun setSegmentationMask(hdrResult: HdrState.Success) {
    this.hdrResult = hdrResult
    fitImageToView()
    maskBitmap = hdrResult.maskBitmap
    setCount(2)
    invalidate()
  }

  /**
   * Replaces only the mask, keeping the grid and filter as they are.
   */
  fun setEditedMaskBitmap(editedMasBitmap: Bitmap?) {
    maskBitmap = editedMasBitmap
    invalidate()
  }

  private fun getResult(): Bitmap? {
    // An empty imageRect means fitImageToView has never had an hdrBitmap, so there is nothing to
    // export.
    if (imageRect.width() == 0f || imageRect.height() == 0f) {
      return null
    }
    // Undoes the fit. For example, a 2000×1000 image shown as 1080×540 gives a scale of about
    // 1.85, so view-space cell rectangles land on bitmap pixels.
    val scale = min(
      imageRect.width() / displayRect.width(),
      imageRect.height() / displayRect.height()
    )
    val canvas = Canvas()
    val resultBitmap = Bitmap.createBitmap(
      imageRect.width().toInt(),
      imageRect.height().toInt(),
      Bitmap.Config.ARGB_8888
    )
    canvas.setBitmap(resultBitmap)
    val matrix = Matrix()
    // Moves displayRect's top-left to the origin before scaling, so the output bitmap starts
    // exactly at the image corner.
    matrix.preTranslate(-displayRect.left, -displayRect.top)
    matrix.postScale(scale, scale)
    canvas.concat(matrix)
    // Without a filter model, the new ARGB_8888 bitmap is returned still fully transparent.
    val filterModel = filterModel ?: return resultBitmap
    items.forEachIndexed { index, popArtBitmapItem ->
      backgroundPaint.color = filterModel.bgColors[index % filterModel.bgColors.size]
      canvas.drawRect(popArtBitmapItem.rect, backgroundPaint)
      if (filterType.hasDottedBg()) {
        canvas.drawRect(popArtBitmapItem.rect, tilePaint)
      }
    }
    // Every cell is composed into this one layer over displayRect and merged onto the background
    // when restoreToCount runs.
    val layer = canvas.saveLayer(displayRect, layerPaint, Canvas.ALL_SAVE_FLAG)
    items.forEachIndexed { index, popArtBitmapItem ->
      when (filterType) {
        FilterType.SATURATION_SCREEN,
        FilterType.SATURATION_SCREEN_DOTTED ->
          drawSaturationScreenResult(canvas, filterModel, popArtBitmapItem, index)

        FilterType.SATURATION_MULTIPLY,
        FilterType.SATURATION_MULTIPLY_DOTTED ->
          drawSaturationMultiplyResult(canvas, filterModel, popArtBitmapItem, index)

        FilterType.SATURATION_DUO,
        FilterType.SATURATION_DUO_DOTTED ->
          drawSaturationDuoResult(canvas, filterModel, popArtBitmapItem, index)

        FilterType.THRESHOLD_ADD ->
          drawThresholdAddResult(canvas, filterModel, popArtBitmapItem, index)

        FilterType.THRESHOLD_MULTIPLY ->
          drawThresholdMultiplyResult(canvas, filterModel, popArtBitmapItem, index)

        FilterType.THRESHOLD_DUO ->
          drawThresholdDuoResult(canvas, filterModel, popArtBitmapItem, index)
      }
    }
    canvas.restoreToCount(layer)
    return resultBitmap
  }

  override fun onDraw(canvas: Canvas) {
    // The transform is applied before anything else, so backgrounds and cells all pan and zoom
    // together.
    canvas.concat(transformMatrix)

    val filterModel = filterModel ?: return
    items.forEachIndexed { index, item ->
      backgroundPaint.color = filterModel.bgColors[index % filterModel.bgColors.size]
      canvas.drawRect(item.rect, backgroundPaint)
      if (filterType.hasDottedBg()) {
        canvas.drawRect(item.rect, tilePaint)
      }
    }
    val layer = canvas.saveLayer(displayRect, layerPaint, Canvas.ALL_SAVE_FLAG)
    // Clipping keeps mirrored or padded cell content from drawing outside the fitted image area.
    canvas.clipRect(displayRect)
    items.forEachIndexed { index, item ->
      when (filterType) {
        FilterType.SATURATION_SCREEN,
        FilterType.SATURATION_SCREEN_DOTTED ->
          drawSaturationScreen(canvas, filterModel, item, index)

        FilterType.SATURATION_MULTIPLY,
        FilterType.SATURATION_MULTIPLY_DOTTED ->
          drawSaturationMultiply(canvas, filterModel, item, index)

        FilterType.SATURATION_DUO,
        FilterType.SATURATION_DUO_DOTTED ->
          drawSaturationDuo(canvas, filterModel, item, index)

        FilterType.THRESHOLD_ADD ->
          drawThresholdAdd(canvas, filterModel, item, index)

        FilterType.THRESHOLD_MULTIPLY ->
          drawThresholdMultiply(canvas, filterModel, item, index)

        FilterType.THRESHOLD_DUO ->
          drawThresholdDuo(canvas, filterModel, item, index)
      }
    }
    canvas.restoreToCount(layer)
  }

  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    super.onSizeChanged(w, h, oldw, oldh)
    viewRect.left = 0f
    viewRect.top = 0f
    viewRect.right = w.toFloat()
    viewRect.bottom = h.toFloat()
    fitImageToView()
    if (items.isNotEmpty()) {
      // Rebuilds the grid at its current size for the new layout. For example, 4 items give
      // sqrt(4) = 2 rows.
      setCount(sqrt(items.size.toFloat()).toInt())
    }
  }

  override fun onTouchEvent(event: MotionEvent?): Boolean {
    event ?: return false
    // Both results are stored before they are combined, so the gesture detector sees every event
    // even when the scale detector consumes it.
    var result1 = gestureRouter.getScaleDetector(TouchFocusType.DEFAULT).onTouchEvent(event)
    var result2 = gestureRouter.getGestureDetector(TouchFocusType.DEFAULT).onTouchEvent(event)
    return result1 || result2
  }

  private fun drawThresholdDuo(canvas: Canvas, filterModel: FilterDataModel, item: PopArtBitmapItem, index: Int) {
    // If the model has no colour-matrix filters, this cell draws nothing.
    val colorMatrixColorFilter = filterModel.colorMatrixColorFilter ?: return
    colorFilterPaint.colorFilter = colorMatrixColorFilter[index % colorMatrixColorFilter.size]
    // Draws the colour-mapped threshold image, then draws the mask through DST_IN to cut it to the
    // subject.
    ConsumerHelper.runIfNotNull(hdrResult?.thresholdBitmap) {
      canvas.drawBitmap(it, item.positionMatrix, colorFilterPaint)
    }
    ConsumerHelper.runIfNotNull(maskBitmap) {
      canvas.drawBitmap(it, item.positionMatrix, dstInPaint)
    }
  }

  private fun drawThresholdAdd(canvas: Canvas, filterModel: FilterDataModel, item: PopArtBitmapItem, index: Int) {
    // Draws the threshold image plainly, adds the cell's overlay colour over the whole cell with
    // ADD, and then trims the result with the mask.
    ConsumerHelper.runIfNotNull(hdrResult?.thresholdBitmap) {
      canvas.drawBitmap(it, item.positionMatrix, layerPaint)
    }
    addPaint.color = filterModel.overlayColors[index % filterModel.overlayColors.size]
    canvas.drawRect(item.rect, addPaint)
    ConsumerHelper.runIfNotNull(maskBitmap) {
      canvas.drawBitmap(it, item.positionMatrix, dstInPaint)
    }
  }

  private fun drawThresholdMultiply(canvas: Canvas, filterModel: FilterDataModel, item: PopArtBitmapItem, index: Int) {
    ConsumerHelper.runIfNotNull(hdrResult?.thresholdBitmap) {
      canvas.drawBitmap(it, item.positionMatrix, layerPaint)
    }
    multiplyPaint.color = filterModel.overlayColors[index % filterModel.overlayColors.size]
    canvas.drawRect(item.rect, multiplyPaint)
    ConsumerHelper.runIfNotNull(maskBitmap) {
      canvas.drawBitmap(it, item.positionMatrix, dstInPaint)
    }
  }

  /**
   * Uses the same steps as drawThresholdDuo, but its source is hdrBitmap instead of
   * thresholdBitmap.
   */
  private fun drawSaturationDuo(canvas: Canvas, filterModel: FilterDataModel, item: PopArtBitmapItem, index: Int) {
    val colorMatrixColorFilter = filterModel.colorMatrixColorFilter ?: return
    colorFilterPaint.colorFilter = colorMatrixColorFilter[index % colorMatrixColorFilter.size]
    ConsumerHelper.runIfNotNull(hdrResult?.hdrBitmap) {
      canvas.drawBitmap(it, item.positionMatrix, colorFilterPaint)
    }
    ConsumerHelper.runIfNotNull(maskBitmap) {
      canvas.drawBitmap(it, item.positionMatrix, dstInPaint)
    }
  }

  /**
   * Draws a desaturated hdrBitmap, screens the overlay colour over it, and then trims the result
   * to the mask.
   */
  private fun drawSaturationScreen(canvas: Canvas, filterModel: FilterDataModel, item: PopArtBitmapItem, index: Int) {
    ConsumerHelper.runIfNotNull(hdrResult?.hdrBitmap) {
      canvas.drawBitmap(it, item.positionMatrix, desaturatePaint)
    }
    screenPaint.color = filterModel.overlayColors[index % filterModel.overlayColors.size]
    canvas.drawRect(item.rect, screenPaint)
    ConsumerHelper.runIfNotNull(maskBitmap) {
      canvas.drawBitmap(it, item.positionMatrix, dstInPaint)
    }
  }

  /**
   * Draws a desaturated hdrBitmap, multiplies the overlay colour over it, and then trims the
   * result to the mask.
   */
  private fun drawSaturationMultiply(canvas: Canvas, filterModel: FilterDataModel, item: PopArtBitmapItem, index: Int) {
    ConsumerHelper.runIfNotNull(hdrResult?.hdrBitmap) {
      canvas.drawBitmap(it, item.positionMatrix, desaturatePaint)
    }
    multiplyPaint.color = filterModel.overlayColors[index % filterModel.overlayColors.size]
    canvas.drawRect(item.rect, multiplyPaint)
    ConsumerHelper.runIfNotNull(maskBitmap) {
      canvas.drawBitmap(it, item.positionMatrix, dstInPaint)
    }
  }

  /**
   * The export drawers reverse the on-screen order. They draw the mask first, open a SRC_ATOP
   * layer over the cell, and draw the content inside it, so the content survives only where the
   * mask has alpha once restore runs.
   */
  private fun drawThresholdDuoResult(
    canvas: Canvas,
    filterModel: FilterDataModel,
    popArtBitmapItem: PopArtBitmapItem,
    index: Int
  ) {
    val colorMatrixColorFilter = filterModel.colorMatrixColorFilter ?: return
    ConsumerHelper.runIfNotNull(maskBitmap) {
      canvas.drawBitmap(it, popArtBitmapItem.positionMatrix, layerPaint)
    }
    canvas.saveLayer(popArtBitmapItem.rect, srcAtopPaint, Canvas.ALL_SAVE_FLAG)
    colorFilterPaint.colorFilter = colorMatrixColorFilter[index % colorMatrixColorFilter.size]
    ConsumerHelper.runIfNotNull(hdrResult?.thresholdBitmap) {
      canvas.drawBitmap(it, popArtBitmapItem.positionMatrix, colorFilterPaint)
    }
    canvas.restore()
  }

  private fun drawThresholdAddResult(
    canvas: Canvas,
    filterModel: FilterDataModel,
    popArtBitmapItem: PopArtBitmapItem,
    index: Int
  ) {
    ConsumerHelper.runIfNotNull(maskBitmap) {
      canvas.drawBitmap(it, popArtBitmapItem.positionMatrix, layerPaint)
    }
    // The overlay rectangle is drawn inside the layer as well, so its ADD blend affects only the
    // threshold image and is then clipped by the mask.
    canvas.saveLayer(popArtBitmapItem.rect, srcAtopPaint, Canvas.ALL_SAVE_FLAG)
    ConsumerHelper.runIfNotNull(hdrResult?.thresholdBitmap) {
      canvas.drawBitmap(it, popArtBitmapItem.positionMatrix, layerPaint)
    }
    addPaint.color = filterModel.overlayColors[index % filterModel.overlayColors.size]
    canvas.drawRect(popArtBitmapItem.rect, addPaint)
    canvas.restore()
  }

  private fun drawThresholdMultiplyResult(
    canvas: Canvas,
    filterModel: FilterDataModel,
    popArtBitmapItem: PopArtBitmapItem,
    index: Int
  ) {
    ConsumerHelper.runIfNotNull(maskBitmap) {
      canvas.drawBitmap(it, popArtBitmapItem.positionMatrix, layerPaint)
    }
    // Because the colour rectangle is inside the SRC_ATOP layer, it is clipped to the mask along
    // with the image.
    canvas.saveLayer(popArtBitmapItem.rect, srcAtopPaint, Canvas.ALL_SAVE_FLAG)
    ConsumerHelper.runIfNotNull(hdrResult?.thresholdBitmap) {
      canvas.drawBitmap(it, popArtBitmapItem.positionMatrix, layerPaint)
    }
    multiplyPaint.color = filterModel.overlayColors[index % filterModel.overlayColors.size]
    canvas.drawRect(popArtBitmapItem.rect, multiplyPaint)
    canvas.restore()
  }

  private fun drawSaturationDuoResult(
    canvas: Canvas,
    filterModel: FilterDataModel,
    popArtBitmapItem: PopArtBitmapItem,
    index: Int
  ) {
    // If there are no colour-matrix filters, even the mask is skipped for this cell.
    val colorMatrixColorFilter = filterModel.colorMatrixColorFilter ?: return
    ConsumerHelper.runIfNotNull(maskBitmap) {
      canvas.drawBitmap(it, popArtBitmapItem.positionMatrix, layerPaint)
    }
    canvas.saveLayer(popArtBitmapItem.rect, srcAtopPaint, Canvas.ALL_SAVE_FLAG)
    colorFilterPaint.colorFilter = colorMatrixColorFilter[index % colorMatrixColorFilter.size]
    ConsumerHelper.runIfNotNull(hdrResult?.hdrBitmap) {
      canvas.drawBitmap(it, popArtBitmapItem.positionMatrix, colorFilterPaint)
    }
    canvas.restore()
  }

  private fun drawSaturationScreenResult(
    canvas: Canvas,
    filterModel: FilterDataModel,
    popArtBitmapItem: PopArtBitmapItem,
    index: Int
  ) {
    ConsumerHelper.runIfNotNull(maskBitmap) {
      canvas.drawBitmap(it, popArtBitmapItem.positionMatrix, layerPaint)
    }
    // The desaturated image and the screened overlay are combined inside the layer before it is
    // clipped to the mask.
    canvas.saveLayer(popArtBitmapItem.rect, srcAtopPaint, Canvas.ALL_SAVE_FLAG)
    ConsumerHelper.runIfNotNull(hdrResult?.hdrBitmap) {
      canvas.drawBitmap(it, popArtBitmapItem.positionMatrix, desaturatePaint)
    }
    screenPaint.color = filterModel.overlayColors[index % filterModel.overlayColors.size]
    canvas.drawRect(popArtBitmapItem.rect, screenPaint)
    canvas.restore()
  }

  private fun drawSaturationMultiplyResult(
    canvas: Canvas,
    filterModel: FilterDataModel,
    popArtBitmapItem: PopArtBitmapItem,
    index: Int
  ) {
    ConsumerHelper.runIfNotNull(maskBitmap) {
      canvas.drawBitmap(it, popArtBitmapItem.positionMatrix, layerPaint)
    }
    // The multiply happens inside the layer, so only the masked subject is darkened in the export.
    canvas.saveLayer(popArtBitmapItem.rect, srcAtopPaint, Canvas.ALL_SAVE_FLAG)
    ConsumerHelper.runIfNotNull(hdrResult?.hdrBitmap) {
      canvas.drawBitmap(it, popArtBitmapItem.positionMatrix, desaturatePaint)
    }
    multiplyPaint.color = filterModel.overlayColors[index % filterModel.overlayColors.size]
    canvas.drawRect(popArtBitmapItem.rect, multiplyPaint)
    canvas.restore()
  }


  /**
   * Fits the image to the centre of the view. For example, a view of 1080×1920 and an image of
   * 2000×1000 give a ratio of min(0.54, 1.92) = 0.54, a displayed size of 1080×540, and dy = 690.
   * It returns early when there is no hdrBitmap.
   */
  fun fitImageToView() {
    val hdrBitmap = hdrResult?.hdrBitmap ?: return
    imageRect.set(0f, 0f, hdrBitmap.width.toFloat(), hdrBitmap.height.toFloat())

    val ratio = min(
      viewRect.width() / imageRect.width(),
      viewRect.height() / imageRect.height()
    )

    val dx = (viewRect.width() - imageRect.width() * ratio) / 2
    val dy = (viewRect.height() - imageRect.height() * ratio) / 2

    imageMatrix.setScale(ratio, ratio)
    imageMatrix.postTranslate(dx, dy)
    imageMatrix.mapRect(displayRect, imageRect)
    invalidate()
  }

  /**
   * Builds rowCount × rowCount cells in row-major order. A rowCount of 0 leaves items empty.
   */
  fun setCount(rowCount: Int) {
    newItems.clear()
    var matrixScale = -1f
    repeat(rowCount) { row ->
      repeat(rowCount) { column ->
        val itemMatrix = Matrix(imageMatrix)
        val itemRect = RectF()
        // Shrinks the fitted image to one cell at displayRect's top-left, then shifts it by whole
        // cell sizes. For example, with n = 2 and a display of 1080×540, cell (1, 1) moves by
        // (540, 270).
        itemMatrix.postScale((1f / rowCount), (1f / rowCount), displayRect.left, displayRect.top)
        itemMatrix.postTranslate(
          (displayRect.width() / rowCount) * column,
          (displayRect.height() / rowCount) * row
        )
        itemMatrix.mapRect(itemRect, imageRect)
        // every other item is mirrored horizontally around its own center
        itemMatrix.postScale(matrixScale, 1f, itemRect.centerX(), itemRect.centerY())
        // The sign carries on across rows and starts at -1. With an even rowCount, the same
        // columns are mirrored in every row, while an odd rowCount gives a checkerboard.
        matrixScale *= -1f
        // Neighbouring cell rectangles overlap by one pixel on their right and bottom edges.
        itemRect.right += 1f
        itemRect.bottom += 1f
        newItems.add(PopArtBitmapItem(itemMatrix, itemRect))
      }
    }
    items.clear()
    items.addAll(newItems)
    invalidate()
  }

  companion object {
    /**
     * These two limit the factor of each pinch event, while the MATRICE pair below limits the
     * accumulated zoom.
     */
    private const val MIN_SCALE_THRESHOLD = 0.1f
    private const val MAX_SCALE_THRESHOLD = 5f
    private const val MIN_SCALE_THRESHOLD_MATRICE = 0.5f
    private const val MAX_SCALE_THRESHOLD_MATRICE = 5f
    private val DEFAULT_FILTER_TYPE = FilterType.SATURATION_SCREEN
  }
}
