/*
 * Checks that an asset drip changes the exported result of DripOverlayView once segmentation of a
 * synthetic photo has completed. AssetDripProcessor is built on the same SegmentationProcessor
 * that later segments the photo, and its states are collected into state. The view is then laid
 * out, given the segmentation result, and a baseline result is read. Next it is given the drip
 * state, and the test polls until the result differs from the baseline. waitFor pumps the main
 * looper between polls so that work posted there runs.
 */
package com.elvalia.imagedriplib

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Looper
import android.view.View
import app.segmentation2.SegmentationProcessor
import app.segmentation2.SegmentationResult
import com.elvalia.imagedriplib.view.drip.japper.DripStyle
import com.elvalia.imagedriplib.view.main.model.Origin
import dripdata.DripLoadState
import dripprocessor.AssetDripProcessor
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class DripOverlayViewTest {

    @Test
    fun assetDripChangesThePhotoAndTheResultComesBack() {
        // A red subject on blue: the segmenter finds the subject, the asset drip is cut into it.
        val photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
        // The red subject spans x 30–70 and y 20–90 of the 100x100 photo, so blue surrounds it on
        // every side.
        Canvas(photo).apply {
            drawColor(Color.BLUE)
            drawRect(RectF(30f, 20f, 70f, 90f), Paint().apply { color = Color.RED })
        }
        val context = RuntimeEnvironment.getApplication()
        val segmentationLoader = SegmentationProcessor(context)
        val drip = DripStyle("drip_1", dripUrl = "drip/drip_1.png", shadowUrl = "drip/drip_1_shadow.png", origin = Origin.ASSET)
        var state: DripLoadState? = null
        // The subscription is made before startSegmentation on the next line, so states emitted
        // while segmentation runs land in state.
        AssetDripProcessor(segmentationLoader).process(drip).subscribe { state = it }
        // The key is suffixed with System.nanoTime(), so each run passes a different key.
        segmentationLoader.startSegmentation(photo, "drip_test_${System.nanoTime()}")
        // waitFor also returns after its deadline, so if nothing completed, state!! below fails
        // with a null pointer error instead of a timeout message.
        waitFor { state?.isCompleted() == true }

        val view = DripOverlayView(context)
        view.measure(
            View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY)
        )
        view.layout(0, 0, 240, 300)
        view.setCurrentSegmentationType(DripSegmentationType.DRIP_OVERLAY)
        // Without a mask edit the editor uses the segmented mask as the edited one.
        val segmentation = state!!.segmentationResult as SegmentationResult.Success
        segmentation.editedMaskBitmap = segmentation.segmentedBitmap
        view.setCompletedSegmentationResult(segmentation)
        // before is the result with segmentation only and no drip, which is the baseline the drip
        // must change.
        val before = view.resultBitmapObservable.blockingGet().data!!

        view.setDripLoadResult(state!!)
        var after = before
        // Each pass re-reads the result. sameAs compares both size and pixels, so a change of size
        // alone also ends the wait.
        waitFor {
            after = view.resultBitmapObservable.blockingGet().data!!
            !after.sameAs(before)
        }

        // The result is the 1200x1500 export, and the drip has cut into the subject.
        assertTrue(after.width == 1200 && after.height == 1500)
        assertFalse(after.sameAs(before))
    }

    /**
     * Polls for up to 20 000 ms. Each pass sleeps 20 ms for background threads, then idles the
     * main looper so callbacks posted there are delivered. On timeout it returns silently and
     * leaves the failure to the assertions.
     */
    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
