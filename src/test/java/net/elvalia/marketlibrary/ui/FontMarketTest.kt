/*
 * Tests the font market opened from the text editor against a local content server.
 * openMarketFromTextEditor fetches the font catalogue, then opens the photo editor on the text
 * tool through a text deep link and a picked photo. It waits for the linked text to get its loaded
 * font, taps the market button and returns the text fragment with the market fragment. One test
 * downloads a free pack and applies its font to the active text; the other checks that a rewarded
 * pack stays locked when no ad is available. packRow and waitFor poll the UI and idle the main
 * looper between reads.
 */
package net.elvalia.marketlibrary.ui

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.core.AppVersionProvider
import app.fonts.market.FontsMarketFragment
import com.elvalia.deeplinklib.model.DeepLinkResult
import com.elvalia.photoactivity.PhotoActivity
import com.elvalia.photoeditorlib.main.PhotoEditorActivity
import com.elvalia.texteditorlib.ui.fragment.FontListViewModel
import com.elvalia.texteditorlib.ui.fragment.TextEditorFragment
import font.repository.FontsManager
import localserver.LocalContentServer
import net.elvalia.marketlibrary.R
import net.elvalia.marketlibrary.ui.detail.fonts.FontMarketDetailFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FontMarketTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Each test starts this server inside openMarketFromTextEditor, and tearDown stops it.
     */
    private val server = LocalContentServer()

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun aFreePackDownloadsFromTheServerAndItsFontIsUsedInTheTextEditor() {
        val (text, main) = openMarketFromTextEditor()
        // The action button of a free pack's row starts its download.
        packRow(main, "oblique_pack").findViewById<View>(R.id.actionButton).performClick()
        // Downloaded and saved: the editor's font list loads it, and the pack's button reads USE.
        waitFor { ViewModelProvider(text)[FontListViewModel::class.java].findItemById("dejavu_sans_mono_oblique")?.fontData?.fontItem?.typeFace }
        // The row is looked up again on each poll, because its button text only turns into USE
        // once the pack is installed.
        val use = waitFor { packRow(main, "oblique_pack").findViewById<TextView>(R.id.actionButton).takeIf { it.text.toString() == "USE" } }
        use.performClick()

        // The market closes and the active text takes the pack's font, loaded.
        val font = waitFor { text.collectTextItemConfigs().single().styleData.fontData.fontItem?.takeIf { it.fontId == "dejavu_sans_mono_oblique" } }
        assertNotNull(font.typeFace)
        // The market fragment no longer being added shows that the market closed after USE.
        waitFor { main.isAdded.not().takeIf { it } }
    }

    @Test
    fun aRewardedPackStaysLockedWithoutProOrReward() {
        val (text, main) = openMarketFromTextEditor()
        // A tap on the row container, rather than its action button, opens the pack's detail
        // screen inside the market.
        packRow(main, "mono_pack").findViewById<View>(R.id.itemContainer).performClick()
        val detail = waitFor { main.childFragmentManager.fragments.filterIsInstance<FontMarketDetailFragment>().singleOrNull()?.takeIf { it.isResumed } }
        // No rewarded ad is available, so nothing is unlocked or downloaded.
        repeat(2) { detail.requireView().findViewById<View>(R.id.downloadButton).performClick() }
        // Twenty idle rounds with 20 ms sleeps give any asynchronous unlock or download time to
        // happen before the test asserts that none did.
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        assertEquals(View.VISIBLE, detail.requireView().findViewById<View>(R.id.lockIcon).visibility)
        assertEquals("Unlock for free", detail.requireView().findViewById<TextView>(R.id.downloadButton).text.toString())
        // The pack's font is missing from the editor's list, so nothing was downloaded, and the
        // active text keeps the linked dejavu_serif.
        assertNull(ViewModelProvider(text)[FontListViewModel::class.java].findItemById("dejavu_sans_mono"))
        assertEquals("dejavu_serif", text.collectTextItemConfigs().single().styleData.fontData.fontItem!!.fontId)
    }

    private fun openMarketFromTextEditor(): Pair<TextEditorFragment, MainMarketFragment> {
        AppVersionProvider.baseUrl = server.start()
        // The font catalogue is fetched once first, as an earlier session would have cached it.
        FontsManager.getInstance(app).getFonts().filter { !it.isLoading }.blockingFirst()
        val photo = File(app.cacheDir, "photo.png").apply {
            // A 400x400 white PNG in the cache directory is the photo handed to the image holder.
            outputStream().use { Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // The home page's text link and a photo open the editor on the text tool.
        val home = Robolectric.buildActivity(PhotoActivity::class.java).setup().get()
        home.handleDeepLink(DeepLinkResult.TextDeepLinkData("HELLO", fontId = "dejavu_serif"))
        home.imageHolder!!.handleUri(Uri.fromFile(photo))
        // The editor activity is built from the intent that PhotoActivity started, read from its
        // shadow.
        val activity = Robolectric.buildActivity(PhotoEditorActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        // The text fragment sits in a child fragment manager, so the fragments are flattened one
        // level; it must be resumed before its views are used.
        val text = waitFor { activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<TextEditorFragment>().singleOrNull()?.takeIf { it.isResumed } }
        waitFor { text.collectTextItemConfigs().singleOrNull()?.takeIf { it.styleData.fontData.fontItem?.typeFace != null } }
        // The font panel's market button opens the market over the editor.
        text.requireView().findViewById<View>(com.elvalia.texteditorlib.R.id.buttonMarket).performClick()
        // The market is looked up in the text fragment's parent fragment manager, and it must be
        // resumed before it is returned.
        val main = waitFor { text.parentFragmentManager.fragments.filterIsInstance<MainMarketFragment>().singleOrNull()?.takeIf { it.isResumed } }
        return text to main
    }

    /**
     * Goes two child managers down, from MainMarketFragment through MarketFragment to
     * FontsMarketFragment, and returns the attached list row whose nameText equals packId. A null
     * at any level, or a row that is not attached, makes waitFor try again.
     */
    private fun packRow(main: MainMarketFragment, packId: String): View = waitFor {
        val fonts = main.childFragmentManager.fragments.filterIsInstance<MarketFragment>().singleOrNull()
            ?.childFragmentManager?.fragments?.filterIsInstance<FontsMarketFragment>()?.singleOrNull()
        val list = fonts?.view?.findViewById<RecyclerView>(R.id.recyclerView)
        (0 until (list?.childCount ?: 0)).map { list!!.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.nameText).text.toString() == packId }
    }

    /**
     * Makes up to 500 tries with 20 ms sleeps, idling the main looper before each read and
     * returning the first non-null value.
     */
    private fun <T> waitFor(value: () -> T?): T {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }
}
