/*
 * Drives the poster flow end to end under Robolectric with native graphics, so bitmaps carry real
 * pixels. A local content server stands in for the remote poster catalogue. A drawn photo is
 * picked through the home activity's poster deep link, and the saved poster is checked by its size
 * and by sampled colours. The second test gives the image loader a poster whose curve file is
 * never written and counts the error states it emits. The server is started before each test and
 * stopped after it, and the helpers compare colours with a tolerance and pump the main looper
 * until a condition holds.
 */
package com.elvalia.imageposterlib

import android.Manifest
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Looper
import android.view.View
import app.core.AppVersionProvider
import app.gpuimage.GpuImageLoader
import app.gpuimage.LoadState
import com.elvalia.imageposterlib.japper.BaseData
import com.elvalia.imageposterlib.model.Origin
import com.google.gson.Gson
import com.elvalia.deeplinklib.model.DeepLinkResult
import com.elvalia.imageposterlib.ui.ImagePosterView
import com.elvalia.imagesharelib.ImageShareActivity
import com.elvalia.photoactivity.PhotoActivity
import java.io.File
import kotlin.math.abs
import localserver.LocalContentServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class ImagePosterActivityTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own server, which tearDown
     * stops.
     */
    private val server = LocalContentServer()
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The remote poster catalogue comes from the local server.
        AppVersionProvider.baseUrl = server.start()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun thePosterDeepLinkPutsThePersonIntoTheFirstPosterAndSharesA1200x1500Jpeg() {
        // Media read permission is granted on the shadow application before the home activity
        // starts, so the photo flow begins with it already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        // A dark blue figure on a light grey ground.
        val photo = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888)
        // The figure's colour, rgb(30, 40, 120), is the 0x1E2878 checked later at the poster's
        // centre.
        Canvas(photo).apply {
            drawColor(Color.rgb(230, 230, 225))
            drawRect(200f, 150f, 400f, 750f, Paint().apply { color = Color.rgb(30, 40, 120) })
        }
        val file = File(app.cacheDir, "poster_photo.png")
        // PNG at quality 100 keeps the drawn colours exact in the picked file.
        file.outputStream().use { photo.compress(Bitmap.CompressFormat.PNG, 100, it) }

        // The home page's "poster" deep link opens the gallery; the picked photo goes to the poster screen.
        val photoActivity = Robolectric.buildActivity(PhotoActivity::class.java, Intent()).setup().get()
        photoActivity.handleDeepLink(DeepLinkResult.PosterDeepLinkData())
        photoActivity.imageHolder!!.handleUri(Uri.fromFile(file))
        // The picked photo must start the poster screen, and its intent is reused to build that
        // activity so the activity receives the same extras.
        val intent = shadowOf(photoActivity).nextStartedActivity
        assertEquals(ImagePosterActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(ImagePosterActivity::class.java, intent).setup().get()

        // The first asset poster: blue background, the person in the middle, a yellow band over them.
        val posterView = activity.findViewById<ImagePosterView>(R.id.imagePosterView)
        // The poster renders asynchronously, so the test waits until the result has data and both
        // sampled pixels match. (20, 20) near the corner must be the poster's background, and
        // (600, 750) must be the figure's colour, which shows the person sits at the middle.
        waitFor {
            val shot = posterView.resultBitmapObservable.blockingGet().getData()
            shot != null && close(0x2E86AB, shot.getPixel(20, 20)) && close(0x1E2878, shot.getPixel(600, 750))
        }
        activity.findViewById<View>(R.id.imageViewApply).performClick()
        var share: Intent? = null
        // nextStartedActivity removes the intent it returns, so the first non-null read is
        // captured in share; a second call would give the next intent or null.
        waitFor { shadowOf(activity).nextStartedActivity?.also { share = it } != null }
        assertEquals(ImageShareActivity::class.java.name, share!!.component!!.className)

        // The share intent carries the written file's path, so decoding it checks the saved JPEG
        // and not the on-screen view.
        val saved = BitmapFactory.decodeFile(share!!.getStringExtra("KEY_IMAGE_FILE_PATH"))
        assertEquals(1200, saved.width)
        assertEquals(1500, saved.height)
        assertTrue(close(0x2E86AB, saved.getPixel(20, 20)))
        assertTrue(close(0x1E2878, saved.getPixel(600, 750)))
        // Near the bottom edge, at row 1450 of 1500, the pixel must be the yellow band's colour.
        assertTrue(close(0xF6C85F, saved.getPixel(600, 1450)))
    }

    @Test
    fun aMissingCurveFileIsAnErrorAndLaterPicturesStillLoad() {
        // Gson fills only acvFilePath, and the remote path points at a cache file that is never
        // written.
        val poster = Gson().fromJson("{\"acvFilePath\": \"curve.acv\"}", BaseData::class.java).apply {
            origin = Origin.REMOTE
            acvRemoteFilePath = File(app.cacheDir, "missing.acv").path
        }
        val loader = GpuImageLoader(app)
        // Subscribing before any bitmap is set records every state the loader emits for this
        // poster.
        val states = loader.observeLoad(poster).test()
        val picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
        loader.setOriginalBitmap(picture)
        loader.setOriginalBitmap(picture)
        // The stream must not end with an error. Each failed curve load arrives as a
        // LoadState.Error value, one per setOriginalBitmap call, so the second picture is still
        // handled after the first failure.
        states.assertNoErrors()
        assertEquals(2, states.values().count { it is LoadState.Error })
    }

    /**
     * Sums the absolute red, green and blue differences from a 0xRRGGBB value and accepts a sum
     * under 40, ignoring alpha; for 0x1E2878, a pixel of rgb(40, 50, 130) gives 10 + 10 + 10 = 30
     * and passes.
     */
    private fun close(rgb: Int, pixel: Int) =
        abs(Color.red(pixel) - (rgb shr 16 and 0xFF)) + abs(Color.green(pixel) - (rgb shr 8 and 0xFF)) +
            abs(Color.blue(pixel) - (rgb and 0xFF)) < 40

    private fun waitFor(condition: () -> Boolean) {
        // The 20 s deadline is checked before each idle, so a condition that never holds fails
        // with "timed out" instead of hanging.
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            // Idling runs queued main-thread work such as posted results, and the sleep gives
            // background threads time to finish.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }
}
