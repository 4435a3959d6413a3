/*
 * Tests the magic screen opened from the home page's magic deep link, with both the content host
 * and the backend host setting on a local server. The picked red photo opens MagicActivity and a
 * style is tapped in its list. Then either the restyled picture must appear in the magic view or,
 * with the server stopped, the download dialog must show the error text. openMagicFromDeepLink and
 * clickStyle hold the setup both tests share. waitFor advances the main looper's clock in 100 ms
 * steps between checks so delayed work runs.
 */
package com.elvalia.magiclib.ui

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.AppVersionProvider
import com.elvalia.deeplinklib.model.DeepLinkResult
import com.elvalia.magiclib.R
import com.elvalia.photoactivity.PhotoActivity
import com.elvalia.remoteconfiglib.FetchType
import com.elvalia.remoteconfiglib.RemoteConfigManager
import com.elvalia.remoteconfiglib.RemoteConfigOptions
import imagedownload.ImageDownloadDialogFragment
import java.io.File
import java.time.Duration
import localserver.LocalContentServer
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class MagicActivityTest {

    private val server = LocalContentServer()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Both the content host and the backend host setting point at the local server.
        AppVersionProvider.baseUrl = server.start()
        // The config uses the URL of the server started on the line above, so it has to follow
        // that call.
        RemoteConfigManager.initialize(
            RemoteConfigOptions.Builder(app)
                .addValues("lyrebird_backend_host" to server.baseUrl())
                .setErrorCallback { }
                .build(FetchType.Default)
        )
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun theMagicDeepLinkUploadsThePhotoAndShowsTheRestyledPicture() {
        val activity = openMagicFromDeepLink()

        clickStyle(activity, 1)

        // Style 1 in the default "pro" mode is the negative: the red photo shows cyan.
        val magicView = activity.findViewById<View>(R.id.magicView)
        // Renders the view into a bitmap of its own size on each try and samples the centre pixel.
        // Red under 40 with green and blue over 215 is cyan, the negative of the red photo.
        waitFor {
            val shot = Bitmap.createBitmap(magicView.width, magicView.height, Bitmap.Config.ARGB_8888)
            magicView.draw(Canvas(shot))
            val pixel = shot.getPixel(shot.width / 2, shot.height / 2)
            Color.red(pixel) < 40 && Color.green(pixel) > 215 && Color.blue(pixel) > 215
        }
    }

    @Test
    fun aServerErrorShowsTheErrorState() {
        val activity = openMagicFromDeepLink()
        // Stopping the server after the screen has loaded its styles keeps the list in place but
        // makes the style request fail.
        server.stop()

        clickStyle(activity, 2)

        // The download sheet turns to its error text.
        waitFor {
            // single() throws if the activity holds more or fewer than one fragment, which ends
            // the test.
            val fragment = activity.supportFragmentManager.fragments.single()
            val dialog = fragment.childFragmentManager.fragments.filterIsInstance<ImageDownloadDialogFragment>()
                .singleOrNull()
            // Passes once any text in the dialog's view starts with the app's error string.
            dialog?.view?.let { texts(it).any { text -> text.startsWith(app.getString(R.string.error)) } } == true
        }
    }

    private fun openMagicFromDeepLink(): MagicActivity {
        // Media read permission is held before the home activity starts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val photo = File(app.cacheDir, "magic_photo.jpg")
        photo.outputStream().use {
            // A flat red fill, whose negative is the cyan checked later.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
                .compress(Bitmap.CompressFormat.JPEG, 95, it)
        }
        // The home page's "magic" deep link opens the gallery; the picked photo goes to the magic screen.
        val photoActivity = Robolectric.buildActivity(PhotoActivity::class.java, Intent()).setup().get()
        photoActivity.handleDeepLink(DeepLinkResult.MagicDeepLinkData())
        photoActivity.imageHolder!!.handleUri(Uri.fromFile(photo))
        val intent = shadowOf(photoActivity).nextStartedActivity
        // The picked photo must start MagicActivity, which is then built from that same intent.
        assertTrue(intent.component!!.className == MagicActivity::class.java.name)
        return Robolectric.buildActivity(MagicActivity::class.java, intent).setup().get()
    }

    private fun clickStyle(activity: MagicActivity, position: Int) {
        val recycler = activity.findViewById<RecyclerView>(R.id.recyclerViewMagics)
        // The original photo and the four styles of magic_data_v2.json.
        waitFor { recycler.adapter?.itemCount == 5 }
        // Measuring and laying out the list at 1000 by 300 pixels makes it bind view holders;
        // without this, findViewHolderForAdapterPosition returns null.
        recycler.measure(
            View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY)
        )
        recycler.layout(0, 0, 1000, 300)
        // Position 0 is the original photo, so positions 1 to 4 are the styles.
        recycler.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /**
     * Collects the text of every TextView under a view, depth first. Buttons count because they
     * extend TextView, and other views add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Runs up to 300 rounds of advancing the looper 100 ms, checking, and sleeping 30 ms, and
     * throws after the last round.
     */
    private fun waitFor(condition: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (condition()) return
            Thread.sleep(30)
        }
        throw AssertionError("timed out")
    }
}
