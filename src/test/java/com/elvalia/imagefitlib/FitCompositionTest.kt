package com.elvalia.imagefitlib

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.AppVersionProvider
import com.elvalia.aspectratiorecyclerviewlib.aspectratio.model.AspectRatio
import com.elvalia.deeplinklib.model.DeepLinkResult
import com.elvalia.imagefitlib.backgroundview.BackgroundView
import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.singlecolor.SingleColorModel
import com.elvalia.photoactivity.PhotoActivity
import com.elvalia.photoeditorlib.main.PhotoEditorActivity
import com.elvalia.photoeditorlib.main.PhotoEditorFragment
import com.telriro.premiumhelper.PremiumHelper
import java.io.File
import localserver.LocalContentServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

// The fit tool, on its own view and as the editor opens it from the home page's fit link.
// Tests run by name, so fitToSquareOverBlurFromTheEditor is first: the process-wide
// ProcessLifecycleOwner follows the activities of the first Application only, and the ad
// manager shows ads only while that owner sees the app in the foreground.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class FitCompositionTest {

    // A 2:1 photo, red on the left half, blue on the right.
    private val photo = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).apply {
        Canvas(this).apply {
            drawColor(Color.RED)
            drawRect(200f, 0f, 400f, 200f, Paint().apply { color = Color.BLUE })
        }
    }

    // Serves the remote texture catalogue (stubs/content/texture).
    private val server = LocalContentServer()

    @Before
    fun startServer() {
        AppVersionProvider.baseUrl = server.start()
    }

    @After
    fun stopServer() = server.stop()

    @Test
    fun whiteBackgroundAroundPhotoInChosenRatio() {
        val view = BackgroundView(RuntimeEnvironment.getApplication())
        view.setBitmap(photo)
        val exactly = { px: Int -> View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY) }
        view.measure(exactly(1000), exactly(800))
        view.layout(0, 0, 1000, 800)
        view.setBackgroundModel(SingleColorModel("#FFFFFF"))
        view.setAspectRatio(AspectRatio.ASPECT_INS_4_5)

        val result = view.getResultData().bitmap!!
        assertEquals(4f / 5f, result.width.toFloat() / result.height, 0.01f)
        assertEquals(Color.WHITE, result.getPixel(result.width / 2, 5))
        assertEquals(Color.WHITE, result.getPixel(result.width / 2, result.height - 5))
        assertEquals(Color.RED, result.getPixel(2, result.height / 2))
    }

    @Test
    fun photoSetAfterLayoutIsFitted() {
        val view = BackgroundView(RuntimeEnvironment.getApplication())
        val exactly = { px: Int -> View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY) }
        view.measure(exactly(1000), exactly(800))
        view.layout(0, 0, 1000, 800)
        // The photo arrives after layout, as when it is decoded asynchronously.
        view.setBitmap(photo)
        view.setBackgroundModel(SingleColorModel("#FFFFFF"))

        val result = view.getResultData().bitmap!!
        assertEquals(Color.WHITE, result.getPixel(result.width / 2, 5))
        assertEquals(Color.RED, result.getPixel(2, result.height / 2))
        assertEquals(Color.BLUE, result.getPixel(result.width - 3, result.height / 2))
    }

    @Test
    fun fitToSquareOverBlurFromTheEditor() {
        val (editor, root) = openFitFromTheEditor()

        clickAndIdle(root.findViewById(R.id.tabAspectRatio))
        val ratios = root.findViewById<RecyclerView>(R.id.aspectRatioRecyclerView)
        clickAndIdle((0 until ratios.childCount).map { ratios.getChildAt(it) }.first { (it as TextView).text == "1:1" })
        clickAndIdle(root.findViewById(R.id.tabBackground))
        // Blur is the first background: a click on it opens its level panel, applied as it is.
        clickAndIdle(root.findViewById<RecyclerView>(R.id.recyclerViewBackgrounds).getChildAt(0))
        clickAndIdle(root.findViewById<View>(R.id.blurSelectionView).findViewById(R.id.imageViewApply))
        // The blur is made off the main thread; the margins stay empty until it arrives.
        val backgroundView = root.findViewById<BackgroundView>(R.id.backgroundView)
        idleUntil { backgroundView.getResultData().bitmap!!.getPixel(100, 2) != 0 }
        val interstitials = PremiumHelper.getInstance().adManager.interstitialManager
        val loadsBefore = interstitials.loadingStartTime()
        clickAndIdle(root.findViewById(R.id.saveButton))
        idleUntil { editor.getCurrentBitmap()!!.width == editor.getCurrentBitmap()!!.height }
        // The kept result asks for an interstitial: the request reaches the ad provider's load.
        assertTrue(interstitials.loadingStartTime() > loadsBefore)

        // Square; the sharp photo across the middle; above and below it the blurred photo, whose
        // halves run into each other in the centre.
        val result = editor.getCurrentBitmap()!!
        val (w, h) = result.width to result.height
        assertEquals(w, h)
        assertEquals(Color.RED, result.getPixel(w / 4, h / 2))
        assertEquals(Color.BLUE, result.getPixel(3 * w / 4, h / 2))
        for (y in listOf(2, h - 3)) {
            val left = result.getPixel(w / 4, y)
            val centre = result.getPixel(w / 2, y)
            assertEquals(255, Color.alpha(centre))
            assertTrue(Color.red(left) > Color.blue(left))
            assertTrue(Color.red(centre) in 60..200 && Color.blue(centre) in 60..200)
        }
    }

    @Test
    fun premiumTextureWithoutProIsRefused() {
        val (editor, root) = openFitFromTheEditor()

        clickAndIdle(root.findViewById(R.id.tabBackground))
        clickAndIdle(root.findViewById<RecyclerView>(R.id.recyclerViewBackgrounds).getChildAt(4))
        val panel = root.findViewById<View>(R.id.textureSelectionView)
        val textures = panel.findViewById<RecyclerView>(R.id.textureRecyclerView)
        idleUntil { textures.childCount > 0 }
        clickAndIdle(textures.getChildAt(0))
        // The premium badge shows once the texture is downloaded and drawn.
        idleUntil { root.findViewById<View>(R.id.accessProItemButton).visibility == View.VISIBLE }
        clickAndIdle(panel.findViewById(R.id.imageViewApply))

        // Apply keeps the panel open and the save bar hidden; the editor's photo is unchanged.
        assertEquals(View.VISIBLE, panel.visibility)
        assertEquals(View.GONE, root.findViewById<View>(R.id.bottomContainer).visibility)
        assertTrue(editor.getCurrentBitmap()!!.sameAs(photo))
    }

    private fun openFitFromTheEditor(): Pair<PhotoEditorFragment, View> {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "photo.png").apply {
            outputStream().use { photo.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val home = Robolectric.buildActivity(PhotoActivity::class.java).setup().get()
        home.handleDeepLink(DeepLinkResult.FitDeepLinkData)
        home.imageHolder!!.handleUri(Uri.fromFile(file))
        val fragments = Robolectric.buildActivity(PhotoEditorActivity::class.java, shadowOf(home).nextStartedActivity)
            .setup().get().supportFragmentManager
        var fit: ImageFitFragment? = null
        idleUntil { fragments.fragments.filterIsInstance<ImageFitFragment>().singleOrNull()?.also { fit = it }?.view != null }
        idleUntil(timeoutMs = 300) { false }
        return fragments.fragments.filterIsInstance<PhotoEditorFragment>().single() to fit!!.requireView()
    }

    private fun clickAndIdle(view: View) {
        view.performClick()
        idleUntil(timeoutMs = 300) { false }
    }

    private fun idleUntil(timeoutMs: Long = 30_000, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
