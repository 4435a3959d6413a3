package com.elvalia.imagefilterlib

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.core.AppVersionProvider
import com.elvalia.deeplinklib.model.DeepLinkResult
import com.elvalia.dialogslib.actionbottomsheet.ActionBottomSheetDialog
import com.elvalia.imagefilterlib.ui.ImageFilterControllerView
import com.elvalia.photoactivity.PhotoActivity
import com.elvalia.photoeditorlib.main.PhotoEditorActivity
import com.elvalia.photoeditorlib.main.PhotoEditorFragment
import com.elvalia.rewardedandplusuilib.ui.RewardedAndPlusViewModel
import com.google.android.material.tabs.TabLayout
import localserver.LocalContentServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

// The filter tool as the editor opens it from the home page's filter link, over the served catalogue
// (stubs/content/filter/filter_data.json: None, Sepia (free), Grayscale (pro); glitches: None,
// Pixelation (free)). Applying renders through GPUImage, whose stand-in (app.gpuimage.ShadowGpuImage)
// hands the picture back unfiltered: the pixels a filter would change can't be checked here.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class ImageFilterEditorTest {

    private val server = LocalContentServer()
    private val photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(200, 40, 40)) }

    @After
    fun stopServer() = server.stop()

    @Test
    fun sepiaThenPixelationApplyClosesTheToolAndTheEditorHoldsTheResult() {
        val (editor, filter) = openFilterFromTheEditor()
        val before = editor.getCurrentBitmap()
        // Sepia on the Filter tab, then Pixelation on the Glitch tab.
        select(filter, 1)
        filter.requireView().findViewById<TabLayout>(R.id.tabFilterController).getTabAt(1)!!.select()
        select(filter, 1, R.id.recyclerViewGlitches)
        val controller = filter.requireView().findViewById<ImageFilterControllerView>(R.id.imageFilterControllerView)
        assertEquals("SepiaPixelation", controller.getSelectedFiltersCombinedName())

        // Apply renders both through BitmapSaver2 and hands the rendered copy to the editor.
        click(filter.requireView().findViewById(R.id.imageViewApply))
        idleUntil { !filter.isAdded }
        assertTrue(!filter.isAdded)
        assertNotSame(before, editor.getCurrentBitmap())
        assertTrue(editor.getCurrentBitmap()!!.sameAs(photo))
    }

    @Test
    fun aProFilterWithoutProOrRewardIsRefused() {
        val (editor, filter) = openFilterFromTheEditor()
        val offer = ViewModelProvider(filter, ViewModelProvider.NewInstanceFactory())[RewardedAndPlusViewModel::class.java]
        select(filter, 2)
        idleUntil { offer.canShowPremium(filter.context) }
        assertTrue(filter.requireView().findViewById<ImageFilterControllerView>(R.id.imageFilterControllerView).getSelectedFiltersCombinedName().contains("Grayscale"))

        // Apply keeps the tool open (the rewarded/pro offer stays up) and the editor's photo unchanged.
        click(filter.requireView().findViewById(R.id.imageViewApply))
        assertTrue(filter.isAdded)
        assertEquals(View.VISIBLE, filter.requireView().findViewById<View>(R.id.rewardedAndPlusView).visibility)
        assertTrue(editor.getCurrentBitmap()!!.sameAs(photo))
    }

    @Test
    fun cancelLeavesTheEditorsPhotoUnchanged() {
        val (editor, filter) = openFilterFromTheEditor()
        select(filter, 1)
        idleUntil { filter.requireView().findViewById<ImageFilterControllerView>(R.id.imageFilterControllerView).hasSelection() }
        // The None item shows its white icon: the home page tints only its own copy of that drawable.
        val none = filter.requireView().findViewById<RecyclerView>(R.id.recyclerViewFilters).findViewHolderForAdapterPosition(0)!!
        val icon = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888)
        none.itemView.findViewById<ImageView>(R.id.imageViewFilter).drawable.apply { setBounds(0, 0, 24, 24) }.draw(Canvas(icon))
        assertEquals(Color.WHITE, icon.getPixel(12, 12))

        // With a filter chosen, cancel asks first; discarding closes the tool.
        click(filter.requireView().findViewById(R.id.imageViewCancel))
        val fragments = filter.requireActivity().supportFragmentManager
        idleUntil { fragments.findFragmentByTag("PhotoEditorLibDiscardDialog")?.view != null }
        val dialog = fragments.findFragmentByTag("PhotoEditorLibDiscardDialog") as ActionBottomSheetDialog
        click(dialog.requireView().findViewById(com.elvalia.dialogslib.R.id.actionBtnPrimary))
        idleUntil { !filter.isAdded }
        assertTrue(!filter.isAdded)
        assertTrue(editor.getCurrentBitmap()!!.sameAs(photo))
    }

    private fun openFilterFromTheEditor(): Pair<PhotoEditorFragment, ImageFilterFragment> {
        AppVersionProvider.baseUrl = server.start()
        val app = RuntimeEnvironment.getApplication()
        val file = File(app.cacheDir, "photo.png").apply { outputStream().use { photo.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        val home = Robolectric.buildActivity(PhotoActivity::class.java).setup().get()
        home.handleDeepLink(DeepLinkResult.FilterDeepLinkData())
        home.imageHolder!!.handleUri(Uri.fromFile(file))
        val fragments = Robolectric.buildActivity(PhotoEditorActivity::class.java, shadowOf(home).nextStartedActivity)
            .setup().get().supportFragmentManager
        var filter: ImageFilterFragment? = null
        idleUntil { fragments.fragments.filterIsInstance<ImageFilterFragment>().singleOrNull()?.also { filter = it }?.view != null }
        val editor = fragments.fragments.filterIsInstance<PhotoEditorFragment>().single()
        // The tool opens over the editor's photo.
        val original = filter!!.requireView().findViewById<ImageView>(R.id.imageViewOriginal)
        idleUntil { original.drawable != null }
        assertTrue((original.drawable as BitmapDrawable).bitmap.sameAs(editor.getCurrentBitmap()))
        return editor to filter!!
    }

    // Taps the item at the position in the filter list (0 is None), once the catalogue has arrived;
    // the list is laid out at a fixed size so its first items exist whatever size its pager page has here.
    private fun select(filter: ImageFilterFragment, position: Int, listId: Int = R.id.recyclerViewFilters) {
        val list = filter.requireView().findViewById<RecyclerView>(listId)
        val exactly = { px: Int -> View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY) }
        idleUntil {
            list.measure(exactly(1000), exactly(200))
            list.layout(0, 0, 1000, 200)
            list.findViewHolderForAdapterPosition(position) != null
        }
        click(list.findViewHolderForAdapterPosition(position)!!.itemView)
    }

    private fun click(view: View) {
        view.performClick()
        idleUntil(timeoutMs = 300) { false }
    }

    private fun idleUntil(timeoutMs: Long = 30_000, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
