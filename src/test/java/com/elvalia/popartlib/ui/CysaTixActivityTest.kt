/*
 * A Robolectric test draws a 60x80 photo with a dark rectangle on a light ground and sends it
 * through the home page's pop-art link into CysaTixActivity. It waits for segmentation to finish
 * and saves the result. The test then decodes the file handed to ImageShareActivity and checks its
 * four tiles. Colours are compared by the sum of red, green and blue differences: under 40 counts
 * as the expected colour and over 90 as the figure.
 */
package com.elvalia.popartlib.ui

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
import com.elvalia.popartlib.R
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
class CysaTixActivityTest {

    @Test
    fun fromItsDeepLinkWithAPhotoItTilesThePersonInAMirroredGridAndSharesTheSavedFile() {
        val context = RuntimeEnvironment.getApplication()
        // A dark figure on the left half of a light grey ground.
        val photo = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(photo)
        canvas.drawColor(Color.rgb(230, 230, 225))
        // The rectangle spans x 8 to 28 and y 20 to 70, all inside the left half of the 60-pixel
        // width.
        canvas.drawRect(8f, 20f, 28f, 70f, Paint().apply { color = Color.rgb(30, 40, 120) })
        val file = File(context.cacheDir, "photo.png")
        file.outputStream().use { photo.compress(Bitmap.CompressFormat.PNG, 100, it) }

        // The home page's link opens the gallery; the picked photo opens the screen.
        val home = Robolectric.buildActivity(PhotoActivity::class.java).setup().get()
        home.handleDeepLink(DeepLinkResult.PopArtDeepLinkData())
        home.imageHolder!!.handleUri(Uri.fromFile(file))
        // The editor screen is built from the intent the home activity started, as Robolectric
        // does not start it.
        val activity = Robolectric.buildActivity(CysaTixActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<PopArtFragment>().single()

        // Segmentation done: the progress bar goes away.
        waitFor { fragment.requireView().findViewById<View>(R.id.progressBar).visibility == View.GONE }
        fragment.requireView().findViewById<View>(R.id.saveImageButton).performClick()
        var share: Intent? = null
        // A permission request started on the way is passed over.
        waitFor { shadowOf(activity).nextStartedActivity?.takeIf { it.component != null }?.also { share = it } != null }
        assertEquals(ImageShareActivity::class.java.name, share!!.component!!.className)

        // The share intent carries the saved file's path as a string extra, and BitmapFactory
        // reads it back as a bitmap.
        val result = BitmapFactory.decodeFile(share!!.getStringExtra("KEY_IMAGE_FILE_PATH"))
        assertNotNull(result)
        // Each 30x40 tile has its own background colour from the first filter.
        assertClose(Color.parseColor("#FFD400"), result.getPixel(3, 3))
        assertClose(Color.parseColor("#00A8E8"), result.getPixel(56, 3))
        assertClose(Color.parseColor("#FF2E63"), result.getPixel(3, 76))
        assertClose(Color.parseColor("#7CFC00"), result.getPixel(56, 76))
        // The right tile shows the figure on its left; the left tile is mirrored.
        assertFar(Color.parseColor("#00A8E8"), result.getPixel(39, 25))
        assertClose(Color.parseColor("#00A8E8"), result.getPixel(51, 25))
        // Mirrored in the left tile, the figure covers about x 15–25, so x 21 is on it and x 9 is
        // not.
        assertFar(Color.parseColor("#FFD400"), result.getPixel(21, 25))
        assertClose(Color.parseColor("#FFD400"), result.getPixel(9, 25))
    }

    /**
     * Alpha is ignored, and the sum ranges from 0 for identical colours to 765 for black against
     * white.
     */
    private fun distance(a: Int, b: Int) =
        abs(Color.red(a) - Color.red(b)) + abs(Color.green(a) - Color.green(b)) + abs(Color.blue(a) - Color.blue(b))

    private fun assertClose(expected: Int, actual: Int) =
        assertTrue("expected ${Integer.toHexString(expected)} got ${Integer.toHexString(actual)}", distance(expected, actual) < 40)

    private fun assertFar(background: Int, actual: Int) =
        assertTrue("figure expected, got ${Integer.toHexString(actual)}", distance(background, actual) > 90)

    /**
     * The condition is checked first, and the wait fails only after 20 s of wall time, idling and
     * sleeping 50 ms between checks.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }
}
