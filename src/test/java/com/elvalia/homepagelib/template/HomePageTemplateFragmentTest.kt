package com.elvalia.homepagelib.template

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elvalia.deeplinklib.model.DeepLinkResult
import com.elvalia.homepagelib.HomePageType
import com.elvalia.homepagelib.Ids
import com.elvalia.homepagelib.settings.SettingsData
import com.elvalia.homepagelib.settings.SettingsDataSource
import com.elvalia.photoactivity.PhotoActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// The plain Application until the program's own one builds.
@Config(application = Application::class)
@RunWith(RobolectricTestRunner::class)
class HomePageTemplateFragmentTest {

    // The settings DataStore outlives the test inside the sandbox: later tests start on the old page.
    @After
    fun tearDown() {
        val settings = SettingsDataSource.getOrCreate(RuntimeEnvironment.getApplication())
        runBlocking { settings.saveSettingsData(SettingsData()) }
    }

    @Test
    fun newHomePageShowsTemplateToolsAndRoutesATap() {
        // The settings switch picks the new home page.
        val settings = SettingsDataSource.getOrCreate(RuntimeEnvironment.getApplication())
        runBlocking { settings.saveSettingsData(SettingsData(selectedHomePageType = HomePageType.NEW)) }

        val activity = Robolectric.buildActivity(PhotoActivity::class.java, Intent()).setup().get()
        // The page type and the template are read off the main thread.
        repeat(150) {
            shadowOf(Looper.getMainLooper()).idle()
            if (toolTitles(activity).isEmpty()) Thread.sleep(20)
        }

        // The bundled homepage_template.json: six tools, edit first with its "new" badge.
        assertEquals(listOf("Edit", "Filter", "Collage"), toolTitles(activity).take(3))
        assertEquals(6, activity.findViewById<RecyclerView>(Ids.recyclerViewTools).adapter!!.itemCount)
        assertEquals("Photo Editor", activity.findViewById<TextView>(Ids.textViewTitle).text.toString())

        toolItems(activity).first { it.findViewById<TextView>(Ids.textViewToolsItem).text == "Collage" }
            .performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(DeepLinkResult.CollageDeepLinkData, activity.deepLinkResult)
    }

    private fun toolItems(activity: PhotoActivity): List<View> {
        val tools = activity.findViewById<RecyclerView>(Ids.recyclerViewTools) ?: return emptyList()
        return (0 until tools.childCount).map { (tools.getChildAt(it) as ViewGroup).getChildAt(0) }
    }

    private fun toolTitles(activity: PhotoActivity) =
        toolItems(activity).map { it.findViewById<TextView>(Ids.textViewToolsItem).text.toString() }
}
