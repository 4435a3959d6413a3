/*
 * Shows a base bitmap fitted and centred inside the view, with an overlay bitmap on top that the
 * user can drag, pinch-scale and rotate, and can flatten both into one bitmap at the base image's
 * own resolution. The base image is placed by imageInverseMatrix and the overlay by imageMatrix,
 * both in view coordinates; onSizeChanged, setImageBitmap and a finished overlay load rebuild
 * these matrices. The overlay bitmap arrives asynchronously from FxLoaderRouter, and a load cut
 * off by detaching is restarted on reattach. Blend settings go on overlayPaint, and the layer type
 * is chosen to match.
 */
package com.elvalia.imagefxlib.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BlendMode
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import fx.item.FxItemViewState
import app.gesture2.RotationGestureDetector
import app.matrix2.getScale
import app.resource.Resource
import com.elvalia.android_core.data.Status
import com.elvalia.imagefxlib.japper.FXBlendMode
import com.elvalia.imagefxlib.japper.FXScaleType
import miritec.FxOverlayResult
import miritec.FxLoaderRouter
import extensions.safeDispose
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlin.math.max
import kotlin.math.min

class OverlayView @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

  private var imageBitmap: Bitmap? = null
  private var overlayBitmap: Bitmap? = null

  private var viewWidth = 0f
  private var viewHeight = 0f

  /**
   * Holds the running overlay load; disposed whenever a new load starts or the view detaches.
   */
  private var loadDisposable: Disposable? = null
  /**
   * Overlay matrix to restore once a load finishes, kept so a load restarted in onAttachedToWindow
   * can reapply it.
   */
  private var pendingMatrixValues: FloatArray? = null
  private var isLoadInterrupted = false

  private var fxLoadResult: FxOverlayResult? = null
  private var fxLoadResultItem: FxItemViewState? = null

  /**
   * Copied from the canvas on each onDraw, so it stays false until the first draw and the blend
   * setters pick layer types as if in software.
   */
  private var isHardwareAccelerated = false

  /**
   * Despite its name, this places the overlay bitmap in view coordinates, and every gesture edits
   * it.
   */
  private val imageMatrix = Matrix()
  private val matrixValues = FloatArray(9)

  private val overlayRect = RectF()

  /**
   * Despite its name, this is the forward fit-centre transform from base bitmap pixels to view
   * coordinates.
   */
  private val imageInverseMatrix = Matrix()
  private val imageRect = RectF()
  /**
   * Base image bounds in view coordinates; onDraw clips to it so the overlay never shows outside
   * the image.
   */
  private val clipRect = RectF()
  private var viewRect = RectF()

  private val imagePaint = Paint(Paint.ANTI_ALIAS_FLAG)

  private var overlayVisible = true
  private val overlayPaint = Paint(Paint.ANTI_ALIAS_FLAG)
  private val overlayInverseMatrix = Matrix()
  private val focusPoint = floatArrayOf(0f, 0f)
  private var minScale = 1.0f
  private var maxScale = 1.0f

  /**
   * Returns the same shared array on every call, overwritten each time, so callers must copy it if
   * they keep it.
   */
  val overlayMatrixValues: FloatArray
    get() {
      imageMatrix.getValues(matrixValues)
      return matrixValues
    }

  val result: Bitmap?
    get() {
      val tempImageBitmap = imageBitmap ?: return null

      if (imageRect.width() == 0f || imageRect.height() == 0f) return null

      val tempCanvas = Canvas()
      val tempBitmap = Bitmap.createBitmap(
        imageRect.width().toInt(), imageRect.height().toInt(), Bitmap.Config.ARGB_8888
      )

      tempCanvas.setBitmap(tempBitmap)

      // Maps the overlay from view space into image pixels: first the overlay transform, then the
      // inverse of the fit. Example: image 2000x1000 in a 1000x1000 view gives fit scale 0.5 and
      // offset (0,250), so view point (500,500) lands on pixel (1000,500).
      val imageDrawMatrix = Matrix(imageMatrix)
      tempImageBitmap.let {
        tempCanvas.drawBitmap(it, 0f, 0f, imagePaint)
      }

      val invertImageDrawMatrix = Matrix()
      imageInverseMatrix.invert(invertImageDrawMatrix)

      imageDrawMatrix.postConcat(invertImageDrawMatrix)

      val tempOverlayBitmap = overlayBitmap
      tempOverlayBitmap?.let {
        tempCanvas.drawBitmap(it, imageDrawMatrix, overlayPaint)
      }

      return tempBitmap
    }

  /**
   * Draws the base image through the fit matrix and then the overlay through its gesture matrix,
   * both clipped to the image area.
   */
  override fun onDraw(canvas: Canvas) {
    isHardwareAccelerated = canvas.isHardwareAccelerated

    canvas.clipRect(clipRect)

    imageBitmap?.let {
      canvas.drawBitmap(it, imageInverseMatrix, imagePaint)
    }

    if (overlayVisible) {
      overlayBitmap?.let {
        canvas.drawBitmap(it, imageMatrix, overlayPaint)
      }
    }
  }

  override fun onSizeChanged(
    w: Int, h: Int, oldw: Int, oldh: Int
  ) {
    super.onSizeChanged(w, h, oldw, oldh)

    // Both rectangles are rebuilt here, so any overlay position set by gestures is replaced by the
    // default placement.
    viewWidth = measuredWidth.toFloat()
    viewHeight = measuredHeight.toFloat()

    viewRect.set(0f, 0f, viewWidth, viewHeight)

    updateImageRect()
    updateOverlayRect()
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    if (isLoadInterrupted) {
      isLoadInterrupted = false
      setFxLoadResult(fxLoadResultItem, pendingMatrixValues)
    }
  }

  override fun onDetachedFromWindow() {
    // Only a load that is still running counts as interrupted; finished loads are not repeated on
    // reattach.
    if (loadDisposable?.isDisposed == false) isLoadInterrupted = true
    safeDispose(loadDisposable)
    super.onDetachedFromWindow()
  }

  @SuppressLint("ClickableViewAccessibility")
  override fun onTouchEvent(event: MotionEvent?): Boolean {
    if (event == null) return false

    // Each detector is called on its own line so all three see every event; folding them into one
    // || would skip later detectors by short-circuit.
    val isScaled = scaleDetector.onTouchEvent(event)
    val isScrolled = gestureDetector.onTouchEvent(event)
    val isRotated = rotationDetector.onTouchEvent(event)

    val isHandled = isScaled || isScrolled || isRotated

    return isHandled
  }

  fun setOverlayBlendMode(
    blendMode: BlendMode
  ) {
    // Clears any xfermode left by setFxBlendMode so only the platform BlendMode applies.
    overlayPaint.xfermode = null
    overlayPaint.blendMode = blendMode

    setLayerType(LAYER_TYPE_HARDWARE, null)

    invalidate()
  }

  fun setFxBlendMode(
    fxBlendMode: FXBlendMode
  ) {
    // API 29 ve uzeri icin blendMode null olarak set edilir.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      overlayPaint.blendMode = null
    }

    overlayPaint.xfermode = fxBlendMode.porterDuff

    if (isHardwareAccelerated) {
      // API 28 altında katman tipi blend moduna göre seçilir.
      if (Build.VERSION.SDK_INT < 28) {
        if (fxBlendMode.isSoftwareLayerTypeNeeded) {
          setLayerType(LAYER_TYPE_SOFTWARE, null)
        } else {
          setLayerType(LAYER_TYPE_HARDWARE, null)
        }
      }
    } else {
      // Donanım hızlandırmasız canvas için katman tipi blend moduna göre seçilir.
      if (fxBlendMode.isSoftwareLayerTypeNeeded) {
        setLayerType(LAYER_TYPE_SOFTWARE, null)
      } else {
        setLayerType(LAYER_TYPE_HARDWARE, null)
      }
    }

    invalidate()
  }

  fun setOverlayVisible(isVisible: Boolean) {
    overlayVisible = isVisible
    invalidate()
  }

  fun setFxLoadResult(
    fxLoadResultItem: FxItemViewState?, matrixValues: FloatArray?
  ) {
    this.fxLoadResultItem = fxLoadResultItem

    // Blend setup matches setFxBlendMode; on a hardware canvas at API 28 or higher the layer type
    // is left alone.
    if (fxLoadResultItem?.fxItem?.blendMode != null) {
      val blendMode = fxLoadResultItem.fxItem?.blendMode
      overlayPaint.xfermode = blendMode?.porterDuff

      if (isHardwareAccelerated) {
        if (Build.VERSION.SDK_INT < 28) {
          if (blendMode?.isSoftwareLayerTypeNeeded == true) {
            setLayerType(LAYER_TYPE_SOFTWARE, null)
          } else {
            setLayerType(LAYER_TYPE_HARDWARE, null)
          }
        }
      } else {
        if (blendMode?.isSoftwareLayerTypeNeeded == true) {
          setLayerType(LAYER_TYPE_SOFTWARE, null)
        } else {
          setLayerType(LAYER_TYPE_HARDWARE, null)
        }
      }
    }

    safeDispose(loadDisposable)
    pendingMatrixValues = matrixValues
    // Loads off the main thread, drops every resource that is not a success, and delivers results
    // on the main thread.
    loadDisposable = imageLoader
      .dispatch(fxLoadResultItem)
      .filter { resource -> resource.isSuccess() }
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe { resultResource ->
        handleResult(resultResource, matrixValues)
      }
  }

  fun setImageBitmap(
    bitmap: Bitmap?
  ) {
    imageBitmap = bitmap
    updateImageRect()
    invalidate()
  }

  fun setOverlayAlpha(
    alpha: Int
  ) {
    overlayPaint.alpha = alpha
    invalidate()
  }

  private fun updateImageRect() {
    // With the scale set to the smaller ratio, the whole bitmap fits and the spare space is split
    // evenly on both sides.
    imageRect.set(0f, 0f, imageBitmap?.width?.toFloat() ?: 0f, imageBitmap?.height?.toFloat() ?: 0f)

    val scale = min(
      viewRect.width() / imageRect.width(), viewRect.height() / imageRect.height()
    )

    val translateX = (viewRect.width() - imageRect.width() * scale) / 2f
    val translateY = (viewRect.height() - imageRect.height() * scale) / 2f

    imageInverseMatrix.setScale(scale, scale)
    imageInverseMatrix.postTranslate(translateX, translateY)

    imageInverseMatrix.mapRect(clipRect, imageRect)

    invalidate()
  }

  private fun updateOverlayRect() {
    overlayRect.set(0f, 0f, overlayBitmap?.width?.toFloat() ?: 0f, overlayBitmap?.height?.toFloat() ?: 0f)

    // FILL covers the view using the larger ratio; other types fit inside the view divided by 1.8.
    // Example: view 1080x1920 and overlay 500x500 give min(1.2, 2.13)=1.2, offset (240,660) and a
    // scale range of 0.12 to 6.
    val max = if (fxLoadResultItem?.fxItem?.scaleType == FXScaleType.FILL) {
      max(
        viewRect.width() / overlayRect.width(), viewRect.height() / overlayRect.height()
      )
    } else {
      min(
        viewRect.width() / 1.8f / overlayRect.width(), viewRect.height() / 1.8f / overlayRect.height()
      )
    }

    minScale = max * 0.1f
    maxScale = max * 5.0f

    val translateX = (viewRect.width() - overlayRect.width() * max) / 2.0f
    val translateY = (viewRect.height() - overlayRect.height() * max) / 2.0f

    imageMatrix.setScale(max, max)
    imageMatrix.postTranslate(translateX, translateY)

    invalidate()
  }

  private val scrollListener = object : GestureDetector.SimpleOnGestureListener() {
    override fun onDown(
      event: MotionEvent
    ): Boolean {
      // Returning true on down is needed for the detector to go on reporting scroll events.
      return true
    }

    override fun onScroll(
      event1: MotionEvent?, event2: MotionEvent, distanceX: Float, distanceY: Float
    ): Boolean {
      // Scroll distances are old position minus new, so they are negated to make the overlay
      // follow the finger.
      imageMatrix.postTranslate(-distanceX, -distanceY)
      invalidate()
      return true
    }
  }

  private val scaleListener = object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
    override fun onScale(
      scaleDetector: ScaleGestureDetector
    ): Boolean {
      overlayInverseMatrix.reset()
      // The screen focus is mapped into overlay-local coordinates, so preScale around that point
      // scales about the fingers on screen.
      imageMatrix.invert(overlayInverseMatrix)
      focusPoint[0] = scaleDetector.focusX
      focusPoint[1] = scaleDetector.focusY
      overlayInverseMatrix.mapPoints(focusPoint)
      imageMatrix.preScale(scaleDetector.scaleFactor, scaleDetector.scaleFactor, focusPoint[0], focusPoint[1])

      val currentScale = imageMatrix.getScale()

      // Pulls the scale back to the bound, keeping the focus fixed. Example: a reported scale of
      // 0.1 with a minimum of 0.12 applies a further factor of 1.2.
      if (currentScale < minScale) {
        imageMatrix.preScale(minScale / currentScale, minScale / currentScale, focusPoint[0], focusPoint[1])
      } else if (currentScale > maxScale) {
        imageMatrix.preScale(maxScale / currentScale, maxScale / currentScale, focusPoint[0], focusPoint[1])
      }
      invalidate()
      return true
    }
  }

  private val rotationPoint = floatArrayOf(0f, 0f)

  private val rotationListener = object : RotationGestureDetector.ListenerAdapter() {
    override fun onRotate(
      detector: RotationGestureDetector
    ): Boolean {
      // The overlay centre in bitmap coordinates is mapped to view coordinates, so the
      // post-rotation turns the overlay about its own centre wherever it has been dragged.
      rotationPoint[0] = overlayRect.centerX()
      rotationPoint[1] = overlayRect.centerY()

      imageMatrix.mapPoints(rotationPoint)
      imageMatrix.postRotate(-detector.getRotation(), rotationPoint[0], rotationPoint[1])

      invalidate()
      return true
    }
  }

  /**
   * These are declared after the listeners because Kotlin runs property initialisers in order;
   * declared earlier, they would receive null listeners.
   */
  private val gestureDetector = GestureDetector(context, scrollListener)
  private val scaleDetector = ScaleGestureDetector(context, scaleListener)
  private val rotationDetector = RotationGestureDetector(context, rotationListener)

  private val imageLoader = FxLoaderRouter(context)

  private fun handleResult(resultResource: Resource<FxOverlayResult>, matrixValues: FloatArray?) {
    when (resultResource.getStatus()) {
      Status.SUCCESS -> {
        fxLoadResult = resultResource.getData()!!
        overlayBitmap = fxLoadResult?.fxOverlayItem?.bitmap
        // This first resets the overlay to its default placement for the current scale type; saved
        // matrix values, if given, then replace it.
        updateOverlayRect()

        matrixValues ?: return

        imageMatrix.setValues(matrixValues)
        invalidate()
      }

      else -> Unit
    }
  }

  companion object
}
