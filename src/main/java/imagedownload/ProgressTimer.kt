/*
 * Simulates download progress by counting from 0 to 100 on a Handler, one step per tick. The
 * delays lengthen as progress rises, so the count crawls near the end until requestStop lets it
 * finish quickly. start begins counting only when the timer is not already running, fail reports
 * an error and removes the pending tick, and reaching 100 reports completion and resets.
 */
package imagedownload

import android.os.Handler

class ProgressTimer {
    private var onProgressListener: ((Int) -> Unit)? = null
    private var onCompletedListener: (() -> Unit)? = null
    private var onFailListener: ((Throwable) -> Unit)? = null
    private var onCancelledListener: (() -> Unit)? = null

    private var fast = false

    private val fastestDelay = 1L
    private val baseDelay = 100L
    private val mediumDelay = 300L
    private val normalDelay = 700L
    private val slowDelay = 1500L
    private val slowestDelay = 4000L
    /**
     * This is the per-step delay above 97, so without a stop request the last steps take a minute
     * each.
     */
    private val stallDelay = 60 * 1000L

    private val maxProgress = 100
    private var initialProgress = 0

    private var currentDelay = baseDelay

    private var stopRequested = false
    private var running = false
    private val handler = Handler()
    private var progress = initialProgress
    private var done = false

    fun requestStop() {
        stopRequested = true
    }

    fun setFast(fast: Boolean) {
        this.fast = fast
    }

    fun release() {
        reset()
        onCancelledListener = null
        onFailListener = null
        onCompletedListener = null
        onProgressListener = null
    }

    fun reset() {
        // Removes every pending tick, so a reset timer stays idle until start posts again.
        handler.removeCallbacksAndMessages(null)
        progress = initialProgress
        currentDelay = baseDelay

        stopRequested = false
        done = false
        running = false
    }

    private val tickRunnable: Runnable = object : Runnable {
        override fun run() {
            // Completion is checked at the start of a tick: the step to 100 posts one more tick,
            // and that tick reports completion and resets.
            if (progress >= maxProgress) {
                if (!done) {
                    onCompletedListener?.invoke()
                }
                handler.removeCallbacks(this)
                reset()

                return
            }

            // The delay is chosen from progress before the increment; e.g. at 50 without a stop,
            // 300 ms passes before the step to 52, while a stop request above 60 drops it to 1 ms.
            currentDelay = when {
                stopRequested && fast -> {
                    fastestDelay
                }
                stopRequested && progress > 60 -> {
                    fastestDelay
                }
                progress > 97 -> {
                    stallDelay
                }
                progress > 90 -> {
                    slowestDelay
                }
                progress > 80 -> {
                    slowDelay
                }
                progress > 60 -> {
                    normalDelay
                }
                progress > 40 -> {
                    mediumDelay
                }
                else -> {
                    baseDelay
                }
            }

            progress += 1
            onProgressListener?.invoke(progress)

            handler.postDelayed(this, currentDelay)
        }
    }

    fun setOnCancelledListener(onCancelled: () -> Unit) {
        onCancelledListener = onCancelled
    }

    fun setOnFailListener(onFail: (Throwable) -> Unit) {
        onFailListener = onFail
    }

    fun setOnCompletedListener(onCompleted: () -> Unit) {
        onCompletedListener = onCompleted
    }

    fun setOnProgressListener(onProgress: (Int) -> Unit) {
        onProgressListener = onProgress
    }

    fun start() {
        if (!running) {
            reset()
            running = true
            // The first step waits baseDelay.
            handler.postDelayed(tickRunnable, baseDelay)
        }
    }

    fun fail(error: Throwable) {
        onFailListener?.invoke(error)
        handler.removeCallbacks(tickRunnable)
    }
}
