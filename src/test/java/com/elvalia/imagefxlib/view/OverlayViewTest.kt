/*
 * Checks OverlayView on its own, without the fragment or editor. FxFileLoader downloads the light
 * overlay from the local content server, and the result is passed with a screen-blend FxItem to a
 * laid-out view. The view holds a dark grey photo at overlay alpha 128, and the test polls until
 * its result differs from the photo. The server is started and set as baseUrl before each test, so
 * the fx URL built from baseUrl points at it, and it is stopped afterwards.
 */
package com.elvalia.imagefxlib.view

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.view.View
import app.core.AppVersionProvider
import app.files.FileBoxProvider
import app.files.PreferenceStoreConfig
import app.lanvoza.FxFileLoader
import com.elvalia.imagefxlib.japper.FXBlendMode
import com.elvalia.imagefxlib.japper.FXScaleType
import com.elvalia.imagefxlib.japper.FxItem
import fx.item.ImageFxItemViewState
import java.util.concurrent.TimeUnit
import localserver.LocalContentServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class OverlayViewTest {

    private val server = LocalContentServer()

    @Before
    fun startServer() {
        AppVersionProvider.baseUrl = server.start()
    }

    @After
    fun stopServer() {
        server.stop()
    }

    @Test
    fun lightOverlayAtHalfAlphaBrightensThePhoto() {
        val app = RuntimeEnvironment.getApplication()
        val fileBox = FileBoxProvider.create(app, PreferenceStoreConfig.createDefault())
        val fx = FxItem(
            "light_1", fxUrl = "${AppVersionProvider.baseUrl}/light_fx/light_1.png",
            blendMode = FXBlendMode.SCREEN, scaleType = FXScaleType.FILL
        )
        // awaitDone waits up to 20 seconds for the stream to finish. values().last() takes the
        // final emitted value and throws if nothing was emitted.
        val download = FxFileLoader(fileBox).fetchFxFiles(fx).test().awaitDone(20, TimeUnit.SECONDS).values().last()

        val photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.DKGRAY) }
        val view = OverlayView(app)
        view.measure(
            View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY)
        )
        // The view is 200x200 while the photo is 100x100, which lets the width assertion show the
        // result follows the photo, not the view.
        view.layout(0, 0, 200, 200)
        view.setImageBitmap(photo)
        view.setOverlayAlpha(128)
        view.setFxLoadResult(ImageFxItemViewState(fx, download), null)

        val deadline = System.currentTimeMillis() + 20_000
        // view.result!! assumes a result already exists right after setFxLoadResult. The loop ends
        // when the result differs from the photo or after 20 seconds.
        while (view.result!!.sameAs(photo) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }

        // The result keeps the photo's size; under the glow (top right) the screen blend brightens it.
        val result = view.result!!
        assertEquals(100, result.width)
        // Pixel (75, 25) lies in the top-right quarter. Color.DKGRAY has red 0x44 = 68, so the red
        // there must exceed 108.
        assertTrue(Color.red(result.getPixel(75, 25)) > Color.red(Color.DKGRAY) + 40)
    }
}
