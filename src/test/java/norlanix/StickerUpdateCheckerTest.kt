/*
 * Tests sticker data against a local server and Room. The first test runs the category update
 * check, then fetches the category's collection through CollectionUpdateChecker and
 * StickerCollectionSyncer. It starts the sticker file download with removeNotDownloaded, waits
 * until Room marks the collection downloaded and checks each file's pixel colour. One database,
 * preferences object and service are shared by every step of that test. The second test feeds
 * StickerCategoryMerger the same local list twice and checks that the collection ends up in the
 * asset category once.
 */
package norlanix

import android.graphics.BitmapFactory
import android.graphics.Color
import app.core.AppVersionProvider
import app.sticker.StickerCollectionSyncer
import app.sticker.cache.StickerCollectionStatusCache
import app.sticker.collection.StickerCollectionStore
import com.elvalia.stickerlibdata.data.asset.category.AssetCategoryDataSource
import com.elvalia.stickerlibdata.data.asset.collection.AssetCollectionDataSource
import com.elvalia.stickerlibdata.data.db.DBServiceLocator
import com.elvalia.stickerlibdata.data.db.category.LocalCategoryDataSource
import com.elvalia.stickerlibdata.data.db.collection.DataReliabilityChecker
import com.elvalia.stickerlibdata.data.db.collection.LocalCollectionDataSource
import com.elvalia.stickerlibdata.data.db.collection.StickerCollectionEntity
import com.elvalia.stickerlibdata.data.preferences.StickerKeyboardPreferences
import com.elvalia.stickerlibdata.data.remote.ServiceProvider
import com.elvalia.stickerlibdata.data.remote.category.RemoteCategoryDataSource
import com.elvalia.stickerlibdata.data.remote.collection.RemoteCollectionDataSource
import download.FileDownloader
import localserver.LocalContentServer
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import com.elvalia.stickerlibdata.data.asset.model.AssetStickerCategory
import com.elvalia.stickerlibdata.data.common.model.CollectionMetadata
import com.elvalia.stickerlibdata.data.db.category.StickerCategoryEntity
import sticker.category.StickerCategoryMerger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import sticker.category.StickerCategoryRepository
import sticker.collection.CollectionNotDownloadedItem
import java.util.concurrent.TimeUnit

/**
 * NATIVE graphics mode lets BitmapFactory decode the downloaded files into real pixels for the
 * colour check.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class StickerUpdateCheckerTest {

    private val app = RuntimeEnvironment.getApplication()
    private val server = LocalContentServer()

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun categoriesAndACollectionLoadFromTheServerIntoRoomAndItsStickersDownload() {
        // The server URL is set before any service, data source or syncer below is created.
        AppVersionProvider.baseUrl = server.start()
        val database = DBServiceLocator.getDatabase(app)
        val preferences = StickerKeyboardPreferences(app)
        val service = ServiceProvider.stickerService

        // The served category list is saved in Room and comes back merged with the (no) asset categories.
        val categoryChecker = StickerCategoryUpdateChecker(
            StickerCategoryRepository(app, AssetCategoryDataSource(), RemoteCategoryDataSource(service), LocalCategoryDataSource(database.stickerCategoryDao), preferences),
            preferences
        )
        // Subscribed off the main thread, as the keyboard's view model does (Room refuses the main thread).
        val category = categoryChecker.checkCategoryUpdate().subscribeOn(Schedulers.io())
            .filter { it.isSuccess() && !it.getData().isNullOrEmpty() }
            .timeout(20, TimeUnit.SECONDS).blockingFirst().getData()!!.single()
        assertEquals("2", category.categoryId)

        // Its collection is fetched into Room, then a tap on its card downloads the sticker files.
        val syncer = StickerCollectionSyncer(
            AssetCollectionDataSource(), RemoteCollectionDataSource(service), LocalCollectionDataSource(database.stickerCollectionDao),
            StickerCollectionStore(), StickerCollectionStatusCache(), preferences, FileDownloader(app)
        )
        val collectionChecker = CollectionUpdateChecker(app, syncer, preferences, DataReliabilityChecker(database.stickerCollectionDao))
        // Each item's data is cast, and anything that is not a StickerCollectionEntity is dropped.
        // Empty lists are skipped until the collection arrives.
        val collection = collectionChecker.getUpdatedCollections(category.collectionMetadataList).subscribeOn(Schedulers.io())
            .map { list -> list.mapNotNull { it.getData() as? StickerCollectionEntity } }
            .filter { it.isNotEmpty() }
            .timeout(20, TimeUnit.SECONDS).blockingFirst().single()
        assertEquals(101, collection.collectionId)
        // isDownloaded is an Int flag, 0 here and expected to become 1 once the files are fetched.
        assertEquals(0, collection.isDownloaded)

        collectionChecker.removeNotDownloaded(CollectionNotDownloadedItem(collection))
        // The download finishes asynchronously, so the DAO stream is watched until the row's flag
        // turns 1, with a 20 s timeout.
        val downloaded = database.stickerCollectionDao.getStickerCollection(101).subscribeOn(Schedulers.io())
            .filter { it.isDownloaded == 1 }
            .timeout(20, TimeUnit.SECONDS).blockingFirst()
        // Each sticker file is decoded and sampled at (10,10), in the order of collectionStickers.
        val colours = downloaded.collectionStickers.map { BitmapFactory.decodeFile(it.filePath).getPixel(10, 10) }
        assertEquals(listOf(Color.RED, Color.BLUE), colours)
    }

    @Test
    fun aSecondLocalEmissionAddsNoCollectionTwiceToItsAssetCategory() {
        val collection = CollectionMetadata(101, "collection_101")
        val asset = AssetStickerCategory("2", mutableListOf(), "Animals", 0, "grid", 4)
        // Same category id as the asset category; this local entry already lists collection 101,
        // while the asset list is empty.
        val local = StickerCategoryEntity("2", listOf(collection), "Animals", "", 1, "grid", 4, emptyList(), emptyList())
        // The local categories come again, as after a remote save, while the asset list stays the same.
        val merged = StickerCategoryMerger.combineLatestCategories(Observable.just(listOf(asset)), Observable.just(listOf(local), listOf(local)))
            .blockingLast()
        // blockingLast takes the merge after the second local emission, and collection 101 must
        // appear there exactly once.
        assertEquals(listOf(collection), merged.single().collectionMetadataList)
    }
}
