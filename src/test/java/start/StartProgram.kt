package start

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import androidx.core.content.FileProvider
import app.core.AppVersionProvider
import com.elvalia.remoteconfiglib.RemoteConfigManager
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import localserver.LocalContentServer
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the program under Robolectric (README, "Start the program"); not part of the test run.
 * The Application comes from the manifest, the launcher from the package manager's launch intent.
 * `-Dstart.deeplink=<path>` hands the launcher a deep link (https://deeplink.example/<path>) as a
 * notification does; `-Dstart.photo=<file>` shares a photo into it. The screen is written as a PNG
 * to `-Dstart.screen` (default target/screen.png). The content host (`AppVersionProvider.baseUrl`)
 * and the backend host (remote-config key `lyrebird_backend_host`, here a fetched and activated
 * value) are the local content server, as in the tests.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartProgram {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val server = LocalContentServer()
        AppVersionProvider.baseUrl = server.start()
        File(app.filesDir, FirebaseRemoteConfig.FETCHED_FILE).writeText(
            JSONObject().put("configs", JSONObject().put("lyrebird_backend_host", server.baseUrl()))
                .put("fetch_time", System.currentTimeMillis()).toString()
        )
        RemoteConfigManager.fetch()
        while (RemoteConfigManager.getString("lyrebird_backend_host") != server.baseUrl()) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // The user allows access to photos when the gallery asks.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        System.getProperty("start.deeplink")?.let {
            intent.putExtra("notificationDeepLink", "https://deeplink.example/$it")
        }
        System.getProperty("start.photo")?.let {
            val shared = File(app.cacheDir, "shared_photo").apply { File(it).copyTo(this, true) }
            intent.action = Intent.ACTION_SEND
            intent.type = "image/*"
            intent.putExtra(
                Intent.EXTRA_STREAM,
                FileProvider.getUriForFile(app, "${app.packageName}.provider", shared) as Uri
            )
        }
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(intent.component!!.className) as Class<Activity>
        var activity: Activity = Robolectric.buildActivity(launcher, intent).setup().get()
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // A started screen (the tool a deep link or photo opened) is brought up the same way.
        shadowOf(activity).nextStartedActivity?.let { next ->
            @Suppress("UNCHECKED_CAST")
            val screen = Class.forName(next.component!!.className) as Class<Activity>
            activity = Robolectric.buildActivity(screen, next).setup().get()
            repeat(50) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
        }
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val out = File(System.getProperty("start.screen", "target/screen.png")).absoluteFile
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("${activity.javaClass.name} shown; screen written to $out")
        server.stop()
    }
}
