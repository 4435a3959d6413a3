/*
 * Draws a selected bitmap with an effect bitmap over it. Both use one shared matrix that scales
 * and centers the image to fit the view. Setting either bitmap, or a new view size, recomputes
 * that matrix from the bitmap just handled, so the two layers line up only when they have the same
 * size. setEffectAlpha fades only the effect layer. getResultBitmapObservable flattens both layers
 * at the bitmaps' own pixel size, not the view's.
 */
package com.elvalia.magiclib.ui.magic

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import kotlin.math.min
import io.reactivex.Single
import app.resource.Resource

internal class MagicView(
    context: Context,
    attributeSet: AttributeSet
) : View(context, attributeSet) {

    private var selectedPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var effectPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val bitmapRect = RectF()
    private var viewRect = RectF()

    private var drawMatrix = Matrix()

    private var selectedBitmap: Bitmap? = null
    private var effectBitmap: Bitmap? = null

    init {
        effectPaint.style = Paint.Style.FILL_AND_STROKE
    }

    /**
     * Returns null when the selected bitmap is missing or recycled. The effect is drawn at the
     * origin with its current alpha and no matrix, so a larger effect is clipped and a smaller one
     * covers only the top-left corner.
     */
    private fun getResultBitmap(): Bitmap? {
        return selectedBitmap?.takeIf { !it.isRecycled }?.let {
            val resultBitmap = Bitmap.createBitmap(
                it.width,
                selectedBitmap!!.height,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(resultBitmap)

            canvas.drawBitmap(it, 0f, 0f, selectedPaint)

            effectBitmap?.takeIf { effect -> !effect.isRecycled }?.let { effect ->
                canvas.drawBitmap(effect, 0f, 0f, effectPaint)
            }

            resultBitmap
        }
    }

    private fun fitBitmapToView(bitmap: Bitmap?) {
        bitmap?.let {
            // The zero-size check prevents dividing by a zero width or height below.
            if (!it.isRecycled && it.width != 0 && it.height != 0) {
                bitmapRect.set(0f, 0f, it.width.toFloat(), it.height.toFloat())

                // Fit-center scaling. A 1000x500 bitmap in a 400x400 view gives wr 0.4 and hr 0.8,
                // so ratio is 0.4. The bitmap draws at 400x200 with dx 0 and dy 100.
                val wr: Float = viewRect.width() / bitmapRect.width()
                val hr: Float = viewRect.height() / bitmapRect.height()
                val ratio: Float = min(wr, hr)
                val dx: Float = (viewRect.width() - ratio.times(bitmapRect.width())).div(2f)
                val dy: Float = (viewRect.height() - ratio.times(bitmapRect.height())).div(2f)

                drawMatrix.apply {
                    setScale(ratio, ratio)
                    postTranslate(dx, dy)
                }

                invalidate()
            }
        }
    }

    fun setEffectAlpha(alpha: Int) {
        // Takes a percentage. 50 gives 255*50/100 = 127.5, truncated to 127. No clamping is done
        // here.
        effectPaint.alpha = ((255 * alpha) / 100f).toInt()
        invalidate()
    }

    fun setSelectedBitmap(bitmap: Bitmap?) {
        selectedBitmap = bitmap
        fitBitmapToView(selectedBitmap)

        invalidate()
    }

    fun setEffectBitmap(bitmap: Bitmap?) {
        // A new effect starts fully opaque, dropping any earlier setEffectAlpha value.
        effectPaint.alpha = 255
        effectBitmap = bitmap
        fitBitmapToView(effectBitmap)

        invalidate()
    }

    /**
     * The Single never signals an error. A missing result is emitted as a success carrying an
     * error Resource. Compositing runs on whichever thread subscribes.
     */
    fun getResultBitmapObservable(): Single<Resource<Bitmap>> {
        return Single.create<Resource<Bitmap>> { emitter ->
            getResultBitmap()?.also { resultBitmap ->
                emitter.onSuccess(Resource.success(resultBitmap))
            } ?: run {
                emitter.onSuccess(
                    Resource.error(
                        data = null,
                        error = IllegalStateException("Can not get result bitmap")
                    )
                )
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        selectedBitmap?.takeIf { !it.isRecycled }?.also { bitmap ->
            canvas.drawBitmap(bitmap, drawMatrix, selectedPaint)
        }

        // Drawn after the selected bitmap with the same matrix, so the effect sits on top.
        effectBitmap?.takeIf { !it.isRecycled }?.also { bitmap ->
            canvas.drawBitmap(bitmap, drawMatrix, effectPaint)
        }
    }

    /**
     * Before the first layout viewRect is empty and the ratio comes out 0, so this refit is what
     * makes bitmaps set early appear. The effect is refit last, so its size decides the shared
     * matrix.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewRect.set(0f, 0f, w.toFloat(), h.toFloat())

        selectedBitmap?.let { fitBitmapToView(it) }
        effectBitmap?.let { fitBitmapToView(it) }
    }
}
