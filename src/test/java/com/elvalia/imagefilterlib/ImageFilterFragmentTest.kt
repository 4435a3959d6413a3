package com.elvalia.imagefilterlib

import android.app.ActivityManager
import android.app.Application
import android.content.pm.ConfigurationInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.core.AppVersionProvider
import com.elvalia.imagefilterlib.ui.ImageFilterControllerView
import localserver.LocalContentServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Ignore
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

// The plain Application until BackgroundEraserApp builds.
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class ImageFilterFragmentTest {

    private val server = LocalContentServer().also { AppVersionProvider.baseUrl = it.start() }
    private val input = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(200, 120, 40)) }

    @After
    fun stopServer() = server.stop()

    private fun open(): Pair<AppCompatActivity, ImageFilterFragment> {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).create()
        val activity = controller.get().apply { setTheme(com.elvalia.background_eraser.R.style.AppTheme) }
        // GPUImageView asks for OpenGL ES 2.0 before it builds.
        shadowOf(activity.getSystemService(ActivityManager::class.java))
            .setDeviceConfigurationInfo(ConfigurationInfo().apply { reqGlEsVersion = 0x20000 })
        controller.start().resume()
        val fragment = ImageFilterFragment.newInstance(FilterTabConfig.createDefault()).apply { setBitmap(input) }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return activity to fragment
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Ignore("Waits for the app's DataBinderMapperImpl; GPUImage also needs EGL, which Robolectric lacks")
    @Test
    fun applyDeliversTheFilteredBitmapAndCancelNothing() {
        val (activity, fragment) = open()
        var result: ImageFilterResult? = null
        fragment.setFilterOnConfigListener { result = it }
        val list = activity.findViewById<View>(R.id.filterListView).findViewById<RecyclerView>(R.id.recyclerViewFilters)
        waitFor { list.findViewHolderForAdapterPosition(1) != null }
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        activity.findViewById<ImageFilterControllerView>(R.id.imageFilterControllerView).updateCurrentProgress(60f)
        activity.findViewById<View>(R.id.imageViewApply).performClick()
        waitFor { result != null }
        assertFalse(result!!.bitmap!!.sameAs(input))
        val (other, cancelled) = open()
        var back: Boolean? = null
        var cancelResult: ImageFilterResult? = null
        cancelled.setFilterOnConfigListener { cancelResult = it }
        cancelled.setOnBackPressedListener { back = it }
        other.findViewById<View>(R.id.imageViewCancel).performClick()
        assertEquals(false, back)
        assertNull(cancelResult)
    }
}
