/*
 * Drives the photo editor's sticker tool under Robolectric against a local content server. It
 * opens the editor from a sticker deep link with a generated PNG, then opens the market from the
 * keyboard. It checks that the Stars pack stays locked, and that Hearts downloads into the
 * database and comes back as a new, selected keyboard tab. waitFor idles the main looper and
 * retries a reader until it yields non-null, while detail and packRow dig through the market's
 * nested fragments. The server is started first and its address stored in
 * AppVersionProvider.baseUrl before any screen is built.
 */
package app.stickers

import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.AppVersionProvider
import com.elvalia.deeplinklib.model.DeepLinkResult
import com.elvalia.imagestickerlib.ImageStickerFragment
import com.elvalia.photoactivity.PhotoActivity
import com.elvalia.photoeditorlib.main.PhotoEditorActivity
import com.elvalia.stickerlibdata.data.db.DBServiceLocator
import com.google.android.material.tabs.TabLayout
import java.io.File
import localserver.LocalContentServer
import net.elvalia.marketlibrary.R
import net.elvalia.marketlibrary.ui.*
import net.elvalia.marketlibrary.ui.detail.sticker.StickerMarketDetailFragment
import org.junit.*
import org.junit.Assert.assertEquals
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// The sticker tool's keyboard and the market's packs from sticker_market.json (Hearts free, Stars rewarded).
@RunWith(RobolectricTestRunner::class)
class StickerMarketTest {

    /**
     * The Robolectric application supplies the cache directory for the photo and the context for
     * the sticker database.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * One server per test instance; stopServer shuts it after the test, whether or not its
     * assertions passed.
     */
    private val server = LocalContentServer()
    @After fun stopServer() = server.stop()

    @Test
    fun aFreePackDownloadsAndIsHandedBackToTheKeyboardWhileARewardedOneStaysLocked() {
        // start returns the base address that the app's network code is pointed at.
        AppVersionProvider.baseUrl = server.start()
        // A blank 300x300 ARGB bitmap is written as PNG into the cache, giving the editor a real
        // file to open.
        val file = File(app.cacheDir, "photo.png").apply { outputStream().use { Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }
        // handleDeepLink and handleUri make PhotoActivity start the editor; that started intent is
        // read at the next step through nextStartedActivity. The !! throws if imageHolder is null.
        val home = Robolectric.buildActivity(PhotoActivity::class.java).setup().get()
            .apply { handleDeepLink(DeepLinkResult.StickerDeepLinkData); imageHolder!!.handleUri(Uri.fromFile(file)) }
        val activity = Robolectric.buildActivity(PhotoEditorActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        // singleOrNull yields null while there are zero or several sticker fragments, so waiting
        // goes on until exactly one has a view.
        val tool = waitFor { activity.supportFragmentManager.fragments.filterIsInstance<ImageStickerFragment>().singleOrNull()?.view }
        // Before the market is used the keyboard has one tab; the end of the test expects two.
        val tabs = waitFor { tool.findViewById<TabLayout>(R.id.tabLayout)?.takeIf { it.tabCount == 1 } }
        // The keyboard's market button opens the market's sticker tab over the tool.
        tool.findViewById<View>(R.id.market).performClick()
        // The as? cast yields null until the market fragment sits in its container, which keeps
        // waitFor polling.
        val main = waitFor { activity.supportFragmentManager.findFragmentById(R.id.containerStickerMarket) as? MainMarketFragment }

        // The rewarded pack: no ad is ever available, so it stays locked (and 103 is never stored, below).
        packRow(main, "Stars").findViewById<View>(R.id.pinIcon).performClick()
        // Opening the detail and pressing its action button on the rewarded pack must leave the
        // lock icon showing.
        val locked = waitFor { detail(main)?.view }.apply { findViewById<View>(R.id.actionButton).performClick() }
        assertEquals(View.VISIBLE, locked.findViewById<View>(R.id.lockIcon).visibility)
        locked.findViewById<View>(R.id.closeButton).performClick()
        // true.takeIf turns the condition into a value that is non-null only once the detail
        // fragment is gone, which is what waitFor needs.
        waitFor { true.takeIf { detail(main) == null } }

        // The free pack's collection downloads into Room; "Use" closes the market on the pack's keyboard tab.
        packRow(main, "Hearts").findViewById<View>(R.id.pinIcon).performClick()
        // The first press starts the download; the button text turning to "Use" marks its end.
        val use = waitFor { detail(main)?.view?.findViewById<TextView>(R.id.actionButton) }.apply { performClick() }
        waitFor { use.takeIf { it.text.toString() == "Use" } }
        // blockingFirst takes the first emission of downloaded collection ids; exactly [102] means
        // only the free pack was stored.
        assertEquals(listOf(102), DBServiceLocator.getDatabase(app).stickerCollectionDao.getDownloadedStickerCollectionIds().blockingFirst())
        use.performClick()
        // The second press of "Use" must empty the market container and leave the keyboard with
        // two tabs, the new one (index 1) selected.
        waitFor { true.takeIf { activity.supportFragmentManager.findFragmentById(R.id.containerStickerMarket) == null } }
        waitFor { tabs.takeIf { it.tabCount == 2 && it.selectedTabPosition == 1 } }
    }

    /**
     * Returns null when no detail fragment is open, and also when more than one is.
     */
    private fun detail(main: MainMarketFragment) = main.childFragmentManager.fragments.filterIsInstance<StickerMarketDetailFragment>().singleOrNull()

    /**
     * Finds a pack row by its name text among the RecyclerView children that are currently laid
     * out, so only rows on screen can match. Any missing link in the chain MainMarketFragment,
     * MarketFragment, StickerMarketFragment, list gives null and a child count of 0, and the wait
     * continues.
     */
    private fun packRow(main: MainMarketFragment, name: String): View = waitFor {
        val list = main.childFragmentManager.fragments.filterIsInstance<MarketFragment>().singleOrNull()?.childFragmentManager?.fragments
            ?.filterIsInstance<StickerMarketFragment>()?.singleOrNull()?.view?.findViewById<RecyclerView>(R.id.recyclerView)
        (0 until (list?.childCount ?: 0)).map { list!!.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.nameText).text.toString() == name }
    }

    /**
     * Runs up to 500 rounds of idling the main looper, reading and sleeping 20 ms, about 10 s of
     * sleep in all. Because repeat is inline, return it leaves waitFor with the first non-null
     * value. If no round yields one, it throws AssertionError.
     */
    private fun <T> waitFor(value: () -> T?): T {
        repeat(500) { shadowOf(Looper.getMainLooper()).idle(); value()?.let { return it }; Thread.sleep(20) }
        throw AssertionError("timed out")
    }
}
