/*
 * Checks that PermissionRequiredView starts hidden. It also checks that the PERMANENTLY_DENIED
 * state both shows the view and fills the title and action texts from its inflated layout.
 */
package com.elvalia.gallerylib.ui.view.permission

import android.view.View
import android.widget.TextView
import com.elvalia.gallerylib.ui.GalleryPermissionState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PermissionRequiredViewTest {

    @Test
    fun inflatesItsLayoutAndShowsTheDeniedPrompt() {
        val view = PermissionRequiredView(RuntimeEnvironment.getApplication())
        // A freshly built view is GONE until a permission state is set.
        assertEquals(View.GONE, view.visibility)

        view.setPermissionState(GalleryPermissionState.PERMANENTLY_DENIED)

        assertEquals(View.VISIBLE, view.visibility)
        assertEquals("Access to photos", view.findViewById<TextView>(gallerylib.R.id.textViewTitle).text)
        assertEquals("Go to settings", view.findViewById<TextView>(gallerylib.R.id.textViewAction).text)
    }
}
