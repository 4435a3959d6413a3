/*
 * Runs the duotone screen from PhotoActivity's deep link on a red-and-green figure set on a grey
 * ground. The picked file URI starts DuoToneActivity, and the test waits for DuoToneView's result
 * bitmap, saves, and follows the ImageShareActivity intent to the saved file. The colour checks
 * use assertClose, a summed RGB distance under 30, and waitFor idles the main looper every 50 ms
 * for up to 20 s.
 */
package com.elvalia.duotonelib.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Looper
import android.view.View
import android.content.Intent
import com.elvalia.deeplinklib.model.DeepLinkResult
import com.elvalia.imagesharelib.ImageShareActivity
import com.elvalia.photoactivity.PhotoActivity
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment
import com.elvalia.duotonelib.R
import com.elvalia.duotonelib.ui.view.DuoToneView
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import kotlin.math.abs

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class DuoToneActivityTest {

    @Test
    fun fromItsDeepLinkWithAPhotoItDrawsThePersonInTheItemsTwoColoursAndSharesTheSavedFile() {
        val context = RuntimeEnvironment.getApplication()
        // A red and green figure on a light grey ground.
        val photo = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(photo)
        canvas.drawColor(Color.rgb(230, 230, 225))
        canvas.drawRect(18f, 20f, 42f, 70f, Paint().apply { color = Color.rgb(200, 40, 40) })
        // Green covers the lower part of the red block, so (30,30) stays red and (30,60) turns
        // green.
        canvas.drawRect(18f, 45f, 42f, 70f, Paint().apply { color = Color.rgb(40, 160, 60) })
        val file = File(context.cacheDir, "photo.png")
        file.outputStream().use { photo.compress(Bitmap.CompressFormat.PNG, 100, it) }

        // The home page's link opens the gallery; the picked photo opens the screen.
        val home = Robolectric.buildActivity(PhotoActivity::class.java).setup().get()
        home.handleDeepLink(DeepLinkResult.DuotoneDeepLinkData())
        // The file URI is handled as if the gallery had returned it, which starts the duotone
        // activity.
        home.imageHolder!!.handleUri(Uri.fromFile(file))
        val activity = Robolectric.buildActivity(DuoToneActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<DuoToneFragment>().single()

        // The first asset item is drawn once segmentation has finished and its layers loaded.
        val duoToneView = fragment.requireView().findViewById<DuoToneView>(R.id.duoToneView)
        // getData() may be null before rendering, and an opaque pixel at (1,1) in the ground
        // corner shows the result has been drawn.
        waitFor { duoToneView.getResultBitmapObservable().blockingGet().getData()?.getPixel(1, 1)?.let(Color::alpha) == 255 }
        fragment.requireView().findViewById<View>(R.id.buttonSave).performClick()
        var share: Intent? = null
        // A permission request started on the way is passed over.
        waitFor { shadowOf(activity).nextStartedActivity?.takeIf { it.component != null }?.also { share = it } != null }
        assertEquals(ImageShareActivity::class.java.name, share!!.component!!.className)
        val path = share!!.getStringExtra("KEY_IMAGE_FILE_PATH")

        val saved = BitmapFactory.decodeFile(path)
        assertNotNull(saved)
        // The ground takes the item's background colour (#F25C54).
        assertClose(Color.rgb(0xF2, 0x5C, 0x54), saved.getPixel(4, 4))
        // The person is mapped onto the line from #1B1464 to #F7C6D9: red and green parts both.
        for (pixel in listOf(saved.getPixel(30, 30), saved.getPixel(30, 60))) {
            // t places the pixel's red between 0x1B and 0xF7, and the expected colour uses the
            // same t for all channels; e.g. red 0x89 gives t=110/220=0.5 and expects (137, 109,
            // 158).
            val t = (Color.red(pixel) - 0x1B) / (0xF7 - 0x1B).toFloat()
            assertClose(Color.rgb(0x1B + (t * (0xF7 - 0x1B)).toInt(), 0x14 + (t * (0xC6 - 0x14)).toInt(), 0x64 + (t * (0xD9 - 0x64)).toInt()), pixel)
        }
        // The red and green parts must map to different points on the line, more than 4 apart in
        // red.
        assertTrue(abs(Color.red(saved.getPixel(30, 30)) - Color.red(saved.getPixel(30, 60))) > 4)
    }

    private fun assertClose(expected: Int, actual: Int) {
        // The distance sums the absolute channel differences; e.g. (0xF2,0x5C,0x54) against
        // (0xEE,0x60,0x54) gives 4+4+0=8.
        val distance = abs(Color.red(expected) - Color.red(actual)) + abs(Color.green(expected) - Color.green(actual)) +
            abs(Color.blue(expected) - Color.blue(actual))
        assertTrue("expected ${Integer.toHexString(expected)} got ${Integer.toHexString(actual)}", distance < 30)
    }

    private fun waitFor(condition: () -> Boolean) {
        // The deadline is 20 s from the first call; after that the assertion fails the test.
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }
}
