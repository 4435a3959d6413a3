/*
 * Drives the FX tool end to end, from the home page's light FX deep link to the editor's applied
 * photo. A dark grey PNG is handed to the home activity, and the editor activity is built from the
 * intent the home activity started. The test then waits for the FX fragment and picks list
 * position 1. It keeps the first overlay result, sets the alpha seek bar to 128 and applies. The
 * editor's new bitmap must have a red sum above the original's but below that earlier result's.
 * waitFor advances the main looper between polls.
 */
package com.elvalia.imagefxlib

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import app.core.AppVersionProvider
import com.elvalia.deeplinklib.model.DeepLinkResult
import com.elvalia.imagefxlib.view.OverlayView
import com.elvalia.photoactivity.PhotoActivity
import com.elvalia.photoeditorlib.main.PhotoEditorActivity
import com.elvalia.photoeditorlib.main.PhotoEditorFragment
import localserver.LocalContentServer
import org.junit.After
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
class ImageFxFragmentTest {

    private val app = RuntimeEnvironment.getApplication()
    private val server = LocalContentServer()

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun lightOverlayAtHalfAlphaIsAppliedToTheEditorsPhoto() {
        // The server URL must be in baseUrl before the activities are built, because the catalogue
        // is fetched from the content host.
        AppVersionProvider.baseUrl = server.start()

        // The home page's light FX link, then the picked photo, open the editor with the FX tool.
        val photo = File(app.cacheDir, "photo.png").apply {
            // Dark grey leaves headroom for a screen blend to raise the red channel that redSum
            // measures.
            outputStream().use { Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.DKGRAY) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val home = Robolectric.buildActivity(PhotoActivity::class.java).setup().get()
        home.handleDeepLink(DeepLinkResult.LightFxDeepLinkData())
        home.imageHolder!!.handleUri(Uri.fromFile(photo))
        // nextStartedActivity is the intent the home activity fired after the deep link and photo
        // were handled.
        val editor = Robolectric.buildActivity(PhotoEditorActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val fragments = editor.supportFragmentManager
        val fx = waitFor { fragments.fragments.filterIsInstance<ImageFxFragment>().singleOrNull() }
        val editorFragment = fragments.fragments.filterIsInstance<PhotoEditorFragment>().single()
        val original = editorFragment.getCurrentBitmap()!!

        // The catalogue comes from the content host: after "none" comes the free overlay light_1.
        val list = fx.requireView().findViewById<RecyclerView>(R.id.fxRecyclerView)
        waitFor { list.findViewHolderForAdapterPosition(1)?.itemView }.performClick()
        val overlayView = fx.requireView().findViewById<OverlayView>(R.id.overlayView)
        // full is the first overlay result that differs from the original. It is read before the
        // seek bar changes, so it serves as the upper bound.
        val full = waitFor { overlayView.result?.takeUnless { it.sameAs(original) } }
        fx.requireView().findViewById<SeekBar>(R.id.seekBarAlpha).progress = 128
        fx.requireView().findViewById<View>(R.id.imageViewApply).performClick()

        // Back in the editor, the screen blend has brightened the photo, less than at full alpha.
        waitFor { fx.isAdded.not().takeIf { it } }
        val applied = waitFor { editorFragment.getCurrentBitmap()?.takeUnless { it.sameAs(original) } }
        // The order original < applied < full is what shows that the half alpha weakened the
        // brightening.
        assertTrue(redSum(original) < redSum(applied))
        assertTrue(redSum(applied) < redSum(full))
    }

    /**
     * Walks pixels by flat index i, with x = i % width and y = i / width. For 100x100 the largest
     * sum is 10 000 × 255 = 2 550 000, well inside Int.
     */
    private fun redSum(bitmap: Bitmap): Int =
        (0 until bitmap.width * bitmap.height).sumOf { Color.red(bitmap.getPixel(it % bitmap.width, it / bitmap.width)) }

    /**
     * Makes up to 300 rounds. Each round advances the main looper's clock by 20 ms so delayed
     * tasks run, polls, then sleeps 20 ms for background work. After the last round it throws an
     * AssertionError.
     */
    private fun <T> waitFor(value: () -> T?): T {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            value()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }
}
