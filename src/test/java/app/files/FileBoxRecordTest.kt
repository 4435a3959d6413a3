package app.files

import app.core.AppVersionProvider
import java.io.File
import java.util.concurrent.TimeUnit
import localserver.LocalContentServer
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FileBoxRecordTest {

    private val server = LocalContentServer()

    @Before
    fun startServer() {
        AppVersionProvider.baseUrl = server.start()
    }

    @After
    fun stopServer() {
        server.stop()
    }

    private fun FileBox.load(url: String): List<FileBoxResponse> {
        return request(FileBoxRequest(url)).test().awaitDone(20, TimeUnit.SECONDS).values()
    }

    @Test
    fun expiredRecordIsDownloadedAgain() {
        val app = RuntimeEnvironment.getApplication()
        val fileBox = FileBoxProvider.create(app, PreferenceStoreConfig.Builder().setExpiration(0L).build())
        val url = "${AppVersionProvider.baseUrl}/drip_mask_v3/drip_2.png"

        assertTrue(fileBox.load(url).last() is FileBoxResponse.Done)
        Thread.sleep(5)
        val again = fileBox.load(url)

        assertTrue(again.first() is FileBoxResponse.Pending)
        assertTrue(again.last() is FileBoxResponse.Done)
    }

    @Test
    fun recordWhoseFileIsGoneIsDownloadedAgain() {
        val app = RuntimeEnvironment.getApplication()
        val fileBox = FileBoxProvider.create(app, PreferenceStoreConfig.createDefault())
        val url = "${AppVersionProvider.baseUrl}/drip_mask_v3/drip_2.png?gone"

        val done = fileBox.load(url).last() as FileBoxResponse.Done
        File(done.record.filePath).delete()
        val again = fileBox.load(url)

        assertTrue(again.first() is FileBoxResponse.Pending)
        assertTrue(File((again.last() as FileBoxResponse.Done).record.filePath).exists())
    }
}
