package com.elvalia.photoactivity

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.elvalia.deeplinklib.model.DeepLinkResult
import com.elvalia.homepagelib.HomePageView
import com.elvalia.homepagelib.HomePageType
import com.elvalia.homepagelib.Ids
import com.elvalia.homepagelib.settings.SettingsData
import com.elvalia.homepagelib.settings.SettingsDataSource
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PhotoActivityTest {

    @Test
    fun homePageButtonsReachHandleDeepLink() {
        val activity = startWithHomePage()

        // The bundled config: two main buttons and four bottom buttons.
        val binding = activity.findViewById<HomePageView>(Ids.homePageView)!!.binding
        assertEquals(View.VISIBLE, binding.includeTwoButtons.root.visibility)
        assertEquals(View.GONE, binding.includeFiveButtons.root.visibility)
        assertEquals("Mixer", binding.includeTwoButtons.buttonOne.text.toString())
        assertEquals("Blur", binding.includeTwoButtons.buttonTwo.text.toString())
        assertEquals("Edit", binding.textViewFirstButton.text.toString())
        assertEquals(View.GONE, binding.layoutFiveButtons.visibility)

        binding.layoutOneButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(DeepLinkResult.EditDeepLinkData, activity.deepLinkResult)

        // The blur tool asks for media access before its gallery opens.
        binding.includeTwoButtons.buttonTwo.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(DeepLinkResult.BgBlurDeepLinkData, activity.deepLinkResult)
        assertEquals(activity.bgBlurRequestCode, shadowOf(activity).lastRequestedPermission.requestCode)
    }

    @Test
    fun settingsOpensAndItsStyleSwitchChangesThePageType() {
        val app = RuntimeEnvironment.getApplication()
        val activity = startWithHomePage()

        activity.findViewById<HomePageView>(Ids.homePageView)!!.binding.imageViewIconTwo.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(DeepLinkResult.AppSettingsDeepLinkData, activity.deepLinkResult)
        assertNotNull(activity.findViewById<View>(Ids.layoutSettingsItemHomePageType))
        assertNull(activity.findViewById<View>(Ids.homePageView))

        // The style switch, once the settings have loaded, saves the new page type and shows it.
        waitFor { activity.findViewById<TextView>(Ids.textViewAppVersion).text.isNotEmpty() }
        activity.findViewById<View>(Ids.switchHomePageType).performClick()
        val settings = SettingsDataSource.getOrCreate(app)
        waitFor { runBlocking { settings.settingsData.first() }.selectedHomePageType == HomePageType.NEW }
        runBlocking { settings.saveSettingsData(SettingsData()) }
    }

    private fun waitFor(done: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    private fun startWithHomePage(): PhotoActivity {
        val activity = Robolectric.buildActivity(PhotoActivity::class.java, Intent()).setup().get()
        // The page type comes from the settings' DataStore, which reads on its own thread.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (activity.findViewById<View>(Ids.homePageView) == null) Thread.sleep(20)
        }
        return activity
    }
}
