/*
 * Robolectric tests open PortraitFragment through the editor, reached by way of the home page's
 * portrait link. One applies a portrait and checks that the editor's bitmap changed, and the other
 * goes back and checks that the bitmap did not change. openPortraitFromTheEditor writes the photo,
 * builds both activities and polls until PortraitFragment and its PortraitEdit child exist, then
 * returns them with the editor fragment. idleUntil stops at its deadline without failing, so the
 * assertions after it are what catch a state that never came.
 */
package com.elvalia.portraitlib

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.elvalia.deeplinklib.model.DeepLinkResult
import com.elvalia.photoactivity.PhotoActivity
import com.elvalia.photoeditorlib.main.PhotoEditorActivity
import com.elvalia.photoeditorlib.main.PhotoEditorFragment
import java.io.File
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

// The portrait tool as the editor opens it from the home page's portrait link.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class PortraitFragmentTest {

    // A grey photo with a red figure: the segmentation stand-in keeps the figure.
    private val photo = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888).apply {
        // A fresh 160x160 grey bitmap with a red circle of radius 40 at its centre, covering x and
        // y 40–120; JUnit builds a new test instance, and so a new photo, for each test.
        Canvas(this).apply {
            drawColor(Color.GRAY)
            drawCircle(80f, 80f, 40f, Paint().apply { color = Color.RED })
        }
    }

    @Test
    fun portraitOverlayAppliedFromTheEditorChangesThePhoto() {
        val (editor, portrait) = openPortraitFromTheEditor()
        // The cast fails if the PortraitEdit tag holds some other fragment type.
        val edit = portrait.childFragmentManager.findFragmentByTag("PortraitEdit") as PortraitEditFragment
        val list = edit.binding.portraitControllerView.getImagePortraitSelectionView()
            .findViewById<RecyclerView>(R.id.recyclerViewPortraitSelection)

        // The none entry, then the ring portrait from asset_portrait_v2.json.
        idleUntil { list.childCount >= 2 }
        list.getChildAt(1).performClick()
        // A condition that never holds just idles for the full 2 s, giving work started by the
        // click time to finish.
        idleUntil(timeoutMs = 2_000) { false }
        edit.binding.layoutOptionOne.performClick()
        idleUntil { !portrait.isAdded }

        // The editor keeps the portrait at its own size: compared at the photo's.
        val bitmap = Bitmap.createScaledBitmap(editor.getCurrentBitmap()!!, 160, 160, false)
        var changed = 0
        // A step of 4 on both axes samples 40 × 40 = 1600 points, and more than 800 of them, over
        // half, must differ from the photo.
        for (y in 0 until 160 step 4) for (x in 0 until 160 step 4) {
            if (photo.getPixel(x, y) != bitmap.getPixel(x, y)) changed++
        }
        assertTrue(changed > 800)
    }

    @Test
    fun cancelReturnsThePhotoUnchanged() {
        val (editor, portrait) = openPortraitFromTheEditor()
        val edit = portrait.childFragmentManager.findFragmentByTag("PortraitEdit") as PortraitEditFragment

        edit.binding.imageViewBack.performClick()
        idleUntil { !portrait.isAdded }

        assertFalse(portrait.isAdded)
        // PNG is lossless, so with no edit the bitmap the editor holds matches the photo field
        // pixel for pixel, and sameAs also checks size and config.
        assertTrue(editor.getCurrentBitmap()!!.sameAs(photo))
    }

    private fun openPortraitFromTheEditor(): Pair<PhotoEditorFragment, PortraitFragment> {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "photo.png").apply {
            outputStream().use { photo.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val home = Robolectric.buildActivity(PhotoActivity::class.java).setup().get()
        home.handleDeepLink(DeepLinkResult.PortraitDeepLinkData)
        home.imageHolder!!.handleUri(Uri.fromFile(file))
        val fragments = Robolectric.buildActivity(PhotoEditorActivity::class.java, shadowOf(home).nextStartedActivity)
            .setup().get().supportFragmentManager
        var portrait: PortraitFragment? = null
        // also keeps the fragment as soon as exactly one PortraitFragment is found.
        idleUntil { fragments.fragments.filterIsInstance<PortraitFragment>().singleOrNull()?.also { portrait = it } != null }
        idleUntil { portrait!!.childFragmentManager.findFragmentByTag("PortraitEdit") != null }
        return fragments.fragments.filterIsInstance<PhotoEditorFragment>().single() to portrait!!
    }

    /**
     * The condition is checked before each sleep, so a state that already holds returns at once.
     */
    private fun idleUntil(timeoutMs: Long = 30_000, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
