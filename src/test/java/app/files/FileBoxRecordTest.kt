/*
 * Tests FileBox's download records against a LocalContentServer that is started before each test
 * and stopped after it, with AppVersionProvider.baseUrl set to its address. The load helper
 * collects every response one request emits within 20 seconds. The tests cover an expired record,
 * a record whose file was deleted, and two concurrent requests for one URL.
 */
package app.files

import app.core.AppVersionProvider
import java.io.File
import java.util.concurrent.CyclicBarrier
import java.util.concurrent.TimeUnit
import localserver.LocalContentServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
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
        // Expiration is set to 0, and the 5 ms sleep lets the clock move on. The second load is
        // then expected to start Pending and download again.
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
        // The file is deleted while its record stays, so the next load must start Pending and end
        // with a file that exists again.
        File(done.record.filePath).delete()
        val again = fileBox.load(url)

        assertTrue(again.first() is FileBoxResponse.Pending)
        assertTrue(File((again.last() as FileBoxResponse.Done).record.filePath).exists())
    }

    @Test
    fun twoRequestsOfOneUrlAtOnceBothGetTheWholeFile() {
        // The body is 256 KiB of bytes 0 to 255 repeating, because toByte wraps, so a missing or
        // shifted part makes the file differ from it.
        val body = ByteArray(256 * 1024) { it.toByte() }
        val bothHalfway = CyclicBarrier(2)
        server.route("/slow") { exchange ->
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.write(body, 0, body.size / 2)
            exchange.responseBody.flush()
            // Each exchange sends half the body, then waits at the barrier, which trips only when
            // both requests are mid-download together. The 200 ms pause widens that overlap before
            // the rest is sent.
            bothHalfway.await(10, TimeUnit.SECONDS)
            Thread.sleep(200)
            exchange.responseBody.write(body, body.size / 2, body.size - body.size / 2)
        }
        val fileBox = FileBoxProvider.create(RuntimeEnvironment.getApplication(), PreferenceStoreConfig.createDefault())
        val url = "${AppVersionProvider.baseUrl}/slow/font.ttf"

        // Both requests are subscribed before either finishes, and each must end Done with the
        // whole body in its file.
        val runs = listOf(fileBox.request(FileBoxRequest(url)).test(), fileBox.request(FileBoxRequest(url)).test())

        for (run in runs) {
            val last = run.awaitDone(20, TimeUnit.SECONDS).values().last()
            assertTrue(last.toString(), last is FileBoxResponse.Done)
            assertArrayEquals(body, File((last as FileBoxResponse.Done).record.filePath).readBytes())
        }
    }
}
