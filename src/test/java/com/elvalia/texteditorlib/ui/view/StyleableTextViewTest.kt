package com.elvalia.texteditorlib.ui.view

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.RectF
import android.graphics.Typeface
import org.robolectric.RuntimeEnvironment
import com.elvalia.fontslib.model.FontItem
import com.elvalia.texteditorlib.sticker.shader.ShaderData
import com.elvalia.texteditorlib.ui.data.model.TextStyleData
import com.elvalia.texteditorlib.ui.data.model.color.TextStyleColorData
import com.elvalia.texteditorlib.ui.data.model.color.TextStyleColorFontData
import com.elvalia.texteditorlib.ui.data.model.font.TextStyleFontData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class StyleableTextViewTest {

    private fun Bitmap.countRed(rect: RectF? = null): Int {
        var count = 0
        for (y in 0 until height) for (x in 0 until width) {
            if (rect != null && !rect.contains(x.toFloat(), y.toFloat())) continue
            val pixel = getPixel(x, y)
            if (Color.red(pixel) > 200 && Color.green(pixel) < 80 && Color.blue(pixel) < 80) count++
        }
        return count
    }

    @Test
    fun textWithFontAndColourIsDrawnIntoTheResult() {
        val photo = Bitmap.createBitmap(1080, 1080, Bitmap.Config.ARGB_8888)
        photo.eraseColor(Color.WHITE)
        val view = StyleableTextView(RuntimeEnvironment.getApplication())
        view.setImageBitmap(photo)
        view.layout(0, 0, 540, 540)

        val font = FontItem("serif_bold", "asset://fonts/serif_bold.ttf").apply {
            typeFace = Typeface.create(Typeface.SERIF, Typeface.BOLD)
        }
        val style = TextStyleData(
            text = "Hello",
            fontData = TextStyleFontData(fontItem = font),
            colorData = TextStyleColorData(
                fontColorData = TextStyleColorFontData(shaderData = ShaderData.Color(listOf("#ff0000", "#ff0000")))
            )
        )
        view.updateTextStyle(7, style, null, true)
        assertEquals(7, view.activeTextId)

        val result = view.getResultBitmap()!!
        val state = view.getTextStateData(7)!!
        val textRect = RectF().also { state.transformMatrix.mapRect(it, state.bounds) }

        // Red text pixels lie inside the text's place on the photo; the photo itself is untouched.
        assertTrue(result.countRed(textRect) > 100)
        assertEquals(result.countRed(), result.countRed(textRect))
        assertEquals(0, photo.countRed())
        assertEquals(photo.width, result.width)
    }
}
