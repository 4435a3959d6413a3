/*
 * Runs the background changer from a photo path to a shared result. BgChangerBackgroundActivity
 * opens its crop step, and the crop is applied unchanged. In the segmentation edit step the first
 * downloadable background of category 1 is tapped, a custom bitmap is set, and the selection is
 * applied. The flow ends when ImageShareFragment appears, and the file named in its arguments is
 * decoded and sampled. Every step goes through waitFor because segmentation, loading and fragment
 * changes complete later on the main looper.
 */
package com.elvalia.background_eraser.ui.background

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.core.AppVersionProvider
import com.elvalia.background_eraser.R
import com.elvalia.imagesharelib.ImageShareFragment
import com.elvalia.segmentationuilib.SegmentationMainFragment
import com.elvalia.segmentationuilib.SegmentationView
import com.elvalia.segmentationuilib.views.background.ImageBackgroundViewModel
import com.elvalia.segmentationuilib.views.background.selection.pager.BackgroundPagerItemFragment
import localserver.LocalContentServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import ui.background.selection.CustomBackgroundItemViewState
import ui.background.selection.DownloadableItemViewState
import java.io.File

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class BgChangerBackgroundActivityTest {

    /**
     * One server per test, stopped in tearDown; its address is stored in
     * AppVersionProvider.baseUrl before the activity is built.
     */
    private val server = LocalContentServer()

    @After
    fun tearDown() = server.stop()

    @Test
    fun segmentedBackgroundIsReplacedAndTheResultSaved() {
        AppVersionProvider.baseUrl = server.start()
        // A red figure on a plain grey photo.
        val app = RuntimeEnvironment.getApplication()
        // The canvas is filled grey; clipRect then limits the second drawColor to x 45..74, y
        // 40..129, which paints the red figure.
        val photo = File(app.cacheDir, "photo.png").apply {
            outputStream().use {
                Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888).apply {
                    Canvas(this).apply { drawColor(Color.GRAY); clipRect(45, 40, 75, 130); drawColor(Color.RED) }
                }.compress(Bitmap.CompressFormat.PNG, 100, it)
            }
        }
        // createIntent carries the absolute path of the PNG written above.
        val activity = Robolectric.buildActivity(BgChangerBackgroundActivity::class.java, BgChangerBackgroundActivity.createIntent(app, photo.absolutePath)).setup().get()
        val fragments = activity.supportFragmentManager

        // Crop as it is, then the bundled background is chosen in the segmentation step.
        waitFor { activity.findViewById<View>(R.id.buttonCropApply) }.performClick()
        val main = waitFor { fragments.fragments.filterIsInstance<SegmentationMainFragment>().singleOrNull() }
        // The edit fragment is looked up by tag and accepted only once its view exists.
        val edit = waitFor { main.childFragmentManager.findFragmentByTag("SegmentationEditFragment")?.takeIf { it.view != null } }
        // ViewModelProvider(edit) returns the ImageBackgroundViewModel scoped to the edit
        // fragment.
        val backgrounds = ViewModelProvider(edit)[ImageBackgroundViewModel::class.java]
        // Category 1 of the bundled catalogue, the first page of the background list: its background is tapped.
        val items = waitFor { backgrounds.getCategoryItems(1)?.takeIf { list -> list.any { it is DownloadableItemViewState } } }
        // That item's index in the category list is used as its adapter position in the first
        // pager page.
        val index = items.indexOfFirst { it is DownloadableItemViewState }
        val page = waitFor { edit.childFragmentManager.fragments.filterIsInstance<BackgroundPagerItemFragment>().firstOrNull()?.view }
        // findViewHolderForAdapterPosition stays null until the row is bound, so the click waits
        // for it.
        waitFor { page.findViewById<RecyclerView>(com.elvalia.segmentationuilib.R.id.recyclerView).findViewHolderForAdapterPosition(index) }.itemView.performClick()
        val segmentationView = edit.requireView().findViewById<SegmentationView>(com.elvalia.segmentationuilib.R.id.segmentationView)
        // blockingGet waits for the current result. Pixel (2, 2) no longer being pure grey shows
        // that the tapped background has been applied.
        waitFor { segmentationView.getResultBitmapObservable().blockingGet().data?.takeIf { it.getPixel(2, 2) != Color.GRAY } }
        // A restored custom picture, set before the custom item has loaded once, reaches that item's load.
        val custom = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)
        // The custom bitmap is set before the custom item has loaded once; the wait below requires
        // that same instance to appear in that item's load result.
        backgrounds.setCustomBitmap(custom)
        waitFor { backgrounds.getCategoryItems(1)?.firstOrNull { it is CustomBackgroundItemViewState }?.backgroundLoadResult?.backgroundItem?.customBitmap?.takeIf { it === custom } }
        edit.requireView().findViewById<View>(com.elvalia.segmentationuilib.R.id.imageBackgroundSelectionView)
            .findViewById<View>(com.elvalia.segmentationuilib.R.id.applyButton).performClick()

        // The changer shows the removal item, so its result counts as transparent: it is saved as a
        // PNG and shared without the filter step.
        val share = waitFor { fragments.fragments.filterIsInstance<ImageShareFragment>().singleOrNull() }

        // The shared file's path is read from the fragment's KEY_BUNDLE_FILE_PATH argument.
        val saved = BitmapFactory.decodeFile(share.requireArguments().getString("KEY_BUNDLE_FILE_PATH"))
        // The saved result keeps the photo's 120 px width.
        assertEquals(120, saved.width)
        // The figure stays red, the grey around it is gone.
        val figure = saved.getPixel(60, 80)
        assertTrue(Color.red(figure) > 200 && Color.green(figure) < 60)
        // The corner passes if either its red or its blue channel differs from grey's by more than
        // 30.
        assertTrue(Math.abs(Color.red(saved.getPixel(2, 2)) - Color.red(Color.GRAY)) > 30 || Math.abs(Color.blue(saved.getPixel(2, 2)) - Color.blue(Color.GRAY)) > 30)
    }

    /**
     * Each round idles the main looper before reading, so the read sees the state after pending
     * work has run. After 30 s without a non-null value it throws AssertionError.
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
}
