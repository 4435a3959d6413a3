package com.elvalia.portraitlib

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import imageloader.ImageLoader
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

// The plain Application until the program's own one builds.
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class PortraitFragmentTest {

    @Test
    fun portraitOverlayAppliedToPhotoIsReturned() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The program's Application initializes the image loader; the plain one here does not.
        ImageLoader.initialize(activity)
        // A grey photo with a red figure: the segmentation stand-in keeps the figure.
        val photo = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888)
        Canvas(photo).apply {
            drawColor(Color.GRAY)
            drawCircle(80f, 80f, 40f, Paint().apply { color = Color.RED })
        }
        var result: PortraitEditResult? = null
        val fragment = PortraitFragment.newInstance(
            PortraitSegmentationType.PORTRAIT_OVERLAY,
            PortraitSegmentationTabConfig.createDefault()
        ).apply {
            setBitmap(photo)
            setOnCropResult { result = it }
        }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val edit = fragment.childFragmentManager.findFragmentByTag("PortraitEdit") as PortraitEditFragment
        val list = edit.binding.portraitControllerView.getImagePortraitSelectionView()
            .findViewById<RecyclerView>(R.id.recyclerViewPortraitSelection)

        // The none entry, then the ring portrait from asset_portrait_v2.json.
        idleUntil { list.childCount >= 2 }
        list.getChildAt(1).performClick()
        idleUntil(timeoutMs = 2_000) { false }
        edit.binding.layoutOptionOne.performClick()
        idleUntil { result != null }

        val bitmap = result?.bitmap
        assertNotNull(bitmap)
        var changed = 0
        for (y in 0 until 160 step 4) for (x in 0 until 160 step 4) {
            if (photo.getPixel(x, y) != bitmap!!.getPixel(x, y)) changed++
        }
        assertTrue(changed > 800)
    }

    private fun idleUntil(timeoutMs: Long = 30_000, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
