package com.elvalia.texteditorlib.ui.fragment

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.core.AppVersionProvider
import com.elvalia.deeplinklib.model.DeepLinkResult
import com.elvalia.photoactivity.PhotoActivity
import com.elvalia.photoeditorlib.main.PhotoEditorActivity
import com.elvalia.photoeditorlib.main.PhotoEditorFragment
import com.elvalia.texteditorlib.R
import com.elvalia.texteditorlib.ui.view.StyleableTextView
import font.repository.FontsManager
import localserver.LocalContentServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import preset.PresetItemViewState
import java.io.File

// A phone's screen (1080x1920): on Robolectric's default 320x470 one the text view is 320x193 and
// a new text's first placement (500 view pixels down, then scaled 3x) lies far below the photo,
// outside the returned bitmap.
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class TextEditorTest {

    private val app = RuntimeEnvironment.getApplication()
    private val server = LocalContentServer()

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun textWithAFontAndColourGoesBackToTheEditor() {
        val (editor, text) = openTextEditor(DeepLinkResult.TextDeepLinkData("HELLO", fontId = "dejavu_serif", colorId = "#ff0000"))

        // The linked text carries the chosen font, loaded, and colour.
        val item = text.collectTextItemConfigs().single().styleData
        assertEquals("dejavu_serif", item.fontData.fontItem!!.fontId)
        assertEquals("#ff0000", item.colorData.fontColorData.shaderData!!.colorHex)
        assertEquals(0, editor.getCurrentBitmap()!!.redPixels())

        // Done hands the photo with the red text drawn in to the editor, which closes the text tool.
        text.tap(R.id.doneButton)
        waitFor { text.isAdded.not().takeIf { it } }
        assertTrue(editor.getCurrentBitmap()!!.redPixels() > 1000)
    }

    private fun Bitmap.redPixels() = IntArray(width * height).also { getPixels(it, 0, width, 0, 0, width, height) }
        .count { Color.red(it) > 200 && Color.green(it) < 60 && Color.blue(it) < 60 }

    @Test
    fun aProPresetIsRefusedWithoutProOrReward() {
        val (editor, text) = openTextEditor(DeepLinkResult.TextDeepLinkData("HELLO", fontId = "dejavu_serif"))
        val original = editor.getCurrentBitmap()!!
        val proIndex = waitFor {
            ViewModelProvider(text)[FontPresetViewModel::class.java].getPresetsLiveData().value?.indexOfFirst { it is PresetItemViewState.FontItem && it.styleData.presetId == "preset_mono_pro" && it.styleData.fontData.fontItem != null }?.takeIf { it > 0 }
        }
        val presetList = text.requireView().findViewById<RecyclerView>(R.id.presetList).apply { scrollToPosition(proIndex) }
        waitFor { presetList.findViewHolderForAdapterPosition(proIndex) }.itemView.performClick()

        // Done and the rewarded-ad button (no ad is available) leave the editor open and the photo unchanged.
        text.tap(R.id.doneButton)
        text.tap(R.id.backButton)
        text.tap(R.id.doneButton)
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        assertTrue(text.isAdded)
        assertTrue(editor.getCurrentBitmap()!!.sameAs(original))
        assertEquals("PRO", text.requireView().findViewById<TextView>(R.id.doneButton).text.toString())
    }

    @Test
    fun aNewTextTakesTheSelectedFontNotTheFirst() {
        val (_, text) = openTextEditor(DeepLinkResult.TextDeepLinkData("HELLO", fontId = "dejavu_serif"))
        val fonts = ViewModelProvider(text)[FontListViewModel::class.java]
        val second = fonts.getCurrentItems()[1]
        fonts.selectItem(second)

        text.addTextItem("WORLD")

        val added = text.collectTextItemConfigs().single { it.styleData.text == "WORLD" }.styleData
        assertEquals(second.fontData.fontItem!!.fontId, added.fontData.fontItem?.fontId)

        // Removing an id that no text has leaves the selected text in place.
        val texts = text.requireView().findViewById<StyleableTextView>(R.id.styleableTextView)
        assertFalse(texts.hasNoActiveText())
        texts.removeText(-1)
        assertTrue(text.collectTextItemConfigs().all { it.stateData != null })
    }

    private fun openTextEditor(link: DeepLinkResult.TextDeepLinkData): Pair<PhotoEditorFragment, TextEditorFragment> {
        AppVersionProvider.baseUrl = server.start()
        // The font catalogue is fetched once first, as an earlier session would have cached it.
        FontsManager.getInstance(app).getFonts().filter { !it.isLoading }.blockingFirst()
        val photo = File(app.cacheDir, "photo.png").apply {
            outputStream().use { Bitmap.createBitmap(1080, 1080, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // The home page's text link, then the picked photo, open the editor on the text tool.
        val home = Robolectric.buildActivity(PhotoActivity::class.java).setup().get()
        home.handleDeepLink(link)
        home.imageHolder!!.handleUri(Uri.fromFile(photo))
        val activity = Robolectric.buildActivity(PhotoEditorActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val container = waitFor { activity.supportFragmentManager.fragments.filterIsInstance<TextEditorContainerFragment>().singleOrNull() }
        val text = waitFor { container.childFragmentManager.fragments.filterIsInstance<TextEditorFragment>().singleOrNull()?.takeIf { it.isResumed } }
        // The linked text is added once its font has loaded.
        waitFor { text.collectTextItemConfigs().singleOrNull()?.takeIf { it.styleData.fontData.fontItem?.typeFace != null } }
        return activity.supportFragmentManager.fragments.filterIsInstance<PhotoEditorFragment>().single() to text
    }

    private fun TextEditorFragment.tap(id: Int) = requireView().findViewById<View>(id).performClick()

    private fun <T> waitFor(value: () -> T?): T {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }
}
