/*
 * Starts the manifest's Application and launcher activity under Robolectric and checks start-up
 * behaviour: remote config defaults, analytics events, the crash log, a shared image, a
 * notification deep link and a forced update. ShadowFirebaseAnalytics replaces
 * FirebaseAnalytics.logEvent and appends each event name and its parameters to a shared list,
 * which the first test polls while idling the main looper. instrumentedPackages lets Robolectric
 * apply that shadow to the Firebase analytics classes. Several tests wait in deadline loops
 * because some of the work finishes later, off the main looper.
 */
package com.elvalia.background_eraser

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.view.View
import app.errorreporting.ErrorReporter
import com.elvalia.cropimages.CropActivity
import com.elvalia.dialogslib.forceupdate.DialogslibForceUpdateActivity
import com.elvalia.homepagelib.Ids
import com.elvalia.homepagelib.settings.SettingsFragment
import com.elvalia.remoteconfiglib.RemoteConfigManager
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import net.elvalia.analyticslib.eventbox.Event
import net.elvalia.analyticslib.eventbox.EventBox
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

// The Application comes from the manifest. The shadow records what reaches Firebase Analytics'
// logEvent.
@Config(shadows = [AppStartTest.ShadowFirebaseAnalytics::class], instrumentedPackages = ["com.google.firebase.analytics"])
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    /**
     * Robolectric routes FirebaseAnalytics calls to this class, so events are recorded instead of
     * sent.
     */
    @Implements(FirebaseAnalytics::class)
    class ShadowFirebaseAnalytics {
        @Implementation
        fun logEvent(name: String, params: Bundle?) {
            // Parameters may be null and are stored as given.
            logged.add(name to params)
        }

        companion object {
            /**
             * A CopyOnWriteArrayList allows events to be appended from any thread while the test
             * iterates it. Kept in the companion object, it is one list for every shadow instance
             * and for the whole test class.
             */
            val logged = CopyOnWriteArrayList<Pair<String, Bundle?>>()
        }
    }

    @Test
    fun appStartsItsServicesAndTheLauncherShowsTheHomePage() {
        val app = RuntimeEnvironment.getApplication()
        // Confirms that the manifest's Application class is the one that was created.
        assertTrue(app is BackgroundEraserApp)
        // Remote config defaults the Application registers, on a background thread.
        val registered = System.currentTimeMillis() + 10_000
        // Polls for up to 10 s while the key still reads empty, then requires its exact registered
        // value.
        while (RemoteConfigManager.getString("lyrebird_backend_host").isEmpty() && System.currentTimeMillis() < registered) Thread.sleep(20)
        assertEquals("api.photo-service.example", RemoteConfigManager.getString("lyrebird_backend_host"))

        // The event carries only module=magic here. The assertions below also expect os_version,
        // language and mySessionId on the logged bundle.
        EventBox.send(Event.Builder(eventId = "lib_apply").addParam("module" to "magic").build())
        // The report must end up in crash_log.txt in filesDir as the exception's class name
        // followed by its message.
        ErrorReporter.instance.reportError(IllegalStateException("history bitmap missing"))

        // The launch intent comes from the package manager, so the activity started is the one the
        // manifest marks as launcher; the !! fails if there is none.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = Robolectric.buildActivity(BgEraserActivity::class.java, launch).setup().get()
        val deadline = System.currentTimeMillis() + 30_000
        // Waits up to 30 s until both the home page view exists and the lib_apply event has
        // reached logEvent.
        while ((activity.findViewById<View>(Ids.homePageView) == null ||
                ShadowFirebaseAnalytics.logged.none { it.first == "lib_apply" }) &&
            System.currentTimeMillis() < deadline
        ) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertNotNull(activity.findViewById<View>(Ids.homePageView))
        assertTrue(ShadowFirebaseAnalytics.logged.any { it.first == "main_screen" })
        val params = ShadowFirebaseAnalytics.logged.first { it.first == "lib_apply" }.second!!
        assertEquals("magic", params.getString("module"))
        // os_version is read back as a long equal to the device SDK level.
        assertEquals(Build.VERSION.SDK_INT.toLong(), params.getLong("os_version"))
        assertNotNull(params.getString("language"))
        assertNotNull(params.getString("mySessionId"))
        val crashLog = File(app.filesDir, "crash_log.txt").readText()
        assertTrue(crashLog.contains("IllegalStateException: history bitmap missing"))
    }

    @Test
    fun aPhotoSharedIntoTheAppOpensTheCropStep() {
        val app = RuntimeEnvironment.getApplication()
        val photo = File(app.cacheDir, "shared.png").apply {
            // An 8x8 PNG in the cache serves as the shared photo.
            outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val share = Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo))

        val activity = Robolectric.buildActivity(BgEraserActivity::class.java, share).setup().get()

        // nextStartedActivity is the first activity the shared intent led BgEraserActivity to
        // start.
        val crop = shadowOf(activity).nextStartedActivity
        assertEquals(CropActivity::class.java.name, crop.component!!.className)
        // The file named by imagepath must hold exactly the shared photo's bytes.
        assertArrayEquals(photo.readBytes(), File(crop.getStringExtra("imagepath")!!).readBytes())
        // The crop result is to be written directly into the cache directory.
        assertEquals(app.cacheDir, File(crop.getStringExtra("resultpath")!!).parentFile)
    }

    @Test
    fun aDeepLinkHandedToTheLauncherOpensItsScreen() {
        val app = RuntimeEnvironment.getApplication()
        // The deep link rides on the launch intent under the notificationDeepLink extra.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            .putExtra("notificationDeepLink", "https://deeplink.example/app_settings")

        val activity = Robolectric.buildActivity(BgEraserActivity::class.java, launch).setup().get()
        // One idle runs the navigation the deep link posted, after which a SettingsFragment must
        // be present.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(activity.supportFragmentManager.fragments.any { it is SettingsFragment })
    }

    @Test
    fun aFetchedMinimumVersionAboveTheAppsOpensTheForceUpdateAtStart() {
        val app = RuntimeEnvironment.getApplication()
        // Writes a fetched config under FirebaseRemoteConfig.FETCHED_FILE whose minimum version,
        // 999999, is meant to exceed the app's own.
        File(app.filesDir, FirebaseRemoteConfig.FETCHED_FILE)
            .writeText("""{"configs":{"force_update_min_version":"999999"},"fetch_time":1}""")
        // After fetch, the loop waits up to 10 s for getConfigLong to report 999999 before the
        // launcher is started.
        RemoteConfigManager.fetch()
        val deadline = System.currentTimeMillis() + 10_000
        while (RemoteConfigManager.getConfigLong("force_update_min_version") != 999999L && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!

        val activity = Robolectric.buildActivity(BgEraserActivity::class.java, launch).setup().get()

        // The first activity the launcher starts must be the force-update screen.
        assertEquals(DialogslibForceUpdateActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
