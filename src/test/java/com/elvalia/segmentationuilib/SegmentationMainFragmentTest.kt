/*
 * Robolectric tests open the segmentation tool from the home page's segmentation link through the
 * editor. They apply a background or a spiral and check the bitmap handed back to
 * PhotoEditorFragment. The photo is a 120x160 grey canvas with a red block at x 45–74 and y
 * 40–129. changedBackgroundPixels samples every second pixel (60 × 80 = 4800 points) and skips the
 * 21 sampled columns from 40 to 80, so up to 39 × 80 = 3120 background points can count. waitFor
 * moves the main looper clock forward 20 ms at a time and returns the first non-null read, so each
 * condition is written as a nullable value with takeIf.
 */
package com.elvalia.segmentationuilib

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.elvalia.deeplinklib.model.DeepLinkResult
import com.elvalia.deeplinklib.model.segmentation.DeepLinkSegmentationType
import com.elvalia.photoactivity.PhotoActivity
import com.elvalia.photoeditorlib.main.PhotoEditorActivity
import com.elvalia.photoeditorlib.main.PhotoEditorFragment
import com.elvalia.photoeditorlib.main.action.Action
import com.elvalia.segmentationuilib.views.background.selection.pager.BackgroundPagerItemFragment
import com.google.android.material.tabs.TabLayout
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

    /**
     * idleFor also moves the looper clock, so delayed posts run; the wait gives up after 30 s of
     * wall time.
     */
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

    // The home page's link, then a picked photo of a red figure on plain grey, open the editor with that tool.
    private fun openEditor(link: DeepLinkResult.SegmentationDeepLinkData): androidx.fragment.app.FragmentManager {
        val photo = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888).apply {
            Canvas(this).apply {
                drawColor(Color.GRAY)
                // Clip bounds exclude their right and bottom edges, so the red fill covers x 45–74
                // and y 40–129, inside the skipped column band.
                clipRect(45, 40, 75, 130)
                drawColor(Color.RED)
            }
        }
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "photo.png").apply {
            outputStream().use { photo.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val home = Robolectric.buildActivity(PhotoActivity::class.java).setup().get()
        home.handleDeepLink(link)
        home.imageHolder!!.handleUri(Uri.fromFile(file))
        // The editor is built from the intent the home activity started, since Robolectric does
        // not start it.
        return Robolectric.buildActivity(PhotoEditorActivity::class.java, shadowOf(home).nextStartedActivity)
            .setup().get().supportFragmentManager
    }

    @Test
    fun backgroundReopenedAfterCancelIsSegmentedAndATappedBackgroundIsReturned() {
        val fragments = openEditor(DeepLinkResult.SegmentationDeepLinkData(DeepLinkSegmentationType.BACKGROUND))
        val first = waitFor { fragments.fragments.filterIsInstance<SegmentationMainFragment>().singleOrNull() }
        // The edit child is found by its SegmentationEditFragment tag, and its view is awaited
        // because it is created later.
        val firstEdit = waitFor { first.childFragmentManager.findFragmentByTag("SegmentationEditFragment")?.view }
        // A non-null data field means segmentation has produced a result bitmap; earlier reads
        // give null and polling goes on.
        waitFor { firstEdit.findViewById<SegmentationView>(R.id.segmentationView).getResultBitmapObservable().blockingGet().data }
        // Cancel in the background selection view closes the first tool instance without applying
        // anything.
        firstEdit.findViewById<View>(R.id.imageBackgroundSelectionView).findViewById<View>(R.id.cancelButton).performClick()
        waitFor { first.isAdded.not().takeIf { it } }

        // The editor's Background tab opens the tool again.
        val tabs = fragments.fragments.filterIsInstance<PhotoEditorFragment>().single().requireView().findViewById<TabLayout>(R.id.tabLayout)
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.tag == Action.BACKGROUND }.view.performClick()
        // The tab click attaches a new SegmentationMainFragment, whose edit child must segment the
        // photo again.
        val fragment = waitFor { fragments.fragments.filterIsInstance<SegmentationMainFragment>().singleOrNull() }
        val edit = waitFor { fragment.childFragmentManager.findFragmentByTag("SegmentationEditFragment")?.takeIf { it.view != null } }
        val segmentationView = edit.requireView().findViewById<SegmentationView>(R.id.segmentationView)
        waitFor { segmentationView.getResultBitmapObservable().blockingGet().data }

        // A tap on the bundled catalogue's background, after the gallery item, in the first page of the background list.
        val page = waitFor { edit.childFragmentManager.fragments.filterIsInstance<BackgroundPagerItemFragment>().firstOrNull()?.view }
        // findViewHolderForAdapterPosition gives null until the list has laid out position 1, so
        // polling goes on until then.
        waitFor { page.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(1) }.itemView.performClick()
        // The tap must change more than 100 of the 3120 sampled background points before Apply is
        // pressed.
        waitFor { segmentationView.getResultBitmapObservable().blockingGet().data?.takeIf { changedBackgroundPixels(it) > 100 } }
        edit.requireView().findViewById<View>(R.id.imageBackgroundSelectionView).findViewById<View>(R.id.applyButton).performClick()
        waitFor { fragment.isAdded.not().takeIf { it } }
        val returned = fragments.fragments.filterIsInstance<PhotoEditorFragment>().single().getCurrentBitmap()!!
        assertTrue(changedBackgroundPixels(returned) > 100)
        // (60,50) lies inside the red block, so the figure must stay on top of the new background.
        assertEquals(Color.RED, returned.getPixel(60, 50))
    }

    @Test
    fun spiralFromTheEditorIsDrawnAroundTheFigureAndReturned() {
        // The deep link's spiral is picked from the bundled catalogue once the figure is segmented.
        val fragments = openEditor(DeepLinkResult.SegmentationDeepLinkData(DeepLinkSegmentationType.SPIRAL, spiralId = "spiral_1"))
        val fragment = waitFor { fragments.fragments.filterIsInstance<SegmentationMainFragment>().singleOrNull() }

        val editView = waitFor { fragment.childFragmentManager.findFragmentByTag("SegmentationEditFragment")?.view }
        val segmentationView = editView.findViewById<SegmentationView>(R.id.segmentationView)
        waitFor {
            segmentationView.getResultBitmapObservable().blockingGet().data?.takeIf { changedBackgroundPixels(it) > 100 }
        }

        editView.findViewById<ImageSpiralSelectionView>(R.id.imageSpiralSelectionView)
            .findViewById<View>(R.id.applyButton).performClick()
        waitFor { fragment.isAdded.not().takeIf { it } }
        val returned = fragments.fragments.filterIsInstance<PhotoEditorFragment>().single().getCurrentBitmap()!!
        // The spiral result keeps the photo's width of 120.
        assertEquals(120, returned.width)
        assertTrue(changedBackgroundPixels(returned) > 100)
        // The spiral's back layer stays behind the person.
        assertEquals(Color.RED, returned.getPixel(60, 50))
    }
}
