package com.elvalia.segmentationuilib

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import com.elvalia.deeplinklib.model.DeepLinkResult
import com.elvalia.deeplinklib.model.segmentation.DeepLinkSegmentationType
import com.elvalia.photoactivity.PhotoActivity
import com.elvalia.photoeditorlib.main.PhotoEditorActivity
import com.elvalia.photoeditorlib.main.PhotoEditorFragment
import com.elvalia.segmentationuilib.views.spiral.selection.ImageSpiralSelectionView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class SegmentationMainFragmentTest {

    private fun <T> waitFor(read: () -> T?): T {
        val deadline = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            read()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    // Pixels outside the figure that no longer show the grey photo.
    private fun changedBackgroundPixels(bitmap: Bitmap) =
        (0 until bitmap.width step 2).sumOf { x ->
            (0 until bitmap.height step 2).count { y -> x !in 40..80 && bitmap.getPixel(x, y) != Color.GRAY }
        }

    @Test
    fun spiralFromTheEditorIsDrawnAroundTheFigureAndReturned() {
        // A red figure on a plain grey photo.
        val photo = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888).apply {
            Canvas(this).apply {
                drawColor(Color.GRAY)
                clipRect(45, 40, 75, 130)
                drawColor(Color.RED)
            }
        }
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "photo.png").apply {
            outputStream().use { photo.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // The home page's spiral link, then the picked photo, open the editor with the spiral tool.
        val home = Robolectric.buildActivity(PhotoActivity::class.java).setup().get()
        home.handleDeepLink(DeepLinkResult.SegmentationDeepLinkData(DeepLinkSegmentationType.SPIRAL, spiralId = "spiral_1"))
        home.imageHolder!!.handleUri(Uri.fromFile(file))
        val fragments = Robolectric.buildActivity(PhotoEditorActivity::class.java, shadowOf(home).nextStartedActivity)
            .setup().get().supportFragmentManager
        val fragment = waitFor { fragments.fragments.filterIsInstance<SegmentationMainFragment>().singleOrNull() }

        // The deep link's spiral is picked from the bundled catalogue once the figure is segmented.
        val editView = waitFor { fragment.childFragmentManager.findFragmentByTag("SegmentationEditFragment")?.view }
        val segmentationView = editView.findViewById<SegmentationView>(R.id.segmentationView)
        waitFor {
            segmentationView.getResultBitmapObservable().blockingGet().data?.takeIf { changedBackgroundPixels(it) > 100 }
        }

        editView.findViewById<ImageSpiralSelectionView>(R.id.imageSpiralSelectionView)
            .findViewById<View>(R.id.applyButton).performClick()
        waitFor { fragment.isAdded.not().takeIf { it } }
        val returned = fragments.fragments.filterIsInstance<PhotoEditorFragment>().single().getCurrentBitmap()!!
        assertEquals(120, returned.width)
        assertTrue(changedBackgroundPixels(returned) > 100)
        // The spiral's back layer stays behind the person.
        assertEquals(Color.RED, returned.getPixel(60, 50))
    }
}
