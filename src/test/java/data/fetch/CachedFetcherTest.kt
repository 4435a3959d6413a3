/*
 * Tests the content-fetching layer against a local server. The first test loads the drip catalogue
 * through CachedFetcher and DripDataLoader. It expects a loading emission with asset items only,
 * then a successful list that adds a remote item, and downloads that item's file through FileBox
 * twice to show the second request is served from the stored record. The second test downloads a
 * file the server lacks through FileBoxDownloader and expects the 404 in the error.
 */
package data.fetch

import app.core.AppVersionProvider
import app.filebox.FileBoxDownloader
import app.files.FileBoxProvider
import app.files.FileBoxRequest
import app.files.FileBoxResponse
import app.files.PreferenceStoreConfig
import com.elvalia.imagedriplib.view.drip.japper.DripDataLoader
import com.elvalia.imagedriplib.view.main.model.Origin
import download.DownloadItemRequest
import download.DownloadRequest
import java.io.File
import java.util.concurrent.TimeUnit
import localserver.LocalContentServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CachedFetcherTest {

    private val server = LocalContentServer()

    @Before
    fun startServer() {
        // baseUrl has to point at the server before any fetcher or downloader builds URLs, so it
        // is set in @Before.
        AppVersionProvider.baseUrl = server.start()
    }

    @After
    fun stopServer() {
        server.stop()
    }

    @Test
    fun catalogueGivesAssetThenRemoteItemsAndAnItemFileIsDownloadedOnce() {
        val app = RuntimeEnvironment.getApplication()
        val fileBox = FileBoxProvider.create(app, PreferenceStoreConfig.createDefault())
        val fetcher = CachedFetcher.Builder(app).setFileBox(fileBox).build()

        // test() records every emission and awaitDone waits up to 20 s for completion, so values()
        // holds the loading states as well as the final one.
        val results = DripDataLoader(fetcher).loadDripData()
            .test().awaitDone(20, TimeUnit.SECONDS).values()

        // The first emission with any items is the asset-only one, and it still reports loading.
        val assetOnly = results.first { it.data?.dataList?.isNotEmpty() == true }
        assertTrue(assetOnly.isLoading)
        assertEquals(listOf(Origin.ASSET), assetOnly.data!!.dataList.map { it.origin })
        val last = results.last()
        assertTrue(last.isSuccess)
        assertEquals(listOf("drip_1", "drip_2"), last.data!!.dataList.map { it.drip.dripId })
        assertEquals(listOf(Origin.ASSET, Origin.REMOTE), last.data!!.dataList.map { it.origin })
        val dripUrl = last.data!!.dataList[1].drip.dripUrl!!
        assertEquals("${AppVersionProvider.baseUrl}/drip_mask_v3/drip_2.png", dripUrl)

        // A first request emits Pending, reports progress up to 1f and ends Done with a record
        // whose file must equal the stub served from stubs/content.
        val first = fileBox.request(FileBoxRequest(dripUrl)).test().awaitDone(20, TimeUnit.SECONDS).values()
        assertTrue(first.first() is FileBoxResponse.Pending)
        assertTrue(first.any { it is FileBoxResponse.InProgress && it.progress == 1f })
        val done = first.last() as FileBoxResponse.Done
        assertArrayEquals(
            File("stubs/content/drip_mask_v3/drip_2.png").readBytes(),
            File(done.record.filePath).readBytes()
        )

        // The second request is answered from the record: no Pending, no new download.
        server.stop()
        // With the server stopped, only the stored record can answer: exactly one Done emission
        // with the same file path.
        val again = fileBox.request(FileBoxRequest(dripUrl)).test().awaitDone(20, TimeUnit.SECONDS).values()
        assertEquals(1, again.size)
        assertEquals(done.record.filePath, (again[0] as FileBoxResponse.Done).record.filePath)
        // Restarts the server before the @After method stops it again.
        server.start()
    }

    @Test
    fun failedDownloadReportsItsError() {
        val app = RuntimeEnvironment.getApplication()
        val fileBox = FileBoxProvider.create(app, PreferenceStoreConfig.createDefault())
        // No stub is served under this name, so the server answers with a 404.
        val request = DownloadRequest(listOf(DownloadItemRequest("${AppVersionProvider.baseUrl}/drip_mask_v3/missing.png")))

        val last = FileBoxDownloader(fileBox).download(request)
            .test().awaitDone(20, TimeUnit.SECONDS).values().last()

        assertTrue(last.isError)
        assertTrue(last.error!!.message!!.contains("HTTP 404"))
    }
}
