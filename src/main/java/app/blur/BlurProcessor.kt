/*
 * Downscales a source bitmap into a reusable working bitmap and blurs it natively, handing the
 * result to a callback on the main thread. requestBlur prepares the working bitmap, canvas and
 * scale matrix, then pushes the radius into a subject. The pipeline subscribed at construction
 * debounces those radii, redraws the source, blurs and delivers, sharing the stored bitmaps,
 * canvas and callback with requestBlur.
 */
package app.blur

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import com.elvalia.imagenativelib.ImageNative
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import kotlin.math.max

class BlurProcessor {

    var scale = 2f
        private set

    private val blurRequests: PublishSubject<Int> = PublishSubject.create()
    private val disposables = CompositeDisposable()

    private val scaleMatrix = Matrix()
    private val paint = Paint().apply { isAntiAlias = true }

    private var onComplete: ((Bitmap) -> Unit)? = null

    private var canvas: Canvas? = null
    private var sourceBitmap: Bitmap? = null
    private var blurredBitmap: Bitmap? = null

    init {
        subscribeToBlurRequests()
    }

    /**
     * Keeps the longer side near 500 px: 1000 gives 2, so a 1000x600 source is blurred at 500x300;
     * anything under 500 keeps scale 1.
     */
    private fun computeScale(maxSize: Int): Float {
        return when {
            maxSize < 500 -> 1f
            else -> maxSize / 500f
        }
    }

    fun drawToCanvas() {
        sourceBitmap?.let {
            canvas?.drawBitmap(it, scaleMatrix, paint)
        }
    }

    @SuppressLint("CheckResult")
    private fun subscribeToBlurRequests() {
        disposables.add(
            blurRequests
                .debounce(100, TimeUnit.MILLISECONDS)
                .doOnNext {
                    // Redraws the downscaled source before every blur, so each pass starts from a
                    // fresh copy of the source.
                    drawToCanvas()
                }
                .filter {
                    blurredBitmap?.isRecycled == false
                }
                .map { radius ->
                    ImageNative.blur(blurredBitmap!!, radius)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Delivers blurredBitmap itself, not the value returned by the blur call, to
                    // the latest stored callback.
                    blurredBitmap?.takeIf { !it.isRecycled }?.let(onComplete ?: {})
                }
        )
    }

    fun requestBlur(source: Bitmap?, radius: Int, forceUpdate: Boolean, onComplete: (Bitmap) -> Unit = {}) {
        if (source != null && !source.isRecycled && source.width >= 1 && source.height >= 1) {
            // Later calls without forceUpdate reuse the existing working bitmap and scale, even if
            // source differs.
            if (sourceBitmap == null || forceUpdate) {
                sourceBitmap = source
                scale = computeScale(max(source.width, source.height))
                blurredBitmap = Bitmap.createBitmap(
                    (source.width / scale).toInt(),
                    (source.height / scale).toInt(),
                    Bitmap.Config.ARGB_8888
                )
                canvas = Canvas(blurredBitmap!!)
                scaleMatrix.setScale(1f / scale, 1f / scale)
            }
            this.onComplete = onComplete
            blurRequests.onNext(radius)
        }
    }

    companion object
}
