package com.elvalia.photoactivity

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.core.AppConfig
import app.core.AppVersionProvider
import com.elvalia.deeplinklib.model.DeepLinkResult
import com.elvalia.homepagelib.HomePageView
import com.elvalia.homepagelib.HomePageType
import com.elvalia.homepagelib.Ids
import com.elvalia.homepagelib.settings.SettingsData
import com.elvalia.homepagelib.settings.SettingsDataSource
import com.elvalia.remoteconfiglib.FetchType
import com.elvalia.remoteconfiglib.RemoteConfigManager
import com.elvalia.remoteconfiglib.RemoteConfigOptions
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.telriro.premiumhelper.PremiumHelper
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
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
class PhotoActivityTest {

    @Before
    fun setUp() {
        // The home page reads its config through the remote config, which the Application starts.
        val app = RuntimeEnvironment.getApplication()
        FirebaseApp.initializeApp(
            app,
            FirebaseOptions.Builder().setApplicationId("1:1:android:1").setApiKey("test-key").build()
        )
        RemoteConfigManager.initialize(
            RemoteConfigOptions.Builder(app).setErrorCallback { }.build(FetchType.Default)
        )
    }

    @After
    fun tearDown() {
        // FirebaseApp instances outlive the test's Application.
        FirebaseApp.getInstance().delete()
    }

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
        PremiumHelper.initialize(app)
        AppVersionProvider.initialize(AppConfig(false, 1, "1.0", PhotoActivity::class.java))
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
