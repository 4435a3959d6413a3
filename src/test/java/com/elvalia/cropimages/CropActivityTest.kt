/*
 * Tests CropActivity on a 400x300 red PNG kept in a TemporaryFolder. Applying the 1:1 ratio must
 * write a 300x300 image to the resultpath extra and start the eraser activity with the path, size
 * and session extras. Cancelling must finish with RESULT_CANCELED, leave no file and start
 * nothing. The rule gives each test a fresh folder, so a result file never carries over between
 * tests.
 */
package com.elvalia.cropimages

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elvalia.croppylib.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class CropActivityTest {

    @get:Rule
    val folder = TemporaryFolder()

    /**
     * The file is lazy because folder.root exists only after the rule has set up the test.
     */
    private val resultFile by lazy { File(folder.root, "crop_result.jpg") }

    /**
     * Starts the crop screen the way the launcher does, on a 400x300 photo.
     */
    private fun startCrop(): CropActivity {
        val image = folder.newFile("photo.png")
        // The largest 1:1 square in 400x300 is min(400, 300) = 300 px, which is what the first
        // test expects.
        val photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        image.outputStream().use { photo.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val intent = Intent(RuntimeEnvironment.getApplication(), CropActivity::class.java)
            .putExtra("imagepath", image.path)
            .putExtra("resultpath", resultFile.path)
            .putExtra("MAX_SIZE", 2000)
            .putExtra("mode", 0)
        return Robolectric.buildActivity(CropActivity::class.java, intent).setup().get()
    }

    @Test
    fun savesTheChosenRatioAndOpensTheEraser() {
        val activity = startCrop()
        // The ratio is found by its "1:1" label among the list's bound children; first throws if
        // that label is not bound.
        val ratios = activity.findViewById<RecyclerView>(R.id.aspectRatioRecyclerView)
        (0 until ratios.childCount).map { ratios.getChildAt(it) }
            .first { (it as TextView).text == "1:1" }
            .performClick()
        activity.findViewById<TextView>(R.id.buttonCropApply).performClick()

        // The crop is saved on an io thread and reported on the main looper.
        repeat(500) {
            // Once the activity is finishing, the remaining rounds do nothing, so the wait ends
            // after at most about 5 s.
            if (!activity.isFinishing) {
                Thread.sleep(10)
                shadowOf(Looper.getMainLooper()).idle()
            }
        }

        val cropped = BitmapFactory.decodeFile(resultFile.path)
        assertEquals(300, cropped.width)
        assertEquals(300, cropped.height)
        val next = shadowOf(activity).nextStartedActivity
        // The eraser is named by a class-name string, so this test needs no dependency on that
        // class.
        assertEquals("com.elvalia.background_eraser.EraseActivity", next.component?.className)
        assertEquals(resultFile.path, next.getStringExtra("selectedImagePath"))
        assertEquals(2000, next.getIntExtra("MAX_SIZE", 0))
        // The default is true, so false shows the extra was set to false.
        assertFalse(next.getBooleanExtra("isSession", true))
    }

    @Test
    fun cancelFinishesWithoutAResultFile() {
        val activity = startCrop()

        // Cancelling finishes at once, so no looper idling is needed before the checks.
        activity.findViewById<TextView>(R.id.buttonCropCancel).performClick()

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertFalse(resultFile.exists())
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
