package com.elvalia.auto_blur_lib.ui.blur.controller

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import app.blur.BlurProcessor
import background.BitmapState
import bitmapresult.CurrentBitmapResult
import com.elvalia.imagenativelib.ImageNative
import common.BlurBitmapStore
import io.reactivex.Observable
import mf.ConsumerHelper.withBitmap
import loader.BackgroundLoadResult
import kotlin.math.max

/**
 * The blur screen's picture: the background (the photo blurred, or a chosen picture) with the
 * figure cut out of the photo by the segmentation mask drawn over it unchanged.
 */
class BlurImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Maps the photo into the view (fit and centred).
     */
    val blurMatrix = Matrix()

    var isMoving = false

    var currentBitmapResult: CurrentBitmapResult? = null
        private set

    private val blurProcessor = BlurProcessor()

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val figurePaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

    private val viewRect = RectF()
    private val bitmapRect = RectF()

    private var segmentedBitmap: Bitmap? = null
    private var blurredBitmap: Bitmap? = null
    private var blurRadius = 0

    /**
     * The catalogue picture chosen as background, drawn when no cropped picture is set.
     */
    private var loadedBackground: Bitmap? = null

    /**
     * The photo blurred with the last radius, or the chosen picture, rendered at the photo's size.
     */
    val appliedBitmapObservable: Observable<BitmapState<Bitmap>>
        get() = Observable.fromCallable { render() }
            .map { BitmapState.success(it) }
            .onErrorReturn { BitmapState.error(it) }
            .startWith(BitmapState.loading())

    /**
     * The same picture, for an edited result that is saved without the filter step.
     */
    val segmentedBitmapObservable: Observable<BitmapState<Bitmap>>
        get() = appliedBitmapObservable

    /**
     * [bitmap] is the person mask: alpha on the figure.
     */
    fun setSegmentedBitmap(bitmap: Bitmap?, animate: Boolean = true) {
        // An alpha-only mask drawn with the photo as shader paints the figure and nothing else.
        segmentedBitmap = if (bitmap == null || bitmap.config == Bitmap.Config.ALPHA_8) bitmap else bitmap.extractAlpha()
        updateMatrix()
        invalidate()
    }

    fun setCurrentBackgroundBitmapResult(result: CurrentBitmapResult) {
        currentBitmapResult = result
        invalidate()
    }

    /**
     * A catalogue picture replaces a cropped one; none (null), a load in progress or a failed one
     * shows the blurred photo.
     */
    fun setBackgroundLoadResult(result: BackgroundLoadResult?) {
        currentBitmapResult = null
        loadedBackground = (result as? BackgroundLoadResult.Loaded)?.bitmap
        invalidate()
    }

    /**
     * The seek bar's progress is the blur radius on the reduced copy the view draws.
     */
    fun updateBlur(progress: Int, forceUpdate: Boolean) {
        blurRadius = progress
        blurProcessor.requestBlur(BlurBitmapStore.getSourceBitmap(), progress, forceUpdate) {
            blurredBitmap = it
            invalidate()
        }
    }

    private fun updateMatrix() {
        val source = BlurBitmapStore.getSourceBitmap() ?: return
        bitmapRect.set(0f, 0f, source.width.toFloat(), source.height.toFloat())
        blurMatrix.setRectToRect(bitmapRect, viewRect, Matrix.ScaleToFit.CENTER)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewRect.set(0f, 0f, w.toFloat(), h.toFloat())
        updateMatrix()
    }

    override fun onDraw(canvas: Canvas) {
        val source = BlurBitmapStore.getSourceBitmap() ?: return
        canvas.save()
        canvas.concat(blurMatrix)
        drawPicture(canvas, source, blurredBitmap)
        canvas.restore()
    }

    /**
     * Draws in the photo's coordinates: background first, then the figure kept by the mask.
     */
    private fun drawPicture(canvas: Canvas, source: Bitmap, blurred: Bitmap?) {
        val width = source.width.toFloat()
        val height = source.height.toFloat()
        val background = currentBitmapResult?.bitmapResult?.bitmap ?: loadedBackground
        if (background != null) {
            val scale = max(width / background.width, height / background.height)
            val matrix = Matrix()
            matrix.setScale(scale, scale)
            matrix.postTranslate((width - background.width * scale) / 2f, (height - background.height * scale) / 2f)
            canvas.drawBitmap(background, matrix, paint)
        } else {
            withBitmap(blurred ?: source) {
                canvas.drawBitmap(it, null, RectF(0f, 0f, width, height), paint)
            }
        }
        val mask = segmentedBitmap ?: return
        figurePaint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        canvas.drawBitmap(mask, null, RectF(0f, 0f, width, height), figurePaint)
    }

    private fun render(): Bitmap {
        val source = BlurBitmapStore.getSourceBitmap()
            ?: throw IllegalStateException("No source bitmap")
        val scale = blurProcessor.scale
        val blurred = Bitmap.createScaledBitmap(
            source,
            max(1, (source.width / scale).toInt()),
            max(1, (source.height / scale).toInt()),
            true
        ).copy(Bitmap.Config.ARGB_8888, true)
        ImageNative.blur(blurred, blurRadius)
        val result = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        drawPicture(Canvas(result), source, blurred)
        return result
    }
}
