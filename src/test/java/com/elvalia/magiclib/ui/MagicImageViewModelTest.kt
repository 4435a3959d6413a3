/*
 * Drives MagicImageViewModel directly, with no screen involved. setUp points the content host and
 * the backend host setting at a local server, writes a 40 by 30 red JPEG as the model's photo and
 * waits for its item list. Each test then selects a style by id and waits on the result LiveData.
 * It expects a Ready state with a restyled file or, with the server stopped, an Error state.
 */
package com.elvalia.magiclib.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import app.core.AppVersionProvider
import app.magic.MagicState
import com.elvalia.magiclib.ui.magic.MagicImageFragmentSavedState
import com.elvalia.remoteconfiglib.FetchType
import com.elvalia.remoteconfiglib.RemoteConfigManager
import com.elvalia.remoteconfiglib.RemoteConfigOptions
import java.io.File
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
class MagicImageViewModelTest {

    private val server = LocalContentServer()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * It is created in setUp after the server and config are in place, and its items then fill
     * without further calls.
     */
    private lateinit var viewModel: MagicImageViewModel

    @Before
    fun setUp() {
        // Both the content host and the backend host setting point at the local server.
        AppVersionProvider.baseUrl = server.start()
        RemoteConfigManager.initialize(
            RemoteConfigOptions.Builder(app)
                .addValues("lyrebird_backend_host" to server.baseUrl())
                .setErrorCallback { }
                .build(FetchType.Default)
        )
        val photo = File(app.cacheDir, "photo.jpg")
        photo.outputStream().use {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
                .compress(Bitmap.CompressFormat.JPEG, 95, it)
        }
        viewModel = MagicImageViewModel(app, MagicImageFragmentSavedState(filePath = photo.path), null)
        // The original photo and the four styles of magic_data_v2.json.
        waitUntil { viewModel.getItemsLiveData().value?.itemViewStateList?.size == 5 }
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun aStyleUploadsThePhotoAndGivesTheRestyledPicture() {
        selectStyle("1")

        // Ready carries the path of the cached restyled picture, which is decoded here.
        val ready = waitFor { viewModel.getResultLiveData().value as? MagicState.Ready }
        val picture = BitmapFactory.decodeFile(ready.magicCachedFilePath)
        // A width of 40 shows the result keeps the photo's size.
        assertEquals(40, picture.width)
        // Style 1 in the "pro" mode is the negative: red becomes cyan.
        val pixel = picture.getPixel(20, 15)
        assertTrue(Color.red(pixel) < 40 && Color.green(pixel) > 215 && Color.blue(pixel) > 215)
    }

    @Test
    fun anUnreachableServerGivesTheErrorState() {
        // Stopping the server before the selection makes the upload fail.
        server.stop()
        selectStyle("2")

        waitFor { viewModel.getResultLiveData().value as? MagicState.Error }
    }

    private fun selectStyle(id: String) {
        // first throws NoSuchElementException if no item has the id.
        val item = viewModel.getItemsLiveData().value!!.itemViewStateList.first { it.getId() == id }
        viewModel.onItemClicked(item, false, 1)
    }

    // Longer than OkHttp's 10 s timeout: the catalogue client outlives a test, and a pooled connection
    // to the previous test's server may be waited out before the bundled list is used.
    private fun <T : Any> waitFor(value: () -> T?): T {
        repeat(600) {
            shadowOf(Looper.getMainLooper()).idle()
            // The first non-null value ends the wait; 600 rounds with a 50 ms sleep give at least
            // 30 s.
            value()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("timed out")
    }

    /**
     * Maps true to a non-null value and false to null so waitFor keeps polling; the returned
     * Boolean is therefore always true.
     */
    private fun waitUntil(condition: () -> Boolean): Boolean = waitFor { if (condition()) true else null }
}
