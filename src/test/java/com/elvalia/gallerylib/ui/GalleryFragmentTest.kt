/*
 * Drives the gallery picker inside PhotoActivity under Robolectric, against the in-memory
 * MediaStoreProvider registered for the MediaStore authority. setUp grants image-read access and
 * registers the provider before the activity is built. It then detaches the single home-page
 * fragment before start and resume, so each test opens the gallery through openGalleryForEdit with
 * nothing else in view. insertPhoto writes both a row and its media_<id> cache file. waitFor
 * alternates idling the main looper with short sleeps until the background paging has produced the
 * awaited view or value.
 */
package com.elvalia.gallerylib.ui

import android.Manifest
import android.content.ContentUris
import android.content.ContentValues
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.elvalia.photoactivity.PhotoActivity
import com.telriro.premiumhelper.PremiumHelper
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GalleryFragmentTest {

    private lateinit var activity: PhotoActivity
    /**
     * Kept so the cancel test can check that this same fragment instance is back under its tag
     * afterwards.
     */
    private lateinit var homePage: Fragment

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        // Granted before the activity exists, so every test starts with read access to images
        // already given.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        // Registers the test provider under MediaStore.AUTHORITY, so the app's image queries and
        // file opens reach its in-memory table and the cache files.
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
        // The home page's view needs the app's DataBinderMapperImpl, which does not build yet: its
        // fragment stays in place, detached, so that the gallery is the only view shown.
        val controller = Robolectric.buildActivity(PhotoActivity::class.java).create()
        activity = controller.get()
        // Runs the pending transaction that adds the home page, so fragments holds exactly one
        // entry and single() does not throw.
        activity.supportFragmentManager.executePendingTransactions()
        homePage = activity.supportFragmentManager.fragments.single()
        // commitNow applies the detach at once, so the home page has no view when the activity is
        // started and resumed on the next line.
        activity.supportFragmentManager.beginTransaction().detach(homePage).commitNow()
        controller.start().resume().visible()
    }

    @Test
    fun insertedPhotosShowAndTheTappedOneGoesToTheEditor() {
        // The test expects newest first: child 0 of the grid must resolve to the date-200 row
        // holding "new".
        insertPhoto("old".toByteArray(), dateAdded = 100)
        insertPhoto("new".toByteArray(), dateAdded = 200)
        activity.openGalleryForEdit(activity.bgEraserRequestCode, activity.bgEraserResultCode)

        // findViewById is null until the gallery is added, and waitFor treats that as not yet; the
        // grid must then hold exactly one child per inserted row.
        val grid = waitFor { activity.findViewById<RecyclerView>(gallerylib.R.id.recyclerViewMediaList)?.takeIf { it.childCount == 2 } }
        grid.getChildAt(0).performClick()
        // imagePath is the empty string until a picked photo has been copied out, so a non-empty
        // path marks the end of the tap's work.
        waitFor { activity.imageHolder!!.imagePath.takeIf { it.isNotEmpty() } }

        assertArrayEquals("new".toByteArray(), File(activity.imageHolder!!.imagePath).readBytes())
        // The stored request code is the bg-eraser result code that was passed to
        // openGalleryForEdit.
        assertEquals(activity.bgEraserResultCode, activity.currentRequestCode)
        assertNull(activity.findViewById<View>(gallerylib.R.id.layoutRoot))
    }

    @Test
    fun theCameraEntryStartsTheCameraOnAFileOfTheAppsProvider() {
        // The launch refreshes the premium state first, as the program's Application has set it up.
        PremiumHelper.initialize(activity.application)
        // Camera access is granted only in this test; the others run without it.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        activity.openGalleryForEdit(activity.bgEraserRequestCode, activity.bgEraserResultCode)
        waitFor { activity.findViewById<View>(gallerylib.R.id.layoutCamera) }.performClick()

        // nextStartedActivity stays null until the click has started an intent, so waitFor keeps
        // polling.
        val camera = waitFor { shadowOf(activity).nextStartedActivity }
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.action)
        // The "output" extra is the Uri the camera is told to write to, and its authority must be
        // the app's own file provider.
        assertEquals("com.elvalia.background_eraser.provider", camera.getParcelableExtra<Uri>("output")!!.authority)
    }

    @Test
    fun cancelReturnsToTheHomePage() {
        activity.openGalleryForEdit(activity.bgBlurRequestCode, activity.bgBlurResultCode)
        waitFor { activity.findViewById<View>(gallerylib.R.id.imageViewCancel) }.performClick()
        // Lets the work queued by the cancel click run before the checks.
        shadowOf(Looper.getMainLooper()).idle()

        assertNull(activity.findViewById<View>(gallerylib.R.id.layoutRoot))
        assertSame(homePage, activity.supportFragmentManager.findFragmentByTag(homePage.tag))
        // Cancel leaves no picked path behind.
        assertEquals("", activity.imageHolder!!.imagePath)
    }

    /**
     * Inserts a row in bucket "1", named Camera, with the given date. It then writes the bytes to
     * cacheDir/media_<id>, the file that MediaStoreProvider.openFile opens for that id.
     */
    private fun insertPhoto(bytes: ByteArray, dateAdded: Long) {
        val uri = activity.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.MediaColumns.BUCKET_ID, "1")
            put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, "Camera")
            put(MediaStore.MediaColumns.DATE_ADDED, dateAdded)
        })!!
        // parseId reads the row id that the provider appended to the returned Uri.
        File(RuntimeEnvironment.getApplication().cacheDir, "media_${ContentUris.parseId(uri)}").writeBytes(bytes)
    }

    // Paging reads on the IO dispatcher, so the main looper is idled until the view shows.
    private fun <T> waitFor(find: () -> T?): T {
        // 200 rounds with a 10 ms sleep each, about two seconds plus idle time, before
        // AssertionError.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            // A non-null result leaves waitFor at once through a non-local return.
            find()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("Timed out")
    }
}
