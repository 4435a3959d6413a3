/*
 * Runs SketchDownloader end to end against a LocalContentServer. Remote config points the backend
 * host at the server, then a 100 by 100 photo with a black square is sketched. The returned SVG is
 * rendered to check where lines fall, and native graphics mode gives real pixel drawing for the
 * photo and the render.
 */
package app.sketch

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import com.elvalia.remoteconfiglib.FetchType
import com.elvalia.remoteconfiglib.RemoteConfigManager
import com.elvalia.remoteconfiglib.RemoteConfigOptions
import localserver.LocalContentServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class SketchDownloaderTest {

    private val server = LocalContentServer()

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun theServersSvgDrawsTheEdgesOfThePhoto() {
        val app = RuntimeEnvironment.getApplication()
        // The backend host setting points at the local server.
        RemoteConfigManager.initialize(
            RemoteConfigOptions.Builder(app)
                .addValues("lyrebird_backend_host" to server.start())
                .setErrorCallback { }
                .build(FetchType.Default)
        )
        // A black square on white.
        val photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.WHITE)
            // A default Paint fills in black, so the square covers 30 to 70 on both axes.
            Canvas(this).drawRect(30f, 30f, 70f, 70f, android.graphics.Paint())
        }
        val downloader = SketchDownloader(app, SketchFileCache(app, 7L))

        downloader.sketch(photo)
        // The loop polls up to 200 times, 50 ms apart, which is about 10 seconds. Each round idles
        // the main looper so posted callbacks run, and the loop stops once the downloader is
        // loaded or has failed.
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (downloader.isLoaded() || downloader.isError()) break
            Thread.sleep(50)
        }

        // Any state other than Success makes this cast throw, which fails the test.
        val svg = (downloader.getStateObservable().blockingFirst() as SketchResult.Success).sketchSVG
        val sketch = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
        svg.renderToCanvas(Canvas(sketch))
        // Lines on the square's border, nothing inside it or far outside.
        assertEquals(255, Color.alpha(sketch.getPixel(30, 50)))
        // Point (30, 50) lies on the square's left edge, (50, 50) at its centre, and (10, 10) well
        // outside it.
        assertEquals(0, Color.alpha(sketch.getPixel(50, 50)))
        assertEquals(0, Color.alpha(sketch.getPixel(10, 10)))
    }
}
