package com.elvalia.background_eraser

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.SeekBar
import eraser.FloodFill
import org.junit.Assert.assertEquals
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
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class EraseActivityTest {

    @get:Rule val folder = TemporaryFolder()

    // Runs the main looper until the last dialog shown, the task's progress dialog, is gone.
    private fun awaitTask() {
        repeat(1000) {
            if (ShadowDialog.getLatestDialog()?.isShowing == true) Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun autoFillErasesThePlainBackgroundUndoRestoresItAndSaveWritesAPng() {
        // A red square on a white background, started the way CropActivity hands its crop over.
        val photo = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        Canvas(photo).drawRect(40f, 30f, 80f, 60f, Paint().apply { color = Color.RED })
        val image = folder.newFile("crop_result.png").apply { outputStream().use { photo.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        val intent = Intent().setClassName(RuntimeEnvironment.getApplication(), "com.elvalia.background_eraser.EraseActivity")
            .putExtra("selectedImagePath", image.path)
            .putExtra("MAX_SIZE", 2000)
            .putExtra("isSession", false)
        val activity = Robolectric.buildActivity(EraseActivity::class.java, intent).setup().get()

        // Auto tool; releasing the tolerance slider fills from the last touch point, the corner.
        activity.findViewById<View>(R.id.erase_auto).performClick()
        val slider = activity.findViewById<SeekBar>(R.id.seekbar_control).apply { progress = 40 }
        shadowOf(slider).onSeekBarChangeListener.onStopTrackingTouch(slider)
        assertEquals(Color.TRANSPARENT, activity.workingBitmap.getPixel(5, 5))
        assertEquals(Color.RED, activity.workingBitmap.getPixel(60, 45))

        activity.findViewById<View>(R.id.erase_undo).performClick()
        awaitTask()
        assertEquals(Color.WHITE, activity.workingBitmap.getPixel(5, 5))

        activity.findViewById<View>(R.id.erase_redo).performClick()
        assertEquals(Color.TRANSPARENT, activity.workingBitmap.getPixel(5, 5))

        // Save steps through smoothing and the background choice, then writes through MediaStore:
        // the stream of its first insert (id 1) is the file.
        val saved = File(folder.root, "saved.png")
        shadowOf(activity.contentResolver).registerOutputStream(
            Uri.parse("${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/1"), FileOutputStream(saved))
        repeat(3) {
            activity.findViewById<View>(R.id.erase_save).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        awaitTask()
        // The editor, smooth and save views draw.
        activity.window.decorView.draw(Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)))
        val png = BitmapFactory.decodeFile(saved.path)
        assertEquals(0, Color.alpha(png.getPixel(5, 5)))
        assertEquals(Color.RED, png.getPixel(60, 45))
    }

    @Test(timeout = 20_000)
    fun autoFillEndsWhenTheErasedColourStillLiesWithinTheTolerance() {
        // A faint dark patch (alpha 8): with tolerance 10 the fill colour, transparent 0, still matches.
        val faint = Color.argb(8, 0, 0, 0)
        val pixels = IntArray(4 * 3) { faint }
        FloodFill(pixels, pixels, 4, 3).apply { setTolerance(10) }.floodFill(pixels, pixels, Point(1, 1), faint, 0, 4, 3)
        assertTrue(pixels.all { it == 0 })
    }
}
