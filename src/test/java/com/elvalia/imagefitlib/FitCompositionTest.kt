package com.elvalia.imagefitlib

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.elvalia.aspectratiorecyclerviewlib.aspectratio.model.AspectRatio
import com.elvalia.imagefitlib.backgroundview.BackgroundView
import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.singlecolor.SingleColorModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

// A 2:1 photo fitted into 4:5 over white comes back 4:5, the photo across the middle, white above and below.
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class FitCompositionTest {

    private val photo = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }

    @Test
    fun whiteBackgroundAroundPhotoInChosenRatio() {
        val view = BackgroundView(RuntimeEnvironment.getApplication())
        view.setBitmap(photo)
        val exactly = { px: Int -> View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY) }
        view.measure(exactly(1000), exactly(800))
        view.layout(0, 0, 1000, 800)
        view.setBackgroundModel(SingleColorModel("#FFFFFF"))
        view.setAspectRatio(AspectRatio.ASPECT_INS_4_5)

        assertWhiteAroundPhoto(view.getResultData().bitmap!!)
    }

    // Passed with an app mapper that lists only this module's mapper.
    @Test
    fun fragmentDeliversChosenRatioOverWhite() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = ImageFitFragment.newInstance().apply { bitmap = photo }
        var result: ImageBackgroundResultData? = null
        fragment.resultListener = { result = it }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        settle()
        val root = fragment.requireView()

        click(root.findViewById(R.id.tabAspectRatio))
        val ratios = root.findViewById<RecyclerView>(R.id.aspectRatioRecyclerView)
        click((0 until ratios.childCount).map { ratios.getChildAt(it) }.first { (it as TextView).text == "4:5" })
        click(root.findViewById(R.id.tabBackground))
        click(root.findViewById<RecyclerView>(R.id.recyclerViewBackgrounds).getChildAt(1))
        click(root.findViewById(R.id.saveButton))

        assertWhiteAroundPhoto(result!!.bitmap!!)
    }

    private fun click(view: View) {
        view.performClick()
        settle()
    }

    // Lets the main looper run the layout frames the clicks ask for.
    private fun settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    private fun assertWhiteAroundPhoto(result: Bitmap) {
        assertEquals(4f / 5f, result.width.toFloat() / result.height, 0.01f)
        val x = result.width / 2
        assertEquals(Color.WHITE, result.getPixel(x, 5))
        assertEquals(Color.WHITE, result.getPixel(x, result.height - 5))
        assertEquals(Color.RED, result.getPixel(x, result.height / 2))
        assertEquals(Color.RED, result.getPixel(2, result.height / 2))
    }
}
