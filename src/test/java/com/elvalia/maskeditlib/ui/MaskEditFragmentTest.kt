/*
 * Checks the mask editing fragment's erase, undo, redo and save path in a bare FragmentActivity.
 * The fragment gets a fully opaque 100 by 100 alpha mask over a white source. A horizontal touch
 * stroke across the view's centre must clear the mask there, and undo must restore it. After redo,
 * save must deliver a result whose file exists and whose mask is still cleared at the centre. The
 * result arrives through the listener set on the fragment, so the test polls for it while idling
 * the main looper.
 */
package com.elvalia.maskeditlib.ui

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.elvalia.maskeditlib.R
import com.elvalia.maskeditlib.ui.view.MaskEditView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class MaskEditFragmentTest {

    // DataBindingUtil needs the app's androidx.databinding.DataBinderMapperImpl, which stays out of
    // the build until every module mapper it lists builds.
    @Test
    fun eraseStrokeClearsMaskUndoRestoresAndApplyDeliversMask() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val source = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        // An ALPHA_8 bitmap keeps only alpha, so erasing with black sets every pixel to alpha 255
        // and the whole mask starts opaque.
        val mask = Bitmap.createBitmap(100, 100, Bitmap.Config.ALPHA_8).apply { eraseColor(Color.BLACK) }
        var result: MaskEditFragmentResultData? = null
        val fragment = MaskEditFragment.newInstance(MaskEditFragmentRequestData.createDefault()).apply {
            setSourceBitmap(source)
            setMaskBitmap(mask)
            setOnResultListener { result = it }
        }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // Idling runs any work posted while the fragment was committed, before its views are read.
        shadowOf(Looper.getMainLooper()).idle()
        val root = fragment.requireView()
        val maskView = root.findViewById<MaskEditView>(R.id.maskEditView)
        fun alphaAtCentre() = Color.alpha(maskView.getResult()!!.getPixel(50, 50))

        // The image is fitted and centred, so the view's centre is the bitmap's centre.
        val x = maskView.width / 2f
        val y = maskView.height / 2f
        val time = SystemClock.uptimeMillis()
        // Down at 30 px left of centre, a move through the centre, a move to 30 px right, then up:
        // one stroke, with its touches in view coordinates.
        listOf(
            MotionEvent.ACTION_DOWN to x - 30f, MotionEvent.ACTION_MOVE to x,
            MotionEvent.ACTION_MOVE to x + 30f, MotionEvent.ACTION_UP to x + 30f
        ).forEach { (action, eventX) ->
            maskView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, eventX, y, 0))
        }
        // Alpha under 16 at bitmap (50, 50) means the stroke erased there, while (50, 2) near the
        // top edge stays at 255, untouched.
        assertTrue(alphaAtCentre() < 16)
        assertEquals(255, Color.alpha(maskView.getResult()!!.getPixel(50, 2)))

        root.findViewById<View>(R.id.undoButton).performClick()
        assertEquals(255, alphaAtCentre())

        root.findViewById<View>(R.id.redoButton).performClick()
        root.findViewById<View>(R.id.saveButton).performClick()
        // Save delivers asynchronously, so the test polls up to 10 s for the listener's result.
        val deadline = System.currentTimeMillis() + 10_000
        while (result == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val delivered = result
        assertNotNull(delivered)
        assertTrue(File(delivered!!.maskPath!!).exists())
        assertTrue(Color.alpha(delivered.maskBitmap!!.getPixel(50, 50)) < 16)
        // After undo and redo, the list holds one drawing: the redone stroke.
        assertEquals(1, delivered.currentDrawingDataList.size)
    }
}
