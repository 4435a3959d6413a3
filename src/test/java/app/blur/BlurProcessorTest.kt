package app.blur

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class BlurProcessorTest {

    @Test
    fun sharpEdgeBecomesGraded() {
        // Black left half, white right half: the edge lies between x = 19 and x = 20.
        val source = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888)
        Canvas(source).drawColor(Color.BLACK)
        for (y in 0 until 20) for (x in 20 until 40) source.setPixel(x, y, Color.WHITE)

        // The processor subscribes to its requests on the io scheduler; subscribing at once keeps
        // a loaded machine from dropping the request before the subscription stands.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        var blurred: Bitmap? = null
        BlurProcessor().requestBlur(source, 4, true) { blurred = it }
        val deadline = System.currentTimeMillis() + 30_000
        while (blurred == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }

        val result = assertNotNullResult(blurred)
        val row = IntArray(40) { Color.red(result.getPixel(it, 10)) }
        // Far from the edge the halves keep their colours; at the edge the values climb in steps.
        assertTrue(row[2] < 10 && row[37] > 245)
        assertTrue(row[18] in 11..244 && row[21] in 11..244)
        for (x in 14 until 26) assertTrue(row[x] <= row[x + 1])
        assertTrue(row[21] > row[18])
    }

    @After
    fun resetSchedulers() = RxJavaPlugins.reset()

    private fun assertNotNullResult(bitmap: Bitmap?): Bitmap {
        assertNotNull(bitmap)
        return bitmap!!
    }
}
