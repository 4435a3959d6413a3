/*
 * Drives the photo mixer end to end under Robolectric with native graphics. Two PNGs drawn in code
 * are written to the cache and returned as gallery results through pick, which also applies each
 * crop step. The test then polls PhotoMixerViewModel's uiState until the background bitmap and the
 * segmented foreground appear, steps through blur and filter, and decodes the saved JPEG to check
 * its colours. waitFor idles the main looper between checks because the work finishes off the main
 * thread. Each pick returns only after its CropFragment has gone, so the slots are filled one
 * after the other.
 */
package com.elvalia.background_eraser.ui.galdatia

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.SeekBar
import androidx.lifecycle.ViewModelProvider
import aspectratio.viewmodel.CropFragment
import com.elvalia.background_eraser.BgEraserActivity
import com.elvalia.background_eraser.R
import com.elvalia.homepagelib.HomePageView
import com.elvalia.homepagelib.Ids
import com.elvalia.imagefilterlib.ImageFilterFragment
import com.elvalia.imagesharelib.ImageShareFragment
import com.elvalia.photoeditorlib.main.PhotoEditorTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

// The mixer as the user reaches it: the home page's Mixer button (media access granted) starts
// GaldaTiaActivity; each slot's photo comes back from the gallery and passes the crop step; then the
// blur step and the filter step (no filter chosen) lead to the share screen with the saved JPEG.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class GaldaTiaActivityTest {

    /**
     * The application supplies the cache directory for the photos and the shadow used to grant the
     * media permission.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Builds a 200x200 image: top fills it all, bottom then covers rows 100..199, and figure, when
     * given, covers x 60..139, y 50..149; e.g. fg.png is white with a red block, so (100,100) lies
     * in the figure and (20,20) outside it.
     */
    private fun photo(name: String, top: Int, bottom: Int, figure: Int?): Uri {
        val bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(top) }
        Canvas(bitmap).apply { clipRect(0, 100, 200, 200); drawColor(bottom) }
        figure?.let { Canvas(bitmap).apply { clipRect(60, 50, 140, 150); drawColor(it) } }
        // The image is stored as PNG, which is lossless, so the picked colours reach the app
        // exactly.
        val file = File(app.cacheDir, name).apply { outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        return Uri.fromFile(file)
    }

    /**
     * Up to 500 rounds of idle, check and 10 ms sleep, about 5 s in all; the first non-null value
     * is returned, so Boolean checks map false to null with takeIf.
     */
    private fun <T> waitFor(value: () -> T?): T {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    // The slot's card opens the gallery; its result goes back to the activity, whose crop step is applied.
    private fun pick(activity: GaldaTiaActivity, slot: Int, photo: Uri) {
        activity.findViewById<View>(slot).performClick()
        // The click starts the gallery intent asynchronously, so the test polls until a
        // started-for-result intent appears.
        val gallery = waitFor { shadowOf(activity).nextStartedActivityForResult }.intent
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.action)
        // Delivers RESULT_OK with the photo's URI as the intent data, which is how a gallery
        // answers GET_CONTENT.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, Intent().setData(photo))
        // singleOrNull stays null while there is no CropFragment or more than one, and the view is
        // null until the fragment is created.
        val crop = waitFor { activity.supportFragmentManager.fragments.filterIsInstance<CropFragment>().singleOrNull()?.view }
        crop.findViewById<View>(R.id.buttonCropApply).performClick()
        // takeIf turns false into null, so the wait lasts until the crop fragment has been
        // removed.
        waitFor { activity.supportFragmentManager.fragments.none { it is CropFragment }.takeIf { it } }
    }

    @Test
    fun segmentedFigureIsMixedOverTheBlurredBackgroundAndSaved() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        // The saved JPEG goes through the "media" authority, so this provider receives it; the
        // result is read later from cacheDir/Pictures.
        Robolectric.setupContentProvider(PhotoEditorTest.MediaStoreImages::class.java, "media")
        val home = Robolectric.buildActivity(BgEraserActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName))
            .setup().get()
        // The first of the two home buttons is clicked once the HomePageView exists.
        waitFor { home.findViewById<HomePageView>(Ids.homePageView) }.binding.includeTwoButtons.buttonOne.performClick()
        // nextStartedActivity removes each intent it returns, so intents for any other component
        // are dropped while polling continues.
        val started = waitFor { shadowOf(home).nextStartedActivity?.takeIf { it.component?.className == GaldaTiaActivity::class.java.name } }
        val activity = Robolectric.buildActivity(GaldaTiaActivity::class.java, started).setup().get()
        // The same owner and class give back the activity's own view model, so its uiState can be
        // read directly.
        val model = ViewModelProvider(activity)[PhotoMixerViewModel::class.java]

        pick(activity, R.id.background_select, photo("bg.png", Color.BLUE, Color.YELLOW, null))
        waitFor { model.uiState.value.bgBitmap }
        pick(activity, R.id.foreground_select, photo("fg.png", Color.WHITE, Color.WHITE, Color.RED))
        val mask = waitFor { model.uiState.value.fgSegmentedBitmap }
        // The mask is opaque at the red figure's centre and clear on the white ground at (20,20).
        assertEquals(255, Color.alpha(mask.getPixel(100, 100)))
        assertEquals(0, Color.alpha(mask.getPixel(20, 20)))

        activity.findViewById<View>(R.id.layoutContinue).apply { assertTrue(isEnabled) }.performClick()
        // Changing the blur is only done once blurView has been laid out with a non-zero width.
        waitFor { activity.findViewById<View>(R.id.blurView)?.takeIf { it.width > 0 } }
        activity.findViewById<SeekBar>(R.id.seekBarBlur).progress = 8
        // The blur is debounced and runs on a worker thread.
        repeat(20) { Thread.sleep(25); shadowOf(Looper.getMainLooper()).idle() }
        activity.findViewById<View>(R.id.layoutApply).performClick()
        val filter = waitFor { activity.supportFragmentManager.fragments.filterIsInstance<ImageFilterFragment>().singleOrNull()?.view }
        filter.findViewById<View>(R.id.imageViewApply).performClick()
        waitFor { activity.supportFragmentManager.fragments.filterIsInstance<ImageShareFragment>().singleOrNull() }

        // Saved through MediaStore as a JPEG: the figure stays sharp red; the background's edge
        // between blue and yellow is blurred.
        val result = BitmapFactory.decodeFile(File(app.cacheDir, "Pictures").walk().single { it.isFile && it.name.endsWith(".jpg") }.path)
        // The output keeps the source's 200 px width.
        assertEquals(200, result.width)
        val figure = result.getPixel(100, 100)
        // JPEG shifts colours slightly, so the red figure is accepted within 15 of pure red.
        assertTrue(Color.red(figure) > 240 && Color.green(figure) < 15 && Color.blue(figure) < 15)
        val far = result.getPixel(20, 20)
        assertTrue(Color.blue(far) > 240 && Color.red(far) < 15)
        // (20,102) is in the yellow half, which has no blue, so blue above 40 there shows blue
        // blurred down across the edge at row 100; (20,98) in the blue half checks yellow's red
        // bleeding up.
        assertTrue(Color.blue(result.getPixel(20, 102)) > 40)
        assertTrue(Color.red(result.getPixel(20, 98)) > 40)
    }
}
