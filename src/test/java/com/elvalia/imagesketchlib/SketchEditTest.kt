/*
 * Runs the sketch tool from the home page's sketch deep link through the photo editor. The backend
 * host setting points at a local server, a photo with no white pixels is picked, and the second
 * sketch mode is tapped. The server's lines must then appear as white pixels, first in the sketch
 * view and, after save, in the editor's current bitmap. HistoryManager's stream of completed cache
 * results marks two points: when the editor opens and when the sketch is saved. waitFor pumps the
 * main looper until a value is non-null.
 */
package com.elvalia.imagesketchlib

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.torroria.HistoryManager
import com.elvalia.deeplinklib.model.DeepLinkResult
import com.elvalia.photoactivity.PhotoActivity
import com.elvalia.photoeditorlib.history.data.CacheResult
import com.elvalia.photoeditorlib.main.PhotoEditorActivity
import com.elvalia.photoeditorlib.main.PhotoEditorFragment
import com.elvalia.remoteconfiglib.FetchType
import com.elvalia.remoteconfiglib.RemoteConfigManager
import com.elvalia.remoteconfiglib.RemoteConfigOptions
import java.io.File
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

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class SketchEditTest {

    private val server = LocalContentServer()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun theEditorsSketchAppliesTheServersLinesToThePhoto() {
        // The backend host setting points at the local server.
        RemoteConfigManager.initialize(RemoteConfigOptions.Builder(app).addValues("lyrebird_backend_host" to server.start())
            .setErrorCallback { }.build(FetchType.Default))
        // Subscribing before the editor opens catches every completion, and the filter drops other
        // result kinds so awaitCount counts completions only.
        val history = HistoryManager.resultSubject.filter { it is CacheResult.Completed }.test()
        // A yellow square on dark blue: nothing white, edges on the square's border.
        val photo = File(app.cacheDir, "sketch_photo.png").apply {
            outputStream().use {
                Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888).apply {
                    // Every pixel is dark blue or yellow, and both have a blue channel far below
                    // 230. Neither passes whitePixels, so any white counted later was drawn by the
                    // sketch.
                    eraseColor(Color.rgb(0, 0, 120))
                    Canvas(this).drawRect(60f, 40f, 140f, 110f, Paint().apply { color = Color.YELLOW })
                }.compress(Bitmap.CompressFormat.PNG, 100, it)
            }
        }
        // The home page's sketch link, then the picked photo, open the editor with the sketch tool.
        val home = Robolectric.buildActivity(PhotoActivity::class.java).setup().get()
        home.handleDeepLink(DeepLinkResult.SketchDeepLinkData)
        home.imageHolder!!.handleUri(Uri.fromFile(photo))
        // The editor is built from the intent the home activity started after the pick.
        val editor = Robolectric.buildActivity(PhotoEditorActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        // singleOrNull keeps the wait going while no sketch fragment is present, and also if more
        // than one were.
        val sketch = waitFor { editor.supportFragmentManager.fragments.filterIsInstance<SketchEditFragment>().singleOrNull() }
        // The first completion is the editor caching the opened photo.
        history.awaitCount(1)

        // The single sketch mode (second in the list) asks the server for the photo's sketch.
        val modes = waitFor {
            // Waits until the mode list holds all 8 modes, so position 1 exists.
            sketch.view?.findViewById<View>(R.id.sketchModeLayout)?.findViewById<RecyclerView>(R.id.recyclerView)
                ?.takeIf { it.adapter?.itemCount == 8 }
        }
        // Without a measure and layout pass, no view holders are bound and
        // findViewHolderForAdapterPosition returns null. The fixed 1000 by 100 pixel size lets the
        // list lay out its first items.
        modes.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
        modes.layout(0, 0, 1000, 100)
        modes.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val sketchView = sketch.requireView().findViewById<View>(R.id.sketchView)
        // On each try, draws the sketch view into a bitmap of its own size and waits until more
        // than 20 pixels are white.
        waitFor { Bitmap.createBitmap(sketchView.width, sketchView.height, Bitmap.Config.ARGB_8888)
            .also { sketchView.draw(Canvas(it)) }.takeIf { whitePixels(it) > 20 } }

        // Save hands the drawn picture to the editor, which takes it as its photo.
        sketch.requireView().findViewById<View>(R.id.saveButton).performClick()
        // The second completion follows save.
        history.awaitCount(2)
        val editorFragment = editor.supportFragmentManager.fragments.filterIsInstance<PhotoEditorFragment>().single()
        // The bitmap is taken only once the sketch fragment has been removed, so it is the
        // editor's picture after the sketch closed.
        assertTrue(whitePixels(waitFor { editorFragment.getCurrentBitmap()?.takeIf { !sketch.isAdded } }) > 20)
    }

    /**
     * Reads all pixels at once and counts those whose red, green and blue are each above 230;
     * alpha is not checked.
     */
    private fun whitePixels(bitmap: Bitmap): Int = IntArray(bitmap.width * bitmap.height)
        .also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        .count { Color.red(it) > 230 && Color.green(it) > 230 && Color.blue(it) > 230 }

    /**
     * Makes up to 300 tries of idle, check and a 30 ms sleep, about 9 s of sleeping before it
     * fails, and returns the first non-null value.
     */
    private fun <T> waitFor(value: () -> T?): T {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(30)
        }
        throw AssertionError("timed out")
    }
}
