package com.elvalia.auto_blur_lib.ui.blur

import android.Manifest
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import androidx.lifecycle.ViewModelProvider
import app.core.AppVersionProvider
import com.elvalia.auto_blur_lib.util.PermissionHelper
import com.elvalia.background_eraser.R
import com.elvalia.imagefilterlib.ImageFilterFragment
import common.BlurBitmapStore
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
import viewmodel.BlurViewModel
import viewmodel.BlurViewModelFactory
import kotlin.math.abs

// Nothing in the program opens the auto blur screen (no caller fills BlurBitmapStore or sends its
// extras), so the test starts it the way such a caller would: the photo in BlurBitmapStore.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class BlurActivityTest {

    private val server = LocalContentServer()

    @After
    fun tearDown() {
        server.stop()
        BlurBitmapStore.setSourceBitmap(null)
    }

    @Test
    fun blursTheBackgroundAroundTheSegmentedFigureAndSavesAFile() {
        AppVersionProvider.baseUrl = server.start()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(*PermissionHelper.storagePermissions(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Grey photo with a red figure in x, y 40..79.
        val photo = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888)
        Canvas(photo).drawColor(Color.GRAY)
        for (y in 40 until 80) for (x in 40 until 80) photo.setPixel(x, y, Color.RED)
        BlurBitmapStore.setSourceBitmap(photo)

        val activity = Robolectric.buildActivity(BlurActivity::class.java).setup().get()
        val saveButton = activity.findViewById<View>(R.id.saveButton)
        idleUntil { saveButton.visibility == View.VISIBLE }

        // The user drags the blur bar, then saves: the picture goes through the filter screen.
        val seekBar = activity.findViewById<SeekBar>(R.id.seekBar)
        shadowOf(seekBar).onSeekBarChangeListener.onProgressChanged(seekBar, 8, true)
        saveButton.performClick()
        var filter: ImageFilterFragment? = null
        idleUntil { activity.supportFragmentManager.fragments.filterIsInstance<ImageFilterFragment>().singleOrNull()?.also { filter = it }?.view != null }
        val original = filter!!.requireView().findViewById<ImageView>(com.elvalia.imagefilterlib.R.id.imageViewOriginal)
        idleUntil { original.drawable != null }
        // Applied with no filter chosen, the filter screen hands the picture back as it is.
        filter!!.requireView().findViewById<View>(com.elvalia.imagefilterlib.R.id.imageViewApply).performClick()

        val blurViewModel = ViewModelProvider(activity, BlurViewModelFactory(app))[BlurViewModel::class.java]
        idleUntil { blurViewModel.imageSavedLiveData.value != null }
        val file = blurViewModel.imageSavedLiveData.value!!.dstFile
        val saved = BitmapFactory.decodeFile(file.absolutePath)
        assertEquals(photo.width, saved.width)
        // The figure keeps its colour; next to it the background takes red from the blur; far off it stays grey.
        assertTrue(near(saved.getPixel(60, 60), Color.RED))
        assertTrue(Color.red(saved.getPixel(36, 60)) - Color.red(Color.GRAY) > 30)
        assertTrue(near(saved.getPixel(5, 5), Color.GRAY))
    }

    private fun near(color: Int, expected: Int): Boolean =
        listOf(Color::red, Color::green, Color::blue).all { abs(it(color) - it(expected)) < 16 }

    private fun idleUntil(timeoutMs: Long = 30_000, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
