package com.elvalia.imagemirrorlib

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.elvalia.deeplinklib.model.DeepLinkResult
import com.elvalia.imagemirrorlib.ui.ImageMirrorFragment
import com.elvalia.imagemirrorlib.ui.MirrorResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.Duration
import kotlin.math.abs

// Picking the third 2D layout (top half mirrored onto the bottom) delivers a picture whose rows
// mirror each other about the horizontal middle, although the photo has no such symmetry.
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class MirrorSymmetryTest {

    // Red grows to the right, blue grows downwards.
    private val photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).apply {
        for (x in 0 until 300) for (y in 0 until 200) setPixel(x, y, Color.rgb(x * 255 / 299, 40, y * 255 / 199))
    }

    @Test
    fun topBottomMirrorIsSymmetric() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = ImageMirrorFragment.newInstance(DeepLinkResult.MirrorDeepLinkData()).apply { bitmap = photo }
        var result: MirrorResult? = null
        fragment.onConfirmListener = { result = it }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        repeat(20) { Thread.sleep(20); settle() }
        val root = fragment.requireView()

        val list2D = root.findViewById<android.view.View>(R.id.mirrorListView2D)
            .findViewById<RecyclerView>(R.id.recyclerViewMirrorPreviews)
        list2D.getChildAt(2).performClick()
        settle()
        root.findViewById<android.view.View>(R.id.layoutApply).performClick()

        assertEquals(3, result!!.mirrorId)
        val mirrored = result!!.bitmap!!
        val size = mirrored.height
        for (x in 0 until mirrored.width step 7) for (y in 0 until size / 2 step 5) {
            assertClose(mirrored.getPixel(x, y), mirrored.getPixel(x, size - 1 - y))
        }
        // Still the photo: red follows x, blue changes from the top edge to the middle.
        assertTrue(Color.red(mirrored.getPixel(mirrored.width - 2, 0)) > Color.red(mirrored.getPixel(1, 0)) + 100)
        assertTrue(abs(Color.blue(mirrored.getPixel(5, 0)) - Color.blue(mirrored.getPixel(5, size / 2 - 1))) > 50)
    }

    private fun assertClose(expected: Int, actual: Int) {
        val diff = maxOf(
            abs(Color.red(expected) - Color.red(actual)),
            abs(Color.green(expected) - Color.green(actual)),
            abs(Color.blue(expected) - Color.blue(actual))
        )
        assertTrue("pixels ${Integer.toHexString(expected)} and ${Integer.toHexString(actual)}", diff <= 12)
    }

    private fun settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }
}
