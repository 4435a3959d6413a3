/*
 * An end-to-end Robolectric test takes a red photo from the home activity's transform link into
 * PhotoEditorActivity, rotates it in TransformFragment, undoes the rotation and saves the result.
 * HistoryManager.resultSubject is observed for completed cache results, and each step waits for
 * its entry before the next one starts. The local waitFor returns the first non-null value its
 * lambda yields, idling the main looper between polls. MediaStoreImages is registered under the
 * media authority and maps every inserted image to a file under the cache directory, so the saved
 * bytes can be read back at the end.
 */
package com.elvalia.photoeditorlib.main

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.MediaStore.MediaColumns
import android.view.View
import app.torroria.HistoryManager
import app.transform2.TransformFragment
import com.elvalia.deeplinklib.model.DeepLinkResult
import com.elvalia.imagesharelib.ImageShareFragment
import com.elvalia.imagetransformlib.ui.view.AngleView
import com.elvalia.photoactivity.PhotoActivity
import com.elvalia.photoeditorlib.history.data.CacheResult
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class PhotoEditorTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun transformUndoAndSaveFromAHomeDeepLink() {
        // MediaStore URIs use the media authority, so registering MediaStoreImages there routes
        // the editor's save into this provider.
        Robolectric.setupContentProvider(MediaStoreImages::class.java, "media")
        // The observer subscribes before the editor starts, so the entry made when the photo is
        // first loaded is counted as the first.
        val history = HistoryManager.resultSubject.filter { it is CacheResult.Completed }.test()

        // The home page's transform link, then the picked photo, start the editor with that tool.
        val photo = File(app.cacheDir, "photo.png").apply {
            outputStream().use { Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val home = Robolectric.buildActivity(PhotoActivity::class.java).setup().get()
        home.handleDeepLink(DeepLinkResult.TransformDeepLinkData)
        home.imageHolder!!.handleUri(Uri.fromFile(photo))
        // Robolectric does not launch the started activity itself, so the editor is built by hand
        // from the intent the home activity started.
        val editor = Robolectric.buildActivity(PhotoEditorActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val fragments = editor.supportFragmentManager
        // singleOrNull yields null while no TransformFragment or more than one is attached, so
        // polling goes on until exactly one exists.
        val transform = waitFor { fragments.fragments.filterIsInstance<TransformFragment>().singleOrNull() }
        val editorFragment = fragments.fragments.filterIsInstance<PhotoEditorFragment>().single()
        // The bitmap before any edit, kept to compare against after the transform and after undo.
        val original = editorFragment.getCurrentBitmap()!!
        history.awaitCount(1)
        // The photo shows between the top bar and the tabs.
        assertTrue(editorFragment.binding.imageViewPhoto.height > 0)

        // Transform: the corrected photo replaces the original; undo brings the original back.
        transform.requireView().findViewById<AngleView>(com.elvalia.imagetransformlib.R.id.angleView).setAngle(30.0)
        transform.requireView().findViewById<View>(com.elvalia.imagetransformlib.R.id.doneButton).performClick()
        // Done must produce a second completed history entry.
        history.awaitCount(2)
        // takeIf turns false into null, so polling goes on until the transform fragment is
        // detached.
        waitFor { transform.isAdded.not().takeIf { it } }
        assertFalse(editorFragment.getCurrentBitmap()!!.sameAs(original))
        // Undo is only clicked once it is enabled; waitFor hands back the view for the click.
        waitFor { editorFragment.binding.imageViewUndo.takeIf { it.isEnabled } }.performClick()
        // The undo makes the third completed entry.
        history.awaitCount(3)
        waitFor { editorFragment.getCurrentBitmap()!!.takeIf { it.sameAs(original) } }

        // Save: a JPEG goes into MediaStore's pictures, then the share screen opens over the editor.
        editorFragment.binding.imageViewSave.performClick()
        waitFor { fragments.fragments.filterIsInstance<ImageShareFragment>().singleOrNull() }
        // walk().single fails unless exactly one file sits under the Pictures folder the provider
        // created from RELATIVE_PATH.
        val saved = File(app.cacheDir, "Pictures").walk().single { it.isFile }
        assertTrue(saved.name.endsWith(".jpg"))
        // A JPEG file always begins with the bytes FF D8, its start-of-image marker.
        assertArrayEquals(byteArrayOf(0xFF.toByte(), 0xD8.toByte()), saved.readBytes().copyOf(2))
    }

    /**
     * Up to 200 polls, each sleeping 20 ms, so about 4 s before it throws.
     */
    private fun <T> waitFor(value: () -> T?): T {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    /** Stands for the device's MediaStore: an inserted image is a file under the cache's RELATIVE_PATH. */
    class MediaStoreImages : ContentProvider() {
        /**
         * A file's index in this list is the row id in the URI that insert returns.
         */
        private val files = ArrayList<File>()
        override fun onCreate() = true
        /**
         * Only the folder is created here; the file itself appears once openFile opens it for
         * writing. The first insert returns id 0 and the second id 1.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri {
            val dir = File(context!!.cacheDir, values!!.getAsString(MediaColumns.RELATIVE_PATH)).apply { mkdirs() }
            files += File(dir, values.getAsString(MediaColumns.DISPLAY_NAME))
            return ContentUris.withAppendedId(uri, files.lastIndex.toLong())
        }
        /**
         * The id is turned back into a list index, and a write mode such as w makes
         * ParcelFileDescriptor create and truncate the file.
         */
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(files[ContentUris.parseId(uri).toInt()], ParcelFileDescriptor.parseMode(mode))
        /**
         * Every query gets one row with the DATA column holding the file's path, whatever
         * projection or selection was asked for.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf(MediaColumns.DATA)).apply { addRow(arrayOf(files[ContentUris.parseId(uri).toInt()].path)) }
        override fun getType(uri: Uri) = "image/jpeg"
        /**
         * Updates and deletes report zero rows and change nothing.
         */
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    }
}
