/*
 * Draws a looping crossfade through foreground images over a fixed background, with a placeholder
 * image shown until everything has loaded. setup cancels any earlier load and launches a coroutine
 * on Dispatchers.Main. That coroutine loads the placeholder first, then the background and
 * foreground bitmaps with Coil, builds center-crop matrices, and calls start unless stop ran in
 * the meantime. start runs a ValueAnimator whose progress sets the alphas of the fade-in and
 * fade-out paints; each time the animation ends, the index advances and the animator restarts.
 * drawFrame reads currentIndex and both paints, so the animator callbacks and drawing share this
 * mutable state.
 */
package com.elvalia.homepagelib.template.internal.utils.views.beforeafter.drawer

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.animation.LinearInterpolator
import app.transition.TransitionState
import app.transition.TransitionState.MultipleImageFadeTransition
import com.elvalia.homepagelib.template.internal.downloader.DownloadResult
import com.elvalia.homepagelib.template.internal.utils.extensions.drawBitmapWithMatrix
import com.elvalia.homepagelib.template.internal.utils.extensions.loadWithCoil
import kotlin.math.max
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import mediaload.MediaSource

class MultipleImageFadeTransitionDrawer : BeforeAfterDrawer {

    /**
     * Pairs a media source with its decoded bitmap and center-crop matrix, both null until the
     * load coroutine fills them in.
     */
    data class ItemData(
        val mediaState: MediaSource,
        var bitmap: Bitmap? = null,
        var matrix: Matrix? = null,
        val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    )

    private var viewState: MultipleImageFadeTransition? = null
    private var viewRect = RectF()
    private var invalidateRequested: (() -> Unit)? = null
    private val items = mutableListOf<ItemData>()
    private var baseItem: ItemData? = null
    private var placeholderItem: ItemData? = null
    private var currentIndex = 0
    private var job: Job? = null
    /**
     * running marks the fade loop as active; stopped records a stop call so a load that finishes
     * later does not restart the loop.
     */
    private var running = false
    private var stopped = false
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val basePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val fadeInPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val fadeOutPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Runs from 0 to 1 over 800 ms after a 300 ms delay; because the delay applies on every
     * restart, each slide holds still for 300 ms before fading.
     */
    private val animator = ValueAnimator.ofFloat(0f, 1f)
    private val updateListener = ValueAnimator.AnimatorUpdateListener { onFadeUpdate(it) }

    init {
        animator.apply {
            duration = 800L
            interpolator = LinearInterpolator()
            startDelay = 300L
        }
        fadeInPaint.alpha = 0
        fadeOutPaint.alpha = 255
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                if (running) {
                    // Wraps the index cyclically: with 3 items it goes 0, 1, 2, 0.
                    if (currentIndex == items.size - 1) currentIndex = 0 else currentIndex++
                    fadeInPaint.alpha = 0
                    fadeOutPaint.alpha = 255
                    animator.start()
                }
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
    }

    override fun stop() {
        stopped = true
        // running is cleared before cancel because ValueAnimator.cancel also fires onAnimationEnd,
        // which would otherwise restart the loop.
        running = false
        currentIndex = 0
        fadeInPaint.alpha = 0
        fadeOutPaint.alpha = 255
        // Removing the listener here keeps start from stacking a second copy when it adds it
        // again.
        animator.removeAllUpdateListeners()
        animator.cancel()
    }

    override fun drawFrame(canvas: Canvas) {
        if (isReadyToDraw()) {
            // The background is drawn opaque underneath, so the cross-fading pair never shows
            // through to an empty canvas.
            drawBitmapWithMatrix(canvas, baseItem!!.bitmap, baseItem!!.matrix!!, basePaint)

            // The last item fades back into the first one
            if (currentIndex == items.size - 1) {
                drawBitmapWithMatrix(canvas, items[currentIndex].bitmap, items[currentIndex].matrix!!, fadeOutPaint)
                drawBitmapWithMatrix(canvas, items[0].bitmap, items[0].matrix!!, fadeInPaint)
            } else {
                // Current item fades out while the next fades in; at progress 0.5 the fade-in
                // alpha is 128 and the fade-out alpha is 127.
                drawBitmapWithMatrix(canvas, items[currentIndex].bitmap, items[currentIndex].matrix!!, fadeOutPaint)
                drawBitmapWithMatrix(canvas, items[currentIndex + 1].bitmap, items[currentIndex + 1].matrix!!, fadeInPaint)
            }
        } else {
            drawPlaceholder(canvas)
        }
    }

    override fun setup(
        parent: View,
        viewRect: RectF,
        viewState: TransitionState,
        invalidateRequested: (() -> Unit)
    ) {
        // Other TransitionState kinds are ignored, and the previous state stays in place.
        if (viewState !is MultipleImageFadeTransition) return

        this.viewState = viewState
        this.viewRect.set(viewRect)
        this.invalidateRequested = invalidateRequested
        // Cancels the previous load so its late results cannot overwrite the lists rebuilt below.
        this.job?.cancel()
        stopped = false

        this.job = scope.launch {
            val context = parent.context
            placeholderItem = ItemData(viewState.placeHolderMediaState)
            baseItem = ItemData(viewState.backgroundMediaState)
            items.clear()
            items.addAll(viewState.foregroundMediaStates.map { ItemData(it) })
            currentIndex = 0

            val ph = placeholderItem!!
            // The placeholder is loaded and invalidated first, so it shows while the larger set is
            // still loading.
            if (isMediaUsable(ph)) {
                loadPlaceHolderBitmap(context, ph)
                updateItemMatrix(ph)
                invalidateRequested()
            }

            val base = baseItem!!
            // If any file-backed source has not finished downloading, the coroutine ends here and
            // only the placeholder is drawn until setup is called again.
            if (!canStartTransition(base, items)) return@launch

            loadTransitionBitmaps(context, base, items)
            updateAllMatrices(base, items)
            invalidateRequested()
            if (!stopped) start()
        }
    }

    override fun start() {
        stopped = false
        // A no-op until bitmaps are loaded; setup calls it again once loading finishes, unless stop was called meanwhile.
        if (viewState == null || running || !isReadyToDraw()) return
        running = true
        // Paired with removeAllUpdateListeners in stop, so exactly one listener is attached while
        // running.
        animator.addUpdateListener(updateListener)
        animator.start()
        invalidateRequested?.invoke()
    }

    /**
     * Non-file sources count as usable; file sources count only once their download result is
     * Done.
     */
    private fun isMediaUsable(item: ItemData): Boolean {
        return if (item.mediaState is MediaSource.FileSource) {
            val file = item.mediaState
            file.fileDownloadState is DownloadResult.Done
        } else {
            true
        }
    }

    private fun canStartTransition(base: ItemData, items: List<ItemData>): Boolean {
        return items.map { it.mediaState }
            .filterIsInstance<MediaSource.FileSource>()
            .all { it.fileDownloadState is DownloadResult.Done } && isMediaUsable(base)
    }

    private suspend fun loadPlaceHolderBitmap(context: Context, item: ItemData) {
        // A drawable that is not a BitmapDrawable yields a null bitmap.
        val bitmap = (item.mediaState.loadWithCoil(context).drawable as? BitmapDrawable)?.bitmap
        item.bitmap = bitmap
    }

    private fun updateItemMatrix(item: ItemData) {
        item.matrix = item.bitmap.createFitMatrix()
    }

    private suspend fun loadTransitionBitmaps(context: Context, base: ItemData, items: List<ItemData>) {
        base.bitmap = (base.mediaState.loadWithCoil(context).drawable as? BitmapDrawable)?.bitmap
        // Loads run one after another inside the coroutine, so the time before the first frame
        // grows with the number of items.
        items.forEach { it.bitmap = (it.mediaState.loadWithCoil(context).drawable as? BitmapDrawable)?.bitmap }
    }

    private fun updateAllMatrices(base: ItemData, items: List<ItemData>) {
        base.matrix = base.bitmap.createFitMatrix()
        items.forEach { it.matrix = it.bitmap.createFitMatrix() }
    }

    private fun drawPlaceholder(canvas: Canvas) {
        placeholderItem?.let { ph ->
            ph.matrix?.let { matrix ->
                drawBitmapWithMatrix(canvas, ph.bitmap, matrix, basePaint)
            }
        }
    }

    /**
     * Maps progress linearly to alpha: 0.3 gives 76.5, which rounds to 77 for fading in and leaves
     * 178 for fading out.
     */
    private fun onFadeUpdate(valueAnimator: ValueAnimator) {
        val progress = valueAnimator.animatedValue as Float
        val alphaValue = progress * 255f
        fadeInPaint.alpha = alphaValue.roundToInt()
        fadeOutPaint.alpha = 255 - alphaValue.roundToInt()
        invalidateRequested?.invoke()
    }

    /**
     * Center-crop: taking the larger ratio makes the bitmap cover the whole view, then the
     * overflow is split evenly. A 200×100 bitmap in a 100×100 view gets a scale of 1 and dx = -50,
     * which shows the middle column.
     */
    private fun Bitmap?.createFitMatrix(): Matrix {
        val bitmapWidth = this?.width?.toFloat() ?: 0f
        val bitmapHeight = this?.height?.toFloat() ?: 0f
        val destWidth = viewRect.width()
        val destHeight = viewRect.height()
        val scale = max(destWidth / bitmapWidth, destHeight / bitmapHeight)

        val matrix = Matrix()
        matrix.setScale(scale, scale)
        val dx = -(bitmapWidth * scale - destWidth) / 2f
        val dy = -(bitmapHeight * scale - destHeight) / 2f
        matrix.postTranslate(dx, dy)
        return matrix
    }

    /**
     * True only when the item count matches the current state's list and the background and every
     * foreground bitmap are present and not recycled.
     */
    private fun isReadyToDraw(): Boolean {
        return viewState?.foregroundMediaStates?.size == items.size &&
                items.all { it.bitmap != null && it.bitmap?.isRecycled == false } &&
                baseItem?.bitmap != null && baseItem?.bitmap?.isRecycled == false
    }
}
