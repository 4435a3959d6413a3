/*
 * Exercises the collage screen in two flows under Robolectric with native graphics. The first
 * starts from PhotoActivity's collage deep link through gallery multi-select, and the second opens
 * CollageActivity directly and adds a sticker from a keyboard fed by LocalContentServer. Both
 * register the nested Images provider under MediaStore's authority and add solid-colour 60x60
 * photos through insertPhoto, so the gallery can list the rows and open their files. The saved
 * collage is decoded from the KEY_IMAGE_FILE_PATH extra of the next started activity and sampled
 * with assertColor. waitFor idles the main looper until the asynchronous loading or saving shows a
 * result, and stopServer runs after every test.
 */
package com.elvalia.collagelib

import android.Manifest
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.core.AppVersionProvider
import app.sticker.keyboard.StickerKeyboardFragment
import app.talvatec.StickerCollectionFragment
import com.elvalia.collagelib.data.CollageMediaUriData
import com.elvalia.collagelib.data.CollageMultipleImageData
import com.elvalia.background_eraser.BgEraserActivity
import com.elvalia.cropimages.CropActivity
import com.elvalia.deeplinklib.model.DeepLinkResult
import com.elvalia.photoactivity.PhotoActivity
import java.io.File
import localserver.LocalContentServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class CollageTest {

    /**
     * Only the sticker test starts the server and passes its base URL to AppVersionProvider.
     */
    private val server = LocalContentServer()

    @After
    fun stopServer() = server.stop()

    /** Stands for the device's MediaStore: one images table; a row's file is media_<id> in the cache. */
    class Images : ContentProvider() {
        // create(null) opens an in-memory SQLite database, so each provider instance starts with
        // an empty images table.
        private val db = SQLiteDatabase.create(null).apply {
            execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, bucket_id TEXT, bucket_display_name TEXT, date_added INTEGER, _display_name TEXT, mime_type TEXT, relative_path TEXT, _data TEXT)")
        }
        // The file name comes from the URI's id, which is the same name insertPhoto writes the
        // pixels to.
        private fun file(uri: Uri) = File(context!!.cacheDir, "media_${ContentUris.parseId(uri)}")
        override fun onCreate() = true
        // The new row id is appended to the URI, and _data is set to that row's cache file so
        // readers that use the path find it too.
        override fun insert(uri: Uri, values: ContentValues?) = ContentUris.withAppendedId(uri, db.insert("images", null, values)).also {
            db.execSQL("UPDATE images SET _data = ? WHERE _id = ?", arrayOf(file(it).path, ContentUris.parseId(it)))
        }
        // A numeric last path segment selects that single row by _id; otherwise the selection, its
        // arguments, the sort order, limit and offset come from the ContentResolver query-argument
        // Bundle keys. A limit of 50 at offset 0 becomes the SQLite limit "0,50", and an absent or
        // zero limit leaves the result unlimited.
        override fun query(uri: Uri, projection: Array<String>?, args: Bundle?, signal: CancellationSignal?) = db.query(
            "images", projection, uri.lastPathSegment?.toLongOrNull()?.let { "_id = $it" } ?: args?.getString("android:query-arg-sql-selection"),
            args?.getStringArray("android:query-arg-sql-selection-args"), null, null, args?.getString("android:query-arg-sql-sort-order"),
            args?.getInt("android:query-arg-limit")?.takeIf { it > 0 }?.let { "${args.getInt("android:query-arg-offset")},$it" }
        )
        // This overload ignores the selection, its arguments and the sort order, and passes an
        // empty Bundle, so it returns every row unless the URI names an id.
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = query(uri, p, Bundle(), null)
        // The row's cache file is opened in the mode the caller asks for.
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor = ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode))
        override fun getType(uri: Uri) = "image/png"
        // Rows are never changed or removed, and 0 rows is reported.
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    }

    @Test
    fun threeGalleryPhotosSaveAsOneCollageAndTheFirstCellGoesToTheEraser() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        Robolectric.setupContentProvider(Images::class.java, MediaStore.AUTHORITY)
        // date_added is 300, 299 and 298, so red has the newest row and blue the oldest.
        val photos = listOf(Color.RED, Color.GREEN, Color.BLUE).mapIndexed { i, color -> insertPhoto(color, 300L - i) }
        val activity = Robolectric.buildActivity(PhotoActivity::class.java).setup().get()

        activity.handleDeepLink(DeepLinkResult.CollageDeepLinkData)
        // The wait lasts until all three inserted photos are bound in the media grid.
        val grid = waitFor { activity.findViewById<RecyclerView>(gallerylib.R.id.recyclerViewMediaList)?.takeIf { it.childCount == 3 } }
        (0 until 3).forEach { grid.getChildAt(it).performClick() }
        waitFor { activity.findViewById<View>(gallerylib.R.id.imageViewApplyMultiSelection) }.performClick()
        // The collage activity is built from the intent started by applying the multi-selection.
        val collage = Robolectric.buildActivity(CollageActivity::class.java, waitFor { shadowOf(activity).nextStartedActivity }).setup().get()
        val fragment = collage.collageFragment!!
        // The wait lasts until the container's first child is a CollageView with a non-zero width.
        waitFor { (fragment.binding.collageViewContainer.getChildAt(0) as? CollageView)?.takeIf { it.width > 0 } }

        fragment.binding.layoutSave.performClick()
        // The save result is read from the path extra of the activity started after saving.
        val saved = BitmapFactory.decodeFile(waitFor { shadowOf(collage).nextStartedActivity }.getStringExtra("KEY_IMAGE_FILE_PATH"))
        // Layout 0 of three photos: two cells side by side on top, the third across the bottom.
        assertColor(Color.RED, saved, 0.25f, 0.25f)
        assertColor(Color.GREEN, saved, 0.75f, 0.25f)
        assertColor(Color.BLUE, saved, 0.5f, 0.75f)

        fragment.binding.buttonCollageBgEraser.performClick()
        val send = shadowOf(collage).nextStartedActivity
        // The eraser button must send the collage with ACTION_SEND, addressed to BgEraserActivity.
        assertEquals(BgEraserActivity::class.java.name, send.component!!.className)
        assertEquals(Intent.ACTION_SEND, send.action)
        val eraser = Robolectric.buildActivity(BgEraserActivity::class.java, send).setup().get()
        val crop = shadowOf(eraser).nextStartedActivity
        assertEquals(CropActivity::class.java.name, crop.component!!.className)
        // The crop step receives the red photo's file byte for byte, so the first cell is passed
        // on without being re-encoded.
        assertArrayEquals(photos[0].readBytes(), File(crop.getStringExtra("imagepath")!!).readBytes())
    }

    // The sticker keyboard fills from the local server (stubs/content/stickerkeyboard/v2: collection 101,
    // a red sticker first); the tapped sticker lands on the collage's sticker layer and in the saved JPEG.
    @Test
    fun aStickerFromTheKeyboardIsSavedWithTheCollage() {
        AppVersionProvider.baseUrl = server.start()
        Robolectric.setupContentProvider(Images::class.java, MediaStore.AUTHORITY)
        // The files are handed over as file URIs, so this flow skips the gallery; the rows only
        // give the files their names.
        val photos = listOf(Color.GREEN, Color.BLUE).mapIndexed { i, color -> CollageMediaUriData(Uri.fromFile(insertPhoto(color, 10L - i))) }
        val collage = Robolectric.buildActivity(CollageActivity::class.java, CollageActivity.createIntent(
            RuntimeEnvironment.getApplication(), CollageMultipleImageData(photos), false, false)).setup().get()
        val fragment = collage.collageFragment!!
        waitFor { (fragment.binding.collageViewContainer.getChildAt(0) as? CollageView)?.takeIf { it.width > 0 } }

        fragment.binding.buttonCollageSticker.performClick()
        // The cast throws if the sticker button has not put a StickerKeyboardFragment in the
        // container.
        val keyboard = fragment.childFragmentManager.findFragmentById(R.id.stickerKeyboardContainer) as StickerKeyboardFragment
        // The first collection page counts as loaded once its list shows a collection name, which
        // means the server's data has been bound.
        val page = waitFor {
            keyboard.childFragmentManager.fragments.filterIsInstance<StickerCollectionFragment>().firstOrNull()?.view
                ?.findViewById<RecyclerView>(R.id.recyclerView)?.takeIf { it.findViewById<View>(R.id.textViewCollectionName) != null }
        }
        page.getChildAt(0).performClick()
        waitFor { page.findViewById<View>(R.id.imageViewSticker) }.performClick()
        // Exactly one sticker view must reach the sticker layer.
        waitFor { fragment.binding.stickerViewContainer.getStickerViews().singleOrNull() }
        assertTrue(fragment.binding.stickerKeyboardContainer.top > fragment.binding.collageViewContainer.top) // docked at the bottom

        fragment.binding.layoutSave.performClick()
        val saved = BitmapFactory.decodeFile(waitFor { shadowOf(collage).nextStartedActivity }.getStringExtra("KEY_IMAGE_FILE_PATH"))
        // The sticker covers the centre, while (0.1, 0.1) still shows the first, green photo.
        assertColor(Color.RED, saved, 0.5f, 0.5f)
        assertColor(Color.GREEN, saved, 0.1f, 0.1f)
    }

    /**
     * Inserts a row with a bucket and date_added, then writes a solid 60x60 PNG to the file the
     * provider maps that row's id to.
     */
    private fun insertPhoto(color: Int, dateAdded: Long): File {
        val app = RuntimeEnvironment.getApplication()
        val uri = app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.MediaColumns.BUCKET_ID, "1")
            put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, "Camera")
            put(MediaStore.MediaColumns.DATE_ADDED, dateAdded)
        })!!
        return File(app.cacheDir, "media_${ContentUris.parseId(uri)}").apply {
            outputStream().use { Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }

    private fun assertColor(expected: Int, bitmap: Bitmap, x: Float, y: Float) {
        val pixel = bitmap.getPixel((bitmap.width * x).toInt(), (bitmap.height * y).toInt())
        // The summed absolute RGB difference must stay under 60; e.g. expected red (255,0,0)
        // against a pixel of (240,10,5) gives 15+10+5=30 and passes.
        val distance = listOf(Color::red, Color::green, Color::blue).sumOf { Math.abs(it(pixel) - it(expected)) }
        assertTrue("pixel ${Integer.toHexString(pixel)} at $x,$y", distance < 60)
    }

    // Loading and saving run on the io scheduler, so the main looper is idled until the result shows.
    private fun <T> waitFor(find: () -> T?): T {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            find()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("Timed out")
    }
}
