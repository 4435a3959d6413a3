/*
 * A custom View that composites a background (solid or gradient fill plus optional bitmap), an HDR
 * bitmap masked by a segmentation bitmap, and an optional foreground bitmap. setCompletedHdrResult
 * fits the HDR result into the view size, and this sets viewRect, the on-screen area used for
 * clipping, the offscreen layer and gradient geometry. setItemLoadResult then builds the
 * background shader from viewRect and loads item bitmaps on the io scheduler, and onItemLoaded
 * center-crops them into viewRect on the main thread. If no result has been fitted before
 * setItemLoadResult, the background shader is cleared. getResultBitmapObservable redraws the same
 * content at the HDR result's full resolution.
 */
package com.elvalia.duotonelib.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import com.elvalia.android_core.data.Status
import com.elvalia.duotonelib.japper.BackgroundType
import app.gradient2.endPointOf
import app.gradient2.startPointOf
import gradientutils.ColorArrays
import gradientutils.OrientationMapper
import hdr.HdrResult
import app.fentanex.HdrItemState
import app.imageloader.BitmapLoadResult
import app.imageloader.ItemBitmapLoader
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlin.math.max
import kotlin.math.min
import app.resource.Resource

class DuoToneView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val loader = ItemBitmapLoader(context)

    private var segmentedBitmap: Bitmap? = null
    private var itemResult: BitmapLoadResult? = null
    private var completedHdrResult: HdrResult.AdjustChangedState? = null

    /**
     * Transform for the segmented and HDR bitmaps; it is reset to fitMatrix whenever the result is
     * refitted and on every successful load after the first.
     */
    private val savedMatrix = Matrix()
    private var hasLoadedResult = false
    /**
     * With SRC_IN, the HDR pixels survive only where the segmented bitmap already left alpha in
     * the layer; the color filter comes from the item's duoColorMatrix.
     */
    private val maskPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isFilterBitmap = true
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    }
    /**
     * Places the background and foreground bitmaps; centerCrop sets it and the flips change it.
     */
    private val imageMatrix = Matrix()
    private val layerPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var disposable: Disposable? = null

    /**
     * Screen bounds of the fitted HDR result, e.g. (0,690,1080,1230) for a 2000x1000 result in a
     * 1080x1920 view.
     */
    private val viewRect: RectF = RectF()
    private val sizeRect: RectF = RectF()
    private val fitMatrix: Matrix = Matrix()

    private val backgroundPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Full-resolution bounds of the HDR bitmap, which is the size of the exported bitmap.
     */
    private val resultRect: RectF = RectF()
    /**
     * Background bitmap bounds in its own pixels, mapped through imageMatrix to find the flip
     * pivot.
     */
    private val sourceRect: RectF = RectF()
    private val transformedRect: RectF = RectF()

    fun getResultBitmapObservable(): Single<Resource<Bitmap>> {
        // Never signals onError; a missing result arrives as an error Resource, and the bitmap is
        // rendered on the subscribing thread.
        return Single.create {
            resultBitmap?.let { bitmap ->
                it.onSuccess(Resource.success(bitmap))
            } ?: run {
                it.onSuccess(Resource.error(null, IllegalStateException("Can not get result bitmap")))
            }
        }
    }

    /**
     * Renders viewRect scaled up to resultRect; e.g. viewRect (0,270,540,810) and a 1080x1080
     * result give scale 2, so translating by (0,-270) and scaling maps viewRect onto the whole
     * bitmap.
     */
    private val resultBitmap: Bitmap?
        get() {
            // Null until a result has been fitted and the view has a size.
            return if (resultRect.width() == 0f || resultRect.height() == 0f) {
                null
            } else {
                if (viewRect.width() == 0f || viewRect.height() == 0f) {
                    null
                } else {
                    val scale =
                        min(resultRect.width() / viewRect.width(), resultRect.height() / viewRect.height())
                    val canvas = Canvas()
                    val resultBitmap = Bitmap.createBitmap(
                        resultRect.width().toInt(),
                        resultRect.height().toInt(),
                        Bitmap.Config.ARGB_8888
                    )
                    canvas.setBitmap(resultBitmap)
                    val matrix = Matrix()
                    matrix.preTranslate(-viewRect.left, -viewRect.top)
                    matrix.postScale(scale, scale)
                    canvas.concat(matrix)
                    drawContent(canvas)
                    resultBitmap
                }
            }
        }

    private fun drawContent(canvas: Canvas) {
        // The background fill covers the whole canvas and relies on clipping or the export matrix
        // to limit it; inside run, bitmap is the background's own bitmap.
        itemResult?.background?.run {
            canvas.drawPaint(backgroundPaint)
            runIfAvailable(bitmap) { bitmap -> canvas.drawBitmap(bitmap, imageMatrix, layerPaint) }
        }
        // The HDR bitmap is masked by the segmented bitmap inside an offscreen layer
        val layer = canvas.saveLayer(viewRect, layerPaint, Canvas.ALL_SAVE_FLAG)
        // The segmented bitmap is drawn first so its alpha forms the mask; in the reverse order
        // SRC_IN would have nothing to keep.
        runIfAvailable(segmentedBitmap) { bitmap -> canvas.drawBitmap(bitmap, savedMatrix, layerPaint) }
        runIfAvailable(completedHdrResult?.bitmap) { bitmap -> canvas.drawBitmap(bitmap, savedMatrix, maskPaint) }
        // Composites the masked layer back before the foreground is drawn on top.
        canvas.restoreToCount(layer)
        itemResult?.foreground?.run {
            runIfAvailable(bitmap) { bitmap -> canvas.drawBitmap(bitmap, imageMatrix, layerPaint) }
        }
    }

    private fun flipHorizontal() {
        // Mapping through the current matrix gives the background's on-screen bounds, so the
        // mirror pivots around its visible center and stays in place.
        imageMatrix.mapRect(transformedRect, sourceRect)
        imageMatrix.postScale(-1f, 1f, transformedRect.centerX(), transformedRect.centerY())
        invalidate()
    }

    private fun flipVertical() {
        imageMatrix.mapRect(transformedRect, sourceRect)
        imageMatrix.postScale(1f, -1f, transformedRect.centerX(), transformedRect.centerY())
        invalidate()
    }

    private var flipCount = 0

    // Alternates between a horizontal and a vertical flip on each call
    fun toggleFlip() {
        // Calls alternate H, V, H, V...; setItemLoadResult resets the count to 0.
        when (flipCount % 2) {
            0 -> flipHorizontal()
            1 -> flipVertical()
        }
        flipCount++
    }

    private fun centerCrop() {
        itemResult?.background?.bitmap?.let { bitmap ->
            sourceRect.set(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
            // Scales to cover the view, e.g. a 1000x500 bitmap in a 540x540 viewRect gets
            // max(0.54, 1.08) = 1.08 and is shifted 270px left so the overflow is split evenly and
            // clipped.
            val scale = max(viewRect.width() / bitmap.width, viewRect.height() / bitmap.height)
            val translateX = viewRect.left + (viewRect.width() - scale * bitmap.width) / 2f
            val translateY = viewRect.top + (viewRect.height() - scale * bitmap.height) / 2f
            imageMatrix.setScale(scale, scale)
            imageMatrix.postTranslate(translateX, translateY)
            invalidate()
        }
    }

    fun setCompletedHdrResult(result: HdrResult.AdjustChangedState?) {
        completedHdrResult = result
        // A null result clears both bitmaps but does not refit, so viewRect and the matrices keep
        // their last values.
        segmentedBitmap = result?.segmented
        fitResultToView()
    }

    /**
     * Replaces only the mask and keeps the current fit.
     */
    fun setEditedSegmentedBitmap(segmented: Bitmap?) {
        segmentedBitmap = segmented
        invalidate()
    }

    fun setItemLoadResult(item: HdrItemState?) {
        flipCount = 0
        // A null matrix leaves the previous filter on maskPaint.
        item?.model?.duoColorMatrix?.let { colorFilter -> maskPaint.colorFilter = colorFilter }
        when {
            // Gradient geometry depends on viewRect, so without a fitted result no shader is
            // built.
            viewRect.width() <= 0 || viewRect.height() <= 0 -> {
                backgroundPaint.shader = null
            }
            else -> {
                val background = item?.model?.backgroundData
                if (background == null) {
                    backgroundPaint.shader = null
                } else {
                    when (background.type) {
                        BackgroundType.SINGLE_COLOR -> {
                            // With no colors, the paint keeps its previous color; Color.parseColor
                            // throws on a malformed string.
                            background.colors.firstOrNull()?.let {
                                backgroundPaint.shader = null
                                backgroundPaint.color = Color.parseColor(it)
                            }
                        }
                        BackgroundType.GRADIENT_LINEAR -> {
                            // The orientation comes from the angle, defaulting to 0, and the
                            // gradient runs from the endPointOf point to the startPointOf point.
                            val startPoint = viewRect.endPointOf(OrientationMapper.toOrientation(background.angle ?: 0))
                            val endPoint = viewRect.startPointOf(OrientationMapper.toOrientation(background.angle ?: 0))
                            backgroundPaint.shader = LinearGradient(
                                startPoint.x, startPoint.y, endPoint.x, endPoint.y,
                                ColorArrays.toColorArray(background.colors), null, Shader.TileMode.CLAMP
                            )
                        }
                        BackgroundType.GRADIENT_RADIAL -> {
                            backgroundPaint.shader = RadialGradient(
                                viewRect.centerX(),
                                viewRect.centerY(),
                                when (background.isRadiusEqualMinEdge) {
                                    // For a 540x960 viewRect the radius is 270 when limited by the
                                    // shorter edge, otherwise 480.
                                    true -> min(viewRect.width(), viewRect.height()) / 2f
                                    else -> max(viewRect.width(), viewRect.height()) / 2f
                                },
                                ColorArrays.toColorArray(background.colors),
                                null,
                                Shader.TileMode.CLAMP
                            )
                        }
                        else -> {
                            backgroundPaint.shader = null
                        }
                    }
                }
            }
        }
        // Cancels an earlier load so a slow previous item cannot overwrite this one.
        disposeIfNeeded(disposable)
        // Non-success resources are dropped here, so onItemLoaded in practice sees only successes.
        disposable = loader.load(item)
            .filter(Resource<BitmapLoadResult>::isSuccess)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onItemLoaded)
    }

    private fun onItemLoaded(itemResource: Resource<BitmapLoadResult>) {
        when (itemResource.getStatus()) {
            Status.SUCCESS -> {
                // The first load keeps savedMatrix as the fit left it, and each later load resets
                // it to fitMatrix.
                if (hasLoadedResult) {
                    savedMatrix.set(fitMatrix)
                }
                hasLoadedResult = true
                itemResult = itemResource.getData()
                centerCrop()
                invalidate()
            }
            else -> {
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        // Clipping keeps the full-canvas background fill and the cropped overflow inside the
        // result area.
        canvas.clipRect(viewRect)
        drawContent(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        sizeRect.set(0f, 0f, w.toFloat(), h.toFloat())
        fitResultToView()
    }

    private fun fitResultToView() {
        completedHdrResult?.bitmap?.let { bitmap ->
            resultRect.set(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
            // Fits without cropping, e.g. 2000x1000 into 1080x1920 gives min(0.54, 1.92) = 0.54
            // and 1080x540, centered with translateY (1920-540)/2 = 690.
            val scale = min(sizeRect.width() / resultRect.width(), sizeRect.height() / resultRect.height())
            val translateX = (sizeRect.width() - scale * resultRect.width()) / 2f
            val translateY = (sizeRect.height() - scale * resultRect.height()) / 2f
            fitMatrix.setScale(scale, scale)
            fitMatrix.postTranslate(translateX, translateY)
            savedMatrix.set(fitMatrix)
            // viewRect is derived from the fit, so changing the view size or the result moves the
            // clip, the layer and the gradient bounds.
            fitMatrix.mapRect(viewRect, resultRect)
            invalidate()
        }
    }
}

private inline fun runIfAvailable(bitmap: Bitmap?, block: (Bitmap) -> Unit) {
    // Recycled bitmaps are skipped because drawing them makes Canvas throw.
    if (bitmap != null && !bitmap.isRecycled) block(bitmap)
}

private fun disposeIfNeeded(disposable: Disposable?) {
    // Safe to call with null or an already disposed subscription.
    if (disposable != null && !disposable.isDisposed) disposable.dispose()
}
