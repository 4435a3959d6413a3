/*
 * Robolectric tests drive PhotoActivity from its home page. Button clicks are checked through the
 * deep link they set. The settings screen opens from the home page's second icon, and its rows
 * start dialogs and outside pages. A poster link is handled before a rotation, and a photo is
 * picked after it. Every activity is built with an empty Intent, and startWithHomePage and
 * openSettings alternate idling the main looper with short real sleeps, because the settings' page
 * type and other loads finish on other threads and only then post to the main thread. The style
 * test saves a default SettingsData at its end, so the NEW page type it stores is not left behind.
 */
package com.elvalia.photoactivity

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.elvalia.deeplinklib.model.DeepLinkResult
import com.elvalia.homepagelib.HomePageView
import com.elvalia.homepagelib.HomePageType
import com.elvalia.homepagelib.Ids
import com.elvalia.homepagelib.settings.SettingsData
import com.elvalia.homepagelib.settings.SettingsDataSource
import com.elvalia.imageposterlib.ImagePosterActivity
import com.telriro.premiumhelper.ConfigKeys
import com.telriro.premiumhelper.PremiumHelper
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowChoreographer
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PhotoActivityTest {

    @Test
    fun homePageButtonsReachHandleDeepLink() {
        // startWithHomePage always runs its full 100 rounds and returns the activity whether or
        // not the home page view appeared, so the binding lookup below is where a missing view
        // fails.
        val activity = startWithHomePage()

        // The bundled config: two main buttons and four bottom buttons.
        val binding = activity.findViewById<HomePageView>(Ids.homePageView)!!.binding
        assertEquals(View.VISIBLE, binding.includeTwoButtons.root.visibility)
        assertEquals(View.GONE, binding.includeFiveButtons.root.visibility)
        assertEquals("Mixer", binding.includeTwoButtons.buttonOne.text.toString())
        assertEquals("Blur", binding.includeTwoButtons.buttonTwo.text.toString())
        assertEquals("Edit", binding.textViewFirstButton.text.toString())
        assertEquals(View.GONE, binding.layoutFiveButtons.visibility)

        // The bottom button whose label reads Edit above is the one that must map to
        // EditDeepLinkData.
        binding.layoutOneButton.performClick()
        // The click's work is posted to the main looper, so deepLinkResult is only set once the
        // looper is idled.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(DeepLinkResult.EditDeepLinkData, activity.deepLinkResult)

        // The blur tool asks for media access before its gallery opens.
        binding.includeTwoButtons.buttonTwo.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(DeepLinkResult.BgBlurDeepLinkData, activity.deepLinkResult)
        // Matching the request code ties the pending media permission request to the blur link
        // rather than to another tool's code.
        assertEquals(activity.bgBlurRequestCode, shadowOf(activity).lastRequestedPermission.requestCode)
    }

    // The template page is drawn once, on a tall screen: its before/after cards draw only pictures (hpt_media_* PNGs).
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "h2400dp")
    @Test
    fun settingsOpensAndItsStyleSwitchShowsTheTemplatePage() {
        val activity = openSettings()

        assertEquals(DeepLinkResult.AppSettingsDeepLinkData, activity.deepLinkResult)
        // While settings show, the home page view is absent from the hierarchy.
        assertNull(activity.findViewById<View>(Ids.homePageView))

        // The program's home-page config makes the style switchable: the row shows, and the switch
        // saves the new page type, which shows once the settings close.
        assertTrue(activity.findViewById<View>(Ids.layoutSettingsItemHomePageType).isShown)
        activity.findViewById<View>(Ids.switchHomePageType).performClick()
        val settings = SettingsDataSource.getOrCreate(activity.application)
        // The switch's save completes off the main thread, so the stored flow's first value is
        // polled until it reports NEW.
        waitFor { runBlocking { settings.settingsData.first() }.selectedHomePageType == HomePageType.NEW }
        // The cards' before/after loops ask for frames forever: frames run only as the test moves the clock.
        ShadowChoreographer.setPaused(true)
        // Back closes the settings, and the home page that returns must use the saved NEW type,
        // checked below through its tools list.
        activity.onBackPressedDispatcher.onBackPressed()
        // The template and its pictures load off the main thread.
        repeat(150) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); Thread.sleep(20) }
        assertTrue(activity.findViewById<View>(Ids.recyclerViewTools).isShown)
        val root = activity.window.decorView
        // Drawing the whole window into an ARGB_8888 bitmap of its size runs every card's native
        // draw path; the test only needs this not to throw.
        root.draw(Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)))
        // Puts the default settings back so the NEW page type is not kept.
        runBlocking { settings.saveSettingsData(SettingsData()) }
    }

    @Test
    fun settingsPrivacyAndTermsRowsOpenTheirPages() {
        val activity = openSettings()

        // The terms row opens a list dialog, and the item at index 0 is the one expected to start
        // the terms page.
        activity.findViewById<View>(Ids.layoutSettingsItemTermsOfUse).performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        // nextStartedActivity removes the oldest started intent from the queue, so the terms
        // intent must be taken before the privacy row is clicked.
        val terms = shadowOf(activity).nextStartedActivity
        assertEquals(PremiumHelper.getInstance().configuration.get(ConfigKeys.PH_TERMS_URL), terms.dataString)

        activity.findViewById<View>(Ids.layoutSettingsItemPrivacyPolicy).performClick()
        // The privacy row's dialog is answered with index 1 instead.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)

        val page = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals(PremiumHelper.getInstance().configuration.get(ConfigKeys.PH_PRIVACY_URL), page.dataString)
    }

    @Test
    fun aPhotoPickedAfterRotationStillOpensTheDeepLinksTool() {
        val controller = Robolectric.buildActivity(PhotoActivity::class.java, Intent()).setup()
        // The media permission is granted before the link is handled, so the link runs with access
        // already held.
        shadowOf(controller.get().application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        controller.get().handleDeepLink(DeepLinkResult.PosterDeepLinkData())
        // Rotating while the gallery shows recreates the activity.
        controller.recreate()
        val file = File(controller.get().cacheDir, "rotated_photo.png")
        // A real 60x80 PNG in the cache gives handleUri a file it can decode.
        file.outputStream().use { Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        controller.get().imageHolder!!.handleUri(Uri.fromFile(file))
        val started = shadowOf(controller.get()).nextStartedActivity
        // The safe calls turn a missing intent into a failed equality check rather than a null
        // pointer crash.
        assertEquals(ImagePosterActivity::class.java.name, started?.component?.className)
    }

    private fun openSettings(): PhotoActivity {
        val activity = startWithHomePage()
        activity.findViewById<HomePageView>(Ids.homePageView)!!.binding.imageViewIconTwo.performClick()
        waitFor { activity.findViewById<TextView>(Ids.textViewAppVersion)?.text?.isNotEmpty() == true }
        return activity
    }

    /**
     * Up to 100 rounds, each idling the main looper before checking done so posted results count,
     * then sleeping 20 ms; after about 2 s of sleeps it throws.
     */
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
            // Once the view exists the remaining rounds idle without sleeping and end quickly; if
            // it never appears, the sleeps add up to about 2 s.
            if (activity.findViewById<View>(Ids.homePageView) == null) Thread.sleep(20)
        }
        return activity
    }
}
