/*
 * Runs the blur pipeline below the activity. SegmentationViewModel segments a synthetic photo into
 * a mask, BlurImageView applies blur level 8 using that mask, and BlurProcessor writes the result
 * to a file that is decoded and sampled. The mask arrives on the segmentation loader's stream, so
 * the test polls the main looper until a Completed result sets it or 30 s pass. Native graphics
 * mode gives bitmaps and canvases real pixels, which the colour checks depend on.
 */
package com.elvalia.auto_blur_lib.ui.blur.controller

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import app.segmentation.SegmentationResult
import common.BlurBitmapStore
import common.BlurProcessor
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import segmentation.SegmentationViewModel
import kotlin.math.abs

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class BlurImageViewTest {

    @After
    fun tearDown() {
        // Empties the shared store so this test's photo does not remain for later tests.
        BlurBitmapStore.setSourceBitmap(null)
    }

    @Test
    fun backgroundBlurredAroundAnUnchangedFigure() {
        // Grey photo with a red figure in x, y 40..79.
        val photo = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888)
        // The whole photo turns grey first; the loop then paints the red square over x and y from
        // 40 to 79.
        Canvas(photo).drawColor(Color.GRAY)
        for (y in 40 until 80) for (x in 40 until 80) photo.setPixel(x, y, Color.RED)
        BlurBitmapStore.setSourceBitmap(photo)
        val app = RuntimeEnvironment.getApplication()

        val viewModel = SegmentationViewModel(app)
        var mask: Bitmap? = null
        // Subscribing before segment is called ensures the Completed result is not emitted before
        // anyone listens.
        val subscription = viewModel.segmentationLoader.observe()
            .subscribe { if (it is SegmentationResult.Completed) mask = it.bitmap }
        viewModel.segment(photo)
        val deadline = System.currentTimeMillis() + 30_000
        // The loop ends on the first mask or at the deadline; after a timeout assertNotNull
        // reports the missing mask.
        while (mask == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Disposing stops the callback from writing mask after this point.
        subscription.dispose()
        assertNotNull(mask)

        val view = BlurImageView(app)
        view.setSegmentedBitmap(mask)
        view.updateBlur(8, true)
        // blockingFirst skips non-success states and waits for the first successful applied
        // bitmap.
        val state = view.appliedBitmapObservable.filter { it.isSuccess() }.blockingFirst()
        // The !! fails the test if a success state comes without data.
        val resource = BlurProcessor(app).process(state.data!!).blockingFirst()
        val file = resource.getData()!!.file!!
        assertTrue(file.exists())

        val saved = BitmapFactory.decodeFile(file.absolutePath)
        // The figure keeps its colour up to its edge (JPEG leaves a small error).
        assertTrue(near(saved.getPixel(60, 60), Color.RED) && near(saved.getPixel(42, 60), Color.RED))
        // Next to the figure the background takes red from the blur; far off it stays grey.
        assertTrue(Color.red(saved.getPixel(36, 60)) - Color.red(Color.GRAY) > 30)
        // Pixel (5, 5) lies 35 px from the figure on both axes.
        assertTrue(near(saved.getPixel(5, 5), Color.GRAY))
    }

    /**
     * Each channel must differ by at most 15. For example, a decoded (250, 3, 2) counts as near
     * red (255, 0, 0).
     */
    private fun near(color: Int, expected: Int): Boolean =
        abs(Color.red(color) - Color.red(expected)) < 16 &&
            abs(Color.green(color) - Color.green(expected)) < 16 &&
            abs(Color.blue(color) - Color.blue(expected)) < 16
}
