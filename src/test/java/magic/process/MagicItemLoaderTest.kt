package magic.process

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import app.cache2.PageCache
import app.magic.MagicDownloader
import app.magic.MagicState
import com.elvalia.magiclib.magiclibdata.data.model.MagicItem
import com.elvalia.remoteconfiglib.FetchType
import com.elvalia.remoteconfiglib.RemoteConfigManager
import com.elvalia.remoteconfiglib.RemoteConfigOptions
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import localserver.LocalContentServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

// The plain Application until the program's own one builds.
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class MagicItemLoaderTest {

    private val server = LocalContentServer()
    private val app = RuntimeEnvironment.getApplication()
    private val item = MagicItem("4", "/magic/icons/4.jpg", "Sepia", emptyMap(), true)
    private lateinit var loader: MagicItemLoader

    @Before
    fun setUp() {
        FirebaseApp.initializeApp(
            app,
            FirebaseOptions.Builder().setApplicationId("1:1:android:1").setApiKey("test-key").build()
        )
        // The backend host setting points at the local server.
        RemoteConfigManager.initialize(
            RemoteConfigOptions.Builder(app)
                .addValues("lyrebird_backend_host" to server.start())
                .setErrorCallback { }
                .build(FetchType.Default)
        )
        loader = MagicItemLoader(MagicDownloader(app), PageCache(app, 1L))
    }

    @After
    fun tearDown() {
        server.stop()
        FirebaseApp.getInstance().delete()
    }

    @Test
    fun uploadsThePhotoAndCachesTheRestyledPicture() {
        val photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }

        val states = loader.loadMagicItem(photo, item, "pro", "").toList().blockingGet()

        assertTrue(states[0] is MagicState.Started)
        val ready = states[1] as MagicState.Ready
        val result = BitmapFactory.decodeFile(ready.magicCachedFilePath)
        assertEquals(40, result.width)
        assertEquals(30, result.height)
        // Sepia of red: about (100, 89, 69).
        val pixel = result.getPixel(20, 15)
        assertEquals(100f, Color.red(pixel).toFloat(), 15f)
        assertEquals(89f, Color.green(pixel).toFloat(), 15f)
        assertEquals(69f, Color.blue(pixel).toFloat(), 15f)
    }

    @Test
    fun aServerErrorGivesTheErrorState() {
        val photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)

        // A known key sends no picture; the server has none under this one.
        val states = loader.loadMagicItem(photo, item, "", "unknownkey").toList().blockingGet()

        assertTrue(states[0] is MagicState.Started)
        assertTrue(states[1] is MagicState.Error)
    }
}
