/*
 * Checks that the share button sends an already saved JPEG through a system chooser. The fragment
 * is added to a plain FragmentActivity with the file's path and its button is clicked. The started
 * chooser's inner ACTION_SEND intent must carry a content uri with the app's provider authority,
 * and the bytes behind that uri must equal the file's bytes.
 */
package com.elvalia.imagesharelib

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ImageShareFragmentTest {

    // DataBindingUtil needs the app's androidx.databinding.DataBinderMapperImpl, which stays out of
    // the build until every module mapper it lists builds.
    @Test
    fun shareSendsTheSavedFileThroughTheChooser() {
        // A bare FragmentActivity hosts the fragment, so no app screen or deep link is involved.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val file = File(activity.cacheDir, "saved.jpg")
        file.outputStream().use {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        val fragment = ImageShareFragment.createFragment(file.absolutePath)
        // commitNow attaches the fragment synchronously, so its view exists for the click below.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        fragment.requireView().findViewById<View>(R.id.buttonShare).performClick()

        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("${activity.packageName}.provider", uri.authority)
        // The uri opens the saved file itself.
        val shared = activity.contentResolver.openInputStream(uri)!!.use { it.readBytes() }
        assertArrayEquals(file.readBytes(), shared)
    }
}
