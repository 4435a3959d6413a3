package com.elvalia.background_eraser.ui.galdatia

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.SeekBar
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.elvalia.background_eraser.R
import com.elvalia.background_eraser.saver.BitmapSaver
import com.elvalia.background_eraser.saver.FileExtension
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import maskedit.MaskEditState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

// GaldaTiaActivity is not built yet (its ui/util navigation names SegmentationMainFragment): a plain
// activity hosts the mixer's fragments and does what it does with the view model's events (the crop
// step keeps the whole photo).
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class GaldaTiaViewModelTest {

    @get:Rule val folder = TemporaryFolder()

    private fun photo(name: String, top: Int, bottom: Int, figure: Int?): Uri {
        val bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(top) }
        Canvas(bitmap).apply { clipRect(0, 100, 200, 200); drawColor(bottom) }
        figure?.let { Canvas(bitmap).apply { clipRect(60, 50, 140, 150); drawColor(it) } }
        val file = folder.newFile(name).apply { outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        return Uri.fromFile(file)
    }

    private fun idleUntil(done: () -> Boolean) {
        repeat(500) { if (!done()) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() } }
        assertTrue(done())
    }

    @Test
    fun segmentedFigureIsMixedOverTheBlurredBackgroundAndSaved() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        val host = controller.get().apply { setTheme(R.style.AppTheme) }
        controller.setup()
        val model = ViewModelProvider(host, ViewModelProvider.AndroidViewModelFactory.getInstance(host.application))
            .get(GaldaTiaViewModel::class.java)
        var applied: Bitmap? = null
        host.lifecycleScope.launch {
            model.events.collect { state ->
                when (state) {
                    is MaskEditState.Loaded -> model.setCropResult(state.bitmap!!)
                    MaskEditState.Initial -> host.supportFragmentManager.beginTransaction()
                        .replace(android.R.id.content, GaldaTiaBlurFragment.newInstance()).commitNow()
                    is MaskEditState.Processed -> applied = state.bitmap
                    else -> Unit
                }
            }
        }
        host.supportFragmentManager.beginTransaction().replace(android.R.id.content, GaldaTiaFragment.create()).commitNow()

        // Each pick: the slot's card opens the gallery, whose result goes to getImageFromIntent.
        host.findViewById<View>(R.id.background_select).performClick()
        model.getImageFromIntent(Intent().setData(photo("bg.png", Color.BLUE, Color.YELLOW, null)))
        idleUntil { model.uiState.value.bgBitmap != null }
        host.findViewById<View>(R.id.foreground_select).performClick()
        model.getImageFromIntent(Intent().setData(photo("fg.png", Color.WHITE, Color.WHITE, Color.RED)))
        idleUntil { model.uiState.value.fgSegmentedBitmap != null }
        val mask = model.uiState.value.fgSegmentedBitmap!!
        assertEquals(255, Color.alpha(mask.getPixel(100, 100)))
        assertEquals(0, Color.alpha(mask.getPixel(20, 20)))

        host.findViewById<View>(R.id.layoutContinue).apply { assertTrue(isEnabled) }.performClick()
        idleUntil { (host.findViewById<View>(R.id.blurView)?.width ?: 0) > 0 }
        host.findViewById<SeekBar>(R.id.seekBarBlur).progress = 8
        // The blur is debounced and runs on a worker thread.
        repeat(20) { Thread.sleep(25); shadowOf(Looper.getMainLooper()).idle() }
        host.findViewById<View>(R.id.layoutApply).performClick()
        idleUntil { applied != null }

        // The figure stays sharp; the background's edge between blue and yellow is blurred.
        val result = applied!!
        assertEquals(Color.RED, result.getPixel(100, 100))
        val far = result.getPixel(20, 20)
        assertTrue(Color.blue(far) > 240 && Color.red(far) < 15)
        assertNotEquals(Color.YELLOW, result.getPixel(20, 102))
        assertNotEquals(Color.BLUE, result.getPixel(20, 98))

        // Saved as the activity saves it: a JPEG through MediaStore (its first insert, id 1).
        val saved = File(folder.root, "saved.jpg")
        shadowOf(host.contentResolver).registerOutputStream(
            Uri.parse("${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/1"), FileOutputStream(saved))
        runBlocking { BitmapSaver(host).saveBitmap(result, FileExtension.JPEG) }
        val jpeg = BitmapFactory.decodeFile(saved.path)
        assertEquals(200, jpeg.width)
        assertTrue(Color.red(jpeg.getPixel(100, 100)) > 200 && Color.green(jpeg.getPixel(100, 100)) < 60)
    }
}
