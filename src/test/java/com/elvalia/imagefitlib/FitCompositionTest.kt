package com.elvalia.imagefitlib

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import org.robolectric.RuntimeEnvironment
import com.elvalia.aspectratiorecyclerviewlib.aspectratio.model.AspectRatio
import com.elvalia.imagefitlib.backgroundview.BackgroundView
import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.singlecolor.SingleColorModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The fit tool's composition: a 2:1 photo fitted into 4:5 over white comes back as a 4:5 bitmap
 * with the photo across the middle and white above and below it.
 */
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class FitCompositionTest {

    @Test
    fun whiteBackgroundAroundPhotoInChosenRatio() {
        val photo = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)
        Canvas(photo).drawColor(Color.RED)
        val view = BackgroundView(RuntimeEnvironment.getApplication())
        view.setBitmap(photo)
        view.measure(
            View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY)
        )
        view.layout(0, 0, 1000, 800)

        view.setBackgroundModel(SingleColorModel("#FFFFFF"))
        view.setAspectRatio(AspectRatio.ASPECT_INS_4_5)
        val result = view.getResultData().bitmap!!

        assertEquals(4f / 5f, result.width.toFloat() / result.height, 0.01f)
        val x = result.width / 2
        assertEquals(Color.WHITE, result.getPixel(x, 5))
        assertEquals(Color.WHITE, result.getPixel(x, result.height - 5))
        assertEquals(Color.RED, result.getPixel(x, result.height / 2))
        assertEquals(Color.RED, result.getPixel(2, result.height / 2))
    }
}
