package com.elvalia.doubleexposurelib

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.net.Uri
import android.os.Looper
import android.view.View
import app.core.AppVersionProvider
import com.elvalia.deeplinklib.model.DeepLinkResult
import com.elvalia.doubleexposurelib.ui.DoubleExposureFragment
import com.elvalia.doubleexposurelib.ui.DoubleExposureView
import com.elvalia.imagesharelib.ImageShareActivity
import com.elvalia.photoactivity.PhotoActivity
import com.elvalia.photoeditorlib.main.PhotoEditorTest
import java.io.File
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

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class DoubleExposureActivityTest {

    // Serves the remote mask catalogue (stubs/content/double_exposure).
    private val server = LocalContentServer().also { AppVersionProvider.baseUrl = it.start() }

    @After
    fun stopServer() = server.stop()

    @Test
    fun fromItsDeepLinkTheFirstMaskIsScreenedIntoThePersonAndTheSavedJpegIsShared() {
        // MediaStore stand-in of the editor's test: the saved JPEG is a file in the cache.
        Robolectric.setupContentProvider(PhotoEditorTest.MediaStoreImages::class.java, "media")
        // A dark figure in the middle of a light grey ground.
        val photo = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888)
        Canvas(photo).apply {
            drawColor(Color.rgb(230, 230, 225))
            drawRect(20f, 20f, 40f, 70f, Paint().apply { color = Color.rgb(30, 40, 120) })
        }
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "photo.png")
        file.outputStream().use { photo.compress(Bitmap.CompressFormat.PNG, 100, it) }

        val home = Robolectric.buildActivity(PhotoActivity::class.java).setup().get()
        home.handleDeepLink(DeepLinkResult.DoubleExposureDeepLinkData())
        home.imageHolder!!.handleUri(Uri.fromFile(file))
        val activity = Robolectric.buildActivity(DoubleExposureActivity::class.java, shadowOf(home).nextStartedActivity)
            .setup().get()
        val root = activity.supportFragmentManager.fragments.filterIsInstance<DoubleExposureFragment>().single().requireView()
        val view = root.findViewById<DoubleExposureView>(R.id.doubleExposureView)

        // Segmented, and the first mask (an asset: a blue square in the middle of black) fitted.
        waitFor {
            root.findViewById<View>(R.id.progressBar).visibility == View.GONE && view.getMaskMatrixValues()[Matrix.MSCALE_X] != 1f
        }
        root.findViewById<View>(R.id.saveButton).performClick()
        var share: android.content.Intent? = null
        // Other started intents (a permission request) are passed over.
        waitFor { shadowOf(activity).nextStartedActivity?.takeIf { it.component != null }?.also { share = it } != null }
        assertEquals(ImageShareActivity::class.java.name, share!!.component!!.className)

        val result = BitmapFactory.decodeFile(share!!.getStringExtra("KEY_IMAGE_FILE_PATH"))
        assertEquals(photo.width, result.width)
        // The background is the view's white; the person is its grey light layer, screened by
        // the mask where the blue square covers it (the middle half: y 20..60).
        val (ground, masked, unmasked) = listOf(result.getPixel(5, 5), result.getPixel(30, 40), result.getPixel(30, 66))
        val seen = listOf(ground, masked, unmasked).joinToString { Integer.toHexString(it) }
        assertTrue(seen, distance(Color.WHITE, ground) < 30)
        assertTrue(seen, distance(photo.getPixel(30, 40), masked) > 90)
        assertTrue(seen, Color.blue(masked) - Color.blue(unmasked) > 60)
    }

    private fun distance(a: Int, b: Int) =
        Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b))

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }
}
