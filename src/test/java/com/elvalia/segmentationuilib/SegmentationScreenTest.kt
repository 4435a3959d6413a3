/*
 * Runs the segmentation flow end to end under Robolectric. A synthetic photo goes through the view
 * model, whose mask store publishes a completed result, and the mask's alpha is checked inside and
 * outside the figure. The same photo and mask then go to a SegmentationView in background mode,
 * together with a background state built by ResultStateMapper from that mask store. The composed
 * bitmap must show the new background around the kept figure. waitFor pumps the main looper
 * between polls so that posted work can finish.
 */
package com.elvalia.segmentationuilib

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import app.segmentation.SegmentationResult
import background.segmentation.ResultStateMapper
import com.elvalia.segmentationuilib.views.background.japper.BackgroundItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * NATIVE graphics mode makes Canvas drawing and getPixel work on real pixel values, which every
 * colour assertion here depends on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class SegmentationScreenTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * Polls read for up to 30 seconds of wall time and idles the main looper before each read, so
     * results posted to the main thread become visible. It returns the first non-null value,
     * sleeps 20 ms between tries and throws AssertionError on timeout.
     */
    private fun <T> waitFor(read: () -> T?): T {
        val deadline = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            read()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun segmentsTheFigureAndReplacesTheBackground() {
        // A red figure on a plain grey photo.
        val photo = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).apply {
            Canvas(this).apply {
                drawColor(Color.GRAY)
                // The clip covers x 20..39 and y 20..59, so the red figure is 20x40. The point
                // (30,40) lies inside it, while (2,2) and (57,77) lie in grey corners.
                clipRect(20, 20, 40, 60)
                drawColor(Color.RED)
            }
        }
        val viewModel = SegmentationFragmentViewModel(app)
        var completed: SegmentationResult.Completed? = null
        // The subscription is made before setBitmap so the Completed emission is caught; the
        // lambda stores it in completed, which waitFor then polls.
        viewModel.maskStore.observe().subscribe { if (it is SegmentationResult.Completed) completed = it }
        // The nanoTime suffix makes this string argument different on every run.
        viewModel.setBitmap(photo, null, "mask_test_${System.nanoTime()}")
        val mask = waitFor { completed }.bitmap!!
        assertEquals(255, Color.alpha(mask.getPixel(30, 40)))
        assertEquals(0, Color.alpha(mask.getPixel(2, 2)))
        assertEquals(0, Color.alpha(mask.getPixel(57, 77)))

        val view = SegmentationView(app)
        view.setCurrentSegmentationType(SegmentationType.BACKGROUND)
        // Gives the view the photo's 60x80 size; a view that is never measured and laid out has
        // zero size.
        view.measure(View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 60, 80)
        view.setBitmap(photo)
        view.setCompletedSegmentationResult(completed)
        // The chosen background: a blue picture, as the gallery item hands it over.
        val blue = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        // blockingFirst takes the mapper's first state, read from the same mask store that
        // produced the mask.
        val state = ResultStateMapper(viewModel.maskStore).loadResultState(BackgroundItem(customBitmap = blue)).blockingFirst()
        view.setBackgroundLoadResult(state)

        // The result observable can give a bitmap before the blue background is in, so the read is
        // retried until pixel (2,2) is blue.
        val result = waitFor {
            view.getResultBitmapObservable().blockingGet().data?.takeIf { it.getPixel(2, 2) == Color.BLUE }
        }
        val resultData = SegmentationFragmentResultData(bitmap = result)
        assertEquals(Color.BLUE, resultData.resultBitmap.getPixel(57, 77))
        assertEquals(Color.RED, resultData.resultBitmap.getPixel(30, 40))
    }
}
