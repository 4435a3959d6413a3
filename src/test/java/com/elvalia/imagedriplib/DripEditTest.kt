/*
 * Opens the photo editor on the drip tool through PhotoActivity's drip deep link and a generated
 * photo. AppVersionProvider.baseUrl points at a LocalContentServer that openDrip starts and
 * tearDown stops. The tests reach DripViewModel and DripMainViewModel through ViewModelProvider on
 * the drip fragment and pick drips by id. They then check what apply does to the editor's bitmap
 * and which panel lists are on screen. Native graphics mode gives real pixels for sameAs and the
 * composed output. waitFor idles the main looper with 20 ms sleeps until a value appears, and idle
 * runs a fixed number of such rounds.
 */
package com.elvalia.imagedriplib

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.core.AppVersionProvider
import app.segmentation2.SegmentationResult
import com.elvalia.deeplinklib.model.DeepLinkResult
import com.elvalia.imagedriplib.util.view.SelectableTabLayout
import com.elvalia.imagedriplib.view.drip.DripViewModel
import com.elvalia.imagedriplib.view.main.DripControllerView
import com.elvalia.photoactivity.PhotoActivity
import com.elvalia.photoeditorlib.main.PhotoEditorActivity
import com.elvalia.photoeditorlib.main.PhotoEditorFragment
import com.elvalia.rewardedandplusuilib.ui.RewardedAndPlusView
import localserver.LocalContentServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class DripEditTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Each test starts it through openDrip, and tearDown stops it.
     */
    private val server = LocalContentServer()

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun aProDripIsRefusedWithoutProOrReward() {
        val (editor, host, drip) = openDrip()
        // The bitmap before any drip, compared against after apply.
        val original = editor.getCurrentBitmap()!!
        val viewModel = ViewModelProvider(drip)[DripViewModel::class.java]
        // The remote pro drip is picked by a tap on it in the drip list.
        val list = waitFor { viewModel.getViewStateLiveData().value?.viewStateListDrip?.takeIf { items -> items.any { it.dripDataModel.drip.dripId == "drip_2" } } }
        val proIndex = list.indexOfFirst { it.dripDataModel.drip.dripId == "drip_2" }
        val drips = drip.requireView().findViewById<RecyclerView>(R.id.dripdRecyclerView)
        // A holder at that index exists only once the list has laid it out.
        waitFor { drips.findViewHolderForAdapterPosition(proIndex) }.itemView.performClick()
        // takeIf { it } turns false into null, so polling goes on until the selection counts as
        // premium.
        waitFor { viewModel.isSelectedPremium().takeIf { it } }
        // 25 rounds of idling with a 20 ms sleep each, about half a second.
        idle(25)

        // Apply, the rewarded-ad button (no ad is available) and apply again leave the drip tool open.
        drip.requireView().findViewById<View>(R.id.imageViewApply).performClick()
        // The callback is nullable; ?.invoke runs it only if it is set.
        drip.requireView().findViewById<RewardedAndPlusView>(R.id.rewardedAndPlusView).onRewardedHolderClicked?.invoke()
        drip.requireView().findViewById<View>(R.id.imageViewApply).performClick()
        idle(25)
        assertTrue(host.isAdded)
        // The editor's bitmap still matches the original pixel for pixel.
        assertTrue(editor.getCurrentBitmap()!!.sameAs(original))
    }

    @Test
    fun aFreeDripAppliedReturnsTheComposedPhotoToTheEditor() {
        val (editor, host, drip) = openDrip()
        val original = editor.getCurrentBitmap()!!
        val viewModel = ViewModelProvider(drip)[DripViewModel::class.java]
        // The free local drip is picked, and the photo is cut out, before apply.
        val list = waitFor { viewModel.getViewStateLiveData().value?.viewStateListDrip?.takeIf { items -> items.any { it.dripDataModel.drip.dripId == "drip_1" } } }
        val freeIndex = list.indexOfFirst { it.dripDataModel.drip.dripId == "drip_1" }
        // Selects through the view model directly instead of tapping the list.
        viewModel.selectDrip(freeIndex, list[freeIndex])
        // Any value other than Success, a failure included, keeps waitFor polling until it times
        // out.
        waitFor { ViewModelProvider(drip)[DripMainViewModel::class.java].segmentationResult.value as? SegmentationResult.Success }
        idle(25)

        drip.requireView().findViewById<View>(R.id.imageViewApply).performClick()
        // Returns once the host has left the fragment manager and the editor holds a bitmap.
        waitFor { editor.getCurrentBitmap()?.takeIf { !host.isAdded } }
        val result = editor.getCurrentBitmap()!!
        // The drip screen exports its 12:15 frame at 1200 x 1500, whatever the photo's size.
        assertFalse(result.sameAs(original))
        assertEquals(1200 to 1500, result.width to result.height)
    }

    @Test
    fun theDripPanelShowsOnlyTheSelectedListAboveItsTabs() {
        val (_, _, drip) = openDrip()
        val panel = drip.requireView().findViewById<DripControllerView>(R.id.dripControllerView)
        // single() requires exactly one SelectableTabLayout among the children of the panel's
        // first child.
        val tabs = (panel.getChildAt(0) as ViewGroup).children.filterIsInstance<SelectableTabLayout>().single()
        waitFor { tabs.tabCount.takeIf { it == 2 } }
        idle(25)
        // On screen: the drip list, clear of the whole tab bar; the background list and colour row are not.
        val tabRect = shown(tabs)!!
        // A rectangle as tall as the bar means no part of the tab bar is clipped.
        assertEquals(tabs.height, tabRect.height())
        assertFalse(Rect.intersects(shown(panel.zenlaNiaSelectionView)!!, tabRect))
        assertNull(shown(panel.backgroundSelectionView))
        assertNull(shown(panel.colorPickerRecyclerView))

        // A tap on the Background tab shows the background list in place of the drip list.
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.single { it.tag == DripSegmentationType.DRIP_BACKGROUND }.view.performClick()
        // 500 ms of clock for the switch between lists to settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertFalse(Rect.intersects(shown(panel.backgroundSelectionView)!!, shown(tabs)!!))
        assertNull(shown(panel.zenlaNiaSelectionView))
        assertNull(shown(panel.colorPickerRecyclerView))
    }

    /**
     * Null when getGlobalVisibleRect reports nothing visible, otherwise the visible rectangle in
     * global coordinates.
     */
    private fun shown(view: View) = Rect().takeIf { view.getGlobalVisibleRect(it) }

    private fun openDrip(): Triple<PhotoEditorFragment, DripEditHostFragment, DripEditFragment> {
        // Set before any screen is built, so the drip listing is fetched from the local server.
        AppVersionProvider.baseUrl = server.start()
        // A red person on a blue ground, for the segmenter.
        val photo = File(app.cacheDir, "photo.png").apply {
            // A 300 by 400 bitmap with a red rectangle from 100 to 200 across and 80 to 360 down,
            // 100 by 280 px.
            val bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888)
            Canvas(bitmap).apply {
                drawColor(Color.BLUE)
                drawRect(100f, 80f, 200f, 360f, Paint().apply { color = Color.RED })
            }
            // PNG is lossless, so the quality argument has no effect.
            outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // The home page's drip link, then the picked photo, open the editor on the drip tool.
        val home = Robolectric.buildActivity(PhotoActivity::class.java).setup().get()
        // handleDeepLink records the drip route, and the picked file then starts the editor. That
        // intent is replayed into a new PhotoEditorActivity.
        home.handleDeepLink(DeepLinkResult.DripDeepLinkData())
        home.imageHolder!!.handleUri(Uri.fromFile(photo))
        val activity = Robolectric.buildActivity(PhotoEditorActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val host = waitFor { activity.supportFragmentManager.fragments.filterIsInstance<DripEditHostFragment>().singleOrNull() }
        // The host can appear before its child, and the drip fragment must also be resumed before
        // use.
        val drip = waitFor { host.childFragmentManager.fragments.filterIsInstance<DripEditFragment>().singleOrNull()?.takeIf { it.isResumed } }
        return Triple(activity.supportFragmentManager.fragments.filterIsInstance<PhotoEditorFragment>().single(), host, drip)
    }

    private fun idle(times: Int) = repeat(times) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }

    private fun <T> waitFor(value: () -> T?): T {
        // 500 rounds of 20 ms sleep, about ten seconds plus idle time, before AssertionError.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }
}
