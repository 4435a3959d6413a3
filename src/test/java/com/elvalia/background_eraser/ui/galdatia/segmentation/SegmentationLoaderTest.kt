/*
 * Runs SegmentationLoader on a 60x80 figure drawn in code and checks the resulting mask.
 * startSegmentation is completed inside runBlocking, after which state must hold Success with an
 * alpha mask that covers the figure. The mask file named by that state must decode back to the
 * same alpha values.
 */
package com.elvalia.background_eraser.ui.galdatia.segmentation

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class SegmentationLoaderTest {

    @Test
    fun figureIsSeparatedFromPlainBackground() {
        // A head and a body on a light grey ground, a ground-coloured button on the body and a
        // small speck away from the figure.
        val image = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(image)
        canvas.drawColor(Color.rgb(230, 230, 225))
        val paint = Paint()
        paint.color = Color.rgb(200, 150, 120)
        // The head is centred at (30,18) with radius 11, and the body spans x 18..41, y 28..69.
        canvas.drawCircle(30f, 18f, 11f, paint)
        paint.color = Color.rgb(40, 60, 140)
        canvas.drawRect(18f, 28f, 42f, 70f, paint)
        paint.color = Color.rgb(230, 230, 225)
        canvas.drawRect(28f, 45f, 32f, 49f, paint)
        paint.color = Color.BLACK
        // The 2x2 speck at (2,2)..(3,3) is away from the figure and must be left out at (3,3).
        canvas.drawRect(2f, 2f, 4f, 4f, paint)

        val loader = SegmentationLoader(RuntimeEnvironment.getApplication())
        runBlocking { loader.startSegmentation(image, "figure") }

        // If segmentation ended in any state other than Success, this cast throws.
        val success = loader.state.value as SegmentationState.Success
        val mask = success.segmentedBitmap!!
        fun inside(x: Int, y: Int) = Color.alpha(mask.getPixel(x, y)) == 255
        assertTrue(inside(30, 18))
        assertTrue(inside(20, 65))
        assertTrue(inside(30, 47))
        assertTrue(!inside(50, 40))
        assertTrue(!inside(3, 3))
        // (30,76) lies below the body's last row, 69.
        assertTrue(!inside(30, 76))

        // The saved mask reads back the same.
        val cached = loader.loadMaskBitmap(success.maskFilePath)!!
        // Every third pixel is sampled: x 0..57 and y 0..78, a 20x27 grid.
        for (y in 0 until 80 step 3) {
            for (x in 0 until 60 step 3) {
                assertEquals(Color.alpha(mask.getPixel(x, y)), Color.alpha(cached.getPixel(x, y)))
            }
        }
    }
}
