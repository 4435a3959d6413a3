/*
 * Exercises the new home page inside PhotoActivity: template tools, asset widgets, the carousel
 * and the gallery strip, plus two layout checks on hand-built RecyclerViews. Tests that need the
 * new page save HomePageType.NEW to the settings DataStore before building the activity, and
 * tearDown writes the default SettingsData back. Frames are paused for every test, so content
 * appears only as waitFor or the explicit loops move the main looper clock in 16 ms steps,
 * sleeping while data loads off the main thread. Views are found by walking the shown view tree
 * with texts, and taps go to the nearest ancestor with a click listener.
 */
package com.elvalia.homepagelib.template

import android.Manifest
import android.app.Application
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.screenWidth
import androidx.recyclerview.widget.RecyclerView
import com.elvalia.deeplinklib.model.DeepLinkResult
import com.elvalia.deeplinklib.model.segmentation.DeepLinkSegmentationType
import com.elvalia.gallerylib.ui.MediaStoreProvider
import com.elvalia.homepagelib.HomePageType
import com.elvalia.homepagelib.HomepageDimenIds
import com.elvalia.homepagelib.Ids
import com.elvalia.homepagelib.settings.SettingsData
import com.elvalia.homepagelib.settings.SettingsDataSource
import com.elvalia.homepagelib.template.internal.ui.widgets.items.tools.ToolsState
import com.elvalia.homepagelib.template.internal.ui.widgets.items.tools.adapter.ToolsAdapter
import com.elvalia.homepagelib.template.internal.ui.widgets.items.tools.adapter.ToolsAdapterMode
import com.elvalia.photoactivity.PhotoActivity
import com.elvalia.photoeditorlib.main.PhotoEditorActivity
import java.io.File
import mediaload.MediaSource
import mediaload.TextSource
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomePageTemplateFragmentTest {

    // The cards' before/after loops ask for frames forever: frames run only as the test moves the clock.
    @Before
    fun pauseFrames() = ShadowChoreographer.setPaused(true)

    // The settings DataStore outlives the test inside the sandbox: later tests start on the old page.
    @After
    fun tearDown() {
        val settings = SettingsDataSource.getOrCreate(RuntimeEnvironment.getApplication())
        // runBlocking waits for the write, so the next test's activity reads the defaults.
        runBlocking { settings.saveSettingsData(SettingsData()) }
    }

    @Test
    fun newHomePageShowsTemplateToolsAndRoutesATap() {
        // The settings switch picks the new home page.
        val settings = SettingsDataSource.getOrCreate(RuntimeEnvironment.getApplication())
        // Saved and awaited before the activity is built, so the page type read at startup is NEW.
        runBlocking { settings.saveSettingsData(SettingsData(selectedHomePageType = HomePageType.NEW)) }

        val activity = Robolectric.buildActivity(PhotoActivity::class.java, Intent()).setup().get()
        // The page type and the template are read off the main thread.
        repeat(150) {
            // Each round moves the clock 16 ms, about one frame. All 150 rounds always run: once
            // titles show, the loop stops sleeping but keeps moving the clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            if (toolTitles(activity).isEmpty()) Thread.sleep(20)
        }

        // The bundled homepage_template.json: six tools, edit first with its "new" badge.
        assertEquals(listOf("Edit", "Filter", "Collage"), toolTitles(activity).take(3))
        // itemCount comes from the adapter and counts every tool, whether laid out or not, while
        // toolTitles sees only attached children.
        assertEquals(6, activity.findViewById<RecyclerView>(Ids.recyclerViewTools).adapter!!.itemCount)
        assertEquals("Photo Editor", activity.findViewById<TextView>(Ids.textViewTitle).text.toString())

        // The click goes to the first child of the holder's root, the same view that toolItems
        // reads titles from.
        toolItems(activity).first { it.findViewById<TextView>(Ids.textViewToolsItem).text == "Collage" }
            .performClick()
        // One 16 ms step of the clock runs before deepLinkResult is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))

        assertEquals(DeepLinkResult.CollageDeepLinkData, activity.deepLinkResult)
    }

    @Test
    fun toolsTakeTheNewColumnWidthWhenTheirNumberChanges() {
        val activity = Robolectric.buildActivity(PhotoActivity::class.java, Intent()).setup().get()
        // A bare adapter on a hand-built horizontal list, outside any page, so only the column
        // sizing is under test.
        val adapter = ToolsAdapter()
        val list = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
            // Without animations only the shown holders stay children after a change.
            itemAnimator = null
            this.adapter = adapter
        }
        // Three icon tools with ids 1 to 3 and titles "Tool 1" to "Tool 3"; the other fields are
        // empty sources and stock colours.
        val tools = (1..3).map {
            ToolsState.ToolEntry.IconItem(it, "", null, true, MediaSource.UriSource(""), MediaSource.UriSource(""), android.R.color.white,
                android.R.color.black, TextSource.PlainText("Tool $it"), android.R.color.black, HomepageDimenIds.home_template_padding_horizontal)
        }
        // Submits the first count tools in Fixed mode with count as its first argument. It then
        // measures and lays out the list at screen width by 400 px and returns the width given to
        // each attached item's first child.
        fun widths(count: Int): List<Int> {
            adapter.submitItems(tools.take(count), ToolsAdapterMode.Fixed(count, 0))
            list.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, screenWidth, 400)
            return (0 until list.childCount).map { (list.getChildAt(it) as ViewGroup).getChildAt(0).layoutParams.width }
        }
        // Integer division: at a screenWidth of 1080, three tools get 360 each and two get 540
        // each.
        assertEquals(List(3) { screenWidth / 3 }, widths(3))
        // One tool goes: the two kept take half the width each.
        assertEquals(List(2) { screenWidth / 2 }, widths(2))
    }

    // A tall screen, so that every widget of the asset is laid out.
    @Config(qualifiers = "h2400dp")
    @Test
    fun widgetsOfTheAssetShowAndATileTapReachesItsRoute() {
        val activity = startNewHomePage()
        // Polls until exactly three feature-name texts are shown.
        waitFor { featureNames(activity).takeIf { it.size == 3 } }

        assertEquals(listOf("Poster", "Drip", "Spiral"), featureNames(activity).map { it.text.toString() })
        // textViewTitle is shared by several section headers, so the text filter picks the
        // gallery's own.
        assertEquals("Recent photos", texts(activity).first { it.id == Ids.textViewTitle && it.text == "Recent photos" }.text)
        // Only a non-empty adapter is required, since no photos are inserted in this test.
        assertTrue(activity.findViewById<RecyclerView>(Ids.recyclerViewGallery).adapter!!.itemCount > 0)

        // The name text itself need not have a listener, so clickable walks up to the ancestor
        // that handles the tap.
        clickable(featureNames(activity).first { it.text == "Poster" }).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))

        assertTrue(activity.deepLinkResult is DeepLinkResult.PosterDeepLinkData)
        // The Poster route also stores the poster request code on the activity.
        assertEquals(activity.posterRequestCode, activity.currentRequestCode)
    }

    @Config(qualifiers = "h2400dp")
    @Test
    fun rowsAndCardOfTheAssetShowAndACardTapReachesItsRoute() {
        val activity = startNewHomePage()
        // The horizontals row (sketch, magic, double exposure), the three square tiles and the single card.
        val names = waitFor { texts(activity).filter { it.id == Ids.textViewItemName }.takeIf { it.size == 3 } }
        assertEquals(listOf("Sketch", "Magic", "Double Exposure"), names.map { it.text.toString() })
        assertTrue(texts(activity).any { it.id == Ids.textViewTitle && it.text == "Try these" })
        assertTrue(texts(activity).any { it.id == Ids.textViewTitle && it.text == "Stickers" })
        // Each id is looked up once from the decor view, so only the first view carrying each id
        // is checked for being shown.
        val squares = activity.window.decorView.let { root -> listOf(Ids.itemContainer, Ids.container).map { root.findViewById<View>(it) } }
        assertTrue(squares.all { it != null && it.isShown })
        // firstOrNull takes the first shown subtitle in tree order, which must be the card's.
        val card = waitFor { texts(activity).firstOrNull { it.id == Ids.textViewSubtitle } }
        assertEquals("Blend two photos into one", card.text.toString())

        clickable(card).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))

        assertTrue(activity.deepLinkResult is DeepLinkResult.DoubleExposureDeepLinkData)
    }

    @Test
    fun carouselOfTheAssetShowsAndACardTapReachesItsRoute() {
        // No tall-screen qualifier here, so the carousel must show at the default height.
        val activity = startNewHomePage()
        // The asset's carousel: a static, a before/after and an animated spiral card, the static one first.
        val title = waitFor { texts(activity).firstOrNull { it.id == Ids.titleImageCarouselItem } }
        assertEquals("Spiral", title.text.toString())
        // The adapter holds all three cards, though only the first card's title is checked.
        assertEquals(3, activity.findViewById<RecyclerView>(Ids.recyclerViewCarousel).adapter!!.itemCount)

        // The first shown cta view is tapped directly, without walking up to a clickable parent.
        texts(activity).first { it.id == Ids.cta }.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))

        // The expected route carries the SPIRAL tab.
        assertEquals(DeepLinkResult.SegmentationDeepLinkData(tab = DeepLinkSegmentationType.SPIRAL), activity.deepLinkResult)
    }

    @Config(qualifiers = "h2400dp")
    @Test
    fun galleryStripListsMediaStorePhotosAndATapOpensThePhotoEditor() {
        val app = RuntimeEnvironment.getApplication()
        // Access and the provider are set up before the page is started, so the strip's first load
        // sees both rows.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
        insertPhoto(app, "old".toByteArray(), dateAdded = 100)
        insertPhoto(app, "new".toByteArray(), dateAdded = 200)

        val activity = startNewHomePage()
        // The device-gallery link first, then the two photos, newest first, then placeholders.
        val strip = waitFor {
            // 12 items are the device-gallery link, the two photos and nine placeholders.
            // childCount above 2 makes sure child 1 is attached.
            activity.findViewById<RecyclerView>(Ids.recyclerViewGallery)?.takeIf { it.adapter!!.itemCount == 12 && it.childCount > 2 }
        }
        // Child 1 is the first photo after the link, the date-200 row.
        strip.getChildAt(1).performClick()
        waitFor { activity.imageHolder!!.imagePath.takeIf { it.isNotEmpty() } }

        assertArrayEquals("new".toByteArray(), File(activity.imageHolder!!.imagePath).readBytes())
        // The tap ends in an intent for PhotoEditorActivity, read from the shadow's queue of
        // started activities.
        assertEquals(PhotoEditorActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    /**
     * Saves NEW and builds a fully set-up activity; callers must still wait for the content.
     */
    private fun startNewHomePage(): PhotoActivity {
        val settings = SettingsDataSource.getOrCreate(RuntimeEnvironment.getApplication())
        runBlocking { settings.saveSettingsData(SettingsData(selectedHomePageType = HomePageType.NEW)) }
        return Robolectric.buildActivity(PhotoActivity::class.java, Intent()).setup().get()
    }

    private fun insertPhoto(app: Application, bytes: ByteArray, dateAdded: Long) {
        val uri = app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.MediaColumns.BUCKET_ID, "1")
            put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, "Camera")
            put(MediaStore.MediaColumns.DATE_ADDED, dateAdded)
        })!!
        File(app.cacheDir, "media_${ContentUris.parseId(uri)}").writeBytes(bytes)
    }

    /**
     * Walks the view tree level by level from the decor view, and generateSequence stops at the
     * first level with no children. Only shown TextViews are kept, in level order.
     */
    private fun texts(activity: PhotoActivity): List<TextView> =
        generateSequence(listOf(activity.window.decorView)) { views ->
            views.flatMap { view -> (view as? ViewGroup)?.let { group -> (0 until group.childCount).map(group::getChildAt) }.orEmpty() }
                .takeIf { it.isNotEmpty() }
        }.flatten().filterIsInstance<TextView>().filter { it.isShown }.toList()

    private fun featureNames(activity: PhotoActivity) = texts(activity).filter { it.id == Ids.textViewFeatureName }

    /**
     * Walks from the view up through its parents. first() throws NoSuchElementException if neither
     * the view nor any ancestor has a click listener.
     */
    private fun clickable(view: View): View = generateSequence(view) { it.parent as? View }.first { it.hasOnClickListeners() }

    // The template and the photos are read off the main thread.
    private fun <T> waitFor(find: () -> T?): T {
        // 300 rounds, each 16 ms of clock plus a 20 ms sleep, before AssertionError.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            find()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("Timed out")
    }

    // Ten photos in three columns: the fourth, partly filled row keeps a non-negative bottom gap.
    @Test
    fun gallerySpacingKeepsTheLastPartialRowInsideTheGrid() {
        val context = RuntimeEnvironment.getApplication()
        val list = RecyclerView(context)
        list.layoutManager = androidx.recyclerview.widget.GridLayoutManager(context, 3)
        // The spacing is 12 px; the boolean argument is passed as false.
        list.addItemDecoration(app.gallery3.GridSpacingItemDecoration(12, false))
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = 10
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = Unit
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(View(context).apply { layoutParams = RecyclerView.LayoutParams(90, 50) }) {}
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 300, 1000)
        // Position 9 is the tenth item, alone in column 0 of the fourth row (9 / 3 = 3, 9 % 3 =
        // 0).
        val last = list.findViewHolderForAdapterPosition(9)!!.itemView
        assertEquals(0, list.layoutManager!!.getBottomDecorationHeight(last))
        assertEquals(9, list.layoutManager!!.getTopDecorationHeight(last))
    }

    private fun toolItems(activity: PhotoActivity): List<View> {
        // Returns an empty list while the tools list is not yet in the hierarchy, so polling
        // callers see no titles rather than a crash.
        val tools = activity.findViewById<RecyclerView>(Ids.recyclerViewTools) ?: return emptyList()
        // Each child is a holder root, and the tool view is its first child.
        return (0 until tools.childCount).map { (tools.getChildAt(it) as ViewGroup).getChildAt(0) }
    }

    private fun toolTitles(activity: PhotoActivity) =
        toolItems(activity).map { it.findViewById<TextView>(Ids.textViewToolsItem).text.toString() }
}
