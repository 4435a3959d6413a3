package com.elvalia.imagemirrorlib

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.RectF
import android.net.Uri
import android.os.Looper
import android.view.View
import com.elvalia.deeplinklib.model.DeepLinkResult
import com.elvalia.imagemirrorlib.ui.ImageMirrorFragment
import com.elvalia.photoactivity.PhotoActivity
import com.elvalia.photoeditorlib.main.PhotoEditorActivity
import com.elvalia.photoeditorlib.main.PhotoEditorFragment
import model.TileRegion
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import kotlin.math.abs

// The home page's mirror link opens the editor with layout 1 (left half mirrored onto the right);
// applying it gives the editor a picture whose columns mirror each other about the vertical
// middle, although the photo has no such symmetry.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class MirrorSymmetryTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun leftRightMirrorFromTheEditorIsSymmetric() {
        // Red grows to the right, blue grows downwards.
        val photo = File(app.cacheDir, "photo.png").apply {
            val bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888)
            for (x in 0 until 300) for (y in 0 until 200) bitmap.setPixel(x, y, Color.rgb(x * 255 / 299, 40, y * 255 / 199))
            outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val home = Robolectric.buildActivity(PhotoActivity::class.java).setup().get()
        home.handleDeepLink(DeepLinkResult.MirrorDeepLinkData())
        home.imageHolder!!.handleUri(Uri.fromFile(photo))
        val editor = Robolectric.buildActivity(PhotoEditorActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val fragments = editor.supportFragmentManager
        val mirror = waitFor { fragments.fragments.filterIsInstance<ImageMirrorFragment>().singleOrNull() }
        val editorFragment = fragments.fragments.filterIsInstance<PhotoEditorFragment>().single()
        val original = editorFragment.getCurrentBitmap()!!
        repeat(20) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        mirror.requireView().findViewById<View>(R.id.layoutApply).performClick()

        waitFor { mirror.isAdded.not().takeIf { it } }
        val mirrored = waitFor { editorFragment.getCurrentBitmap()?.takeUnless { it.sameAs(original) } }
        val width = mirrored.width
        for (x in 0 until width / 2 step 5) for (y in 0 until mirrored.height step 7) {
            assertClose(mirrored.getPixel(x, y), mirrored.getPixel(width - 1 - x, y))
        }
        // Still the photo: blue follows y, red changes from the left edge to the middle.
        assertTrue(Color.blue(mirrored.getPixel(0, mirrored.height - 2)) > Color.blue(mirrored.getPixel(0, 1)) + 100)
        assertTrue(abs(Color.red(mirrored.getPixel(0, 5)) - Color.red(mirrored.getPixel(width / 2 - 1, 5))) > 50)
    }

    // 107 px scaled by 217/107 comes out a hair under 217 in float, so the region has no margin to
    // slide in; it must lay out (centre-cropped, covering the region) rather than throw.
    @Test
    fun photoThatFitsTheRegionOnlyAfterRoundingStillLaysOut() {
        val region = TileRegion(flipX = false, flipY = false).apply { rect.set(0f, 0f, 217f, 217f) }
        region.fitTo(RectF(0f, 0f, 107f, 111f))
        region.computeMatrix()
        val mapped = RectF().also { region.matrix.mapRect(it, region.sourceRect) }
        assertTrue("$mapped", mapped.left <= 0.01f && mapped.right >= 216.99f && mapped.top < 0f && mapped.bottom > 217f)
    }

    private fun assertClose(expected: Int, actual: Int) {
        val diff = maxOf(
            abs(Color.red(expected) - Color.red(actual)),
            abs(Color.green(expected) - Color.green(actual)),
            abs(Color.blue(expected) - Color.blue(actual))
        )
        assertTrue("pixels ${Integer.toHexString(expected)} and ${Integer.toHexString(actual)}", diff <= 12)
    }

    private fun <T> waitFor(value: () -> T?): T {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }
}
