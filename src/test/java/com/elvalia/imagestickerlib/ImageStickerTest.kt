/*
 * Covers the editor's sticker tool, opened from the home page's sticker deep link, with the
 * content host on a local server. The sticker keyboard must list the served category, a tap must
 * download the collection, and tapping its first sticker must add one sticker view. Save must then
 * return the 300 by 300 green photo with red at its centre. Each step is reached by polling the
 * fragment and view tree while idling the main looper, because loading, downloading and rendering
 * finish asynchronously. clickAndIdle follows every tap with a short idle so its effects run
 * before the next lookup.
 */
package com.elvalia.imagestickerlib

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.AppVersionProvider
import app.sticker.keyboard.StickerKeyboardFragment
import app.talvatec.StickerCollectionFragment
import com.elvalia.deeplinklib.model.DeepLinkResult
import com.elvalia.photoactivity.PhotoActivity
import com.elvalia.photoeditorlib.main.PhotoEditorActivity
import com.elvalia.photoeditorlib.main.PhotoEditorFragment
import com.elvalia.sticker.StickerFrameLayout
import com.google.android.material.tabs.TabLayout
import java.io.File
import localserver.LocalContentServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

// The editor's sticker tool: the keyboard fills from the local server's catalogue
// (stubs/content/stickerkeyboard/v2: category "Animals", collection 101 of a red and a blue sticker).
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class ImageStickerTest {

    private val server = LocalContentServer()

    @After
    fun stopServer() = server.stop()

    @Test
    fun keyboardLoadsTheCatalogueAndATappedStickerIsDrawnIntoThePhoto() {
        // The base URL is set before any activity starts, so the keyboard's catalogue requests go
        // to the local server.
        AppVersionProvider.baseUrl = server.start()
        // The photo is pure green everywhere, so any other colour in the result came from the
        // sticker.
        val photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) }
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "photo.png").apply {
            outputStream().use { photo.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val home = Robolectric.buildActivity(PhotoActivity::class.java).setup().get()
        home.handleDeepLink(DeepLinkResult.StickerDeepLinkData)
        home.imageHolder!!.handleUri(Uri.fromFile(file))
        // Only the editor's fragment manager is kept, because both the tool and the editor
        // fragment are looked up in it.
        val fragments = Robolectric.buildActivity(PhotoEditorActivity::class.java, shadowOf(home).nextStartedActivity)
            .setup().get().supportFragmentManager
        var tool: ImageStickerFragment? = null
        // Captures the tool once its view exists, since its child fragments and views are read
        // next.
        idleUntil { fragments.fragments.filterIsInstance<ImageStickerFragment>().singleOrNull()?.also { tool = it }?.view != null }

        // The keyboard opens with the tool; its one tab is the served category, whose page shows
        // the collection stored in Room as a card to download.
        val keyboard = tool!!.childFragmentManager.findFragmentById(R.id.stickerKeyboardContainer) as StickerKeyboardFragment
        val tabs = keyboard.requireView().findViewById<TabLayout>(R.id.tabLayout)
        idleUntil { tabs.tabCount == 1 }
        // idleUntil returns on timeout without failing, so this assert is what reports a tab count
        // that never reached 1.
        assertEquals(1, tabs.tabCount)
        var page: RecyclerView? = null
        idleUntil {
            page = keyboard.childFragmentManager.fragments.filterIsInstance<StickerCollectionFragment>().firstOrNull()
                ?.view?.findViewById(R.id.recyclerView)
            page?.findViewById<TextView>(R.id.textViewCollectionName)?.text == "Animals"
        }
        // The page's first child is the collection card, and clicking it starts the download.
        clickAndIdle(page!!.getChildAt(0))

        // The download turns the card into the collection's stickers; the first (red) is tapped.
        idleUntil { page!!.findViewById<View>(R.id.imageViewSticker) != null }
        // findViewById returns the first matching view in the page.
        clickAndIdle(page!!.findViewById(R.id.imageViewSticker))
        val layer = tool!!.requireView().findViewById<StickerFrameLayout>(R.id.sticker_view_container)
        idleUntil { layer.getStickerViews().isNotEmpty() }
        // Exactly one sticker view means the tap added a single sticker.
        assertEquals(1, layer.getStickerViews().size)

        // Apply returns the photo with the sticker drawn in its middle.
        clickAndIdle(tool!!.requireView().findViewById(R.id.saveButton))
        val editor = fragments.fragments.filterIsInstance<PhotoEditorFragment>().single()
        // Waits until the editor's bitmap is red at its centre, (150, 150), after save.
        idleUntil { editor.getCurrentBitmap()?.getPixel(150, 150) == Color.RED }
        val result = editor.getCurrentBitmap()!!
        assertEquals(300, result.width)
        assertEquals(Color.RED, result.getPixel(150, 150))
        // The corner (5, 5) staying green shows the sticker covers only part of the picture and
        // the photo underneath was kept.
        assertEquals(Color.GREEN, result.getPixel(5, 5))
    }

    private fun clickAndIdle(view: View) {
        view.performClick()
        // A done condition of false makes this a plain 300 ms of idling.
        idleUntil(timeoutMs = 300) { false }
    }

    /**
     * Loops until done returns true or the deadline passes, sleeping 20 ms and idling the main
     * looper each round. It returns either way, leaving any failure to the assert that follows.
     */
    private fun idleUntil(timeoutMs: Long = 30_000, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
