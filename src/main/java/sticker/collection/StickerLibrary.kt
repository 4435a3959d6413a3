/*
 * Wires the sticker data stack together behind one facade. Categories, collections and markets
 * each get remote and local data sources, plus asset sources for the first two. These sources feed
 * a repository that an update checker wraps, and the public getters return the checkers'
 * observables. All parts share one database, one remote sticker service, one preference store and
 * one file downloader. The market repository also reads the collection and category local sources.
 * A process-wide instance is created lazily under a lock.
 */
package sticker.collection

import android.content.Context
import app.resource.Resource
import app.sticker.StickerCollectionSyncer
import app.sticker.cache.StickerCollectionStatusCache
import app.sticker.collection.StickerCollectionStore
import sticker.category.StickerCategoryRepository
import com.elvalia.stickerlibdata.data.StickerCategory
import com.elvalia.stickerlibdata.data.StickerCollection
import com.elvalia.stickerlibdata.data.asset.category.AssetCategoryDataSource
import com.elvalia.stickerlibdata.data.asset.collection.AssetCollectionDataSource
import com.elvalia.stickerlibdata.data.common.model.CollectionMetadata
import com.elvalia.stickerlibdata.data.db.DBServiceLocator
import com.elvalia.stickerlibdata.data.db.category.LocalCategoryDataSource
import com.elvalia.stickerlibdata.data.db.collection.DataReliabilityChecker
import com.elvalia.stickerlibdata.data.db.collection.LocalCollectionDataSource
import com.elvalia.stickerlibdata.data.db.market.LocalMarketDataSource
import com.elvalia.stickerlibdata.data.db.market.StickerMarketEntity
import com.elvalia.stickerlibdata.data.preferences.StickerKeyboardPreferences
import com.elvalia.stickerlibdata.data.remote.ServiceProvider
import com.elvalia.stickerlibdata.data.remote.category.RemoteCategoryDataSource
import com.elvalia.stickerlibdata.data.remote.collection.RemoteCollectionDataSource
import com.elvalia.stickerlibdata.data.remote.market.RemoteMarketDataSource
import download.FileDownloader
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import marketid.MarketIdProvider
import norlanix.CollectionUpdateChecker
import norlanix.MarketUpdateChecker
import norlanix.StickerCategoryUpdateChecker
import sticker.market.StickerMarketRepository

class StickerLibrary(applicationContext: Context) {

  private val memoryCache = CompositeDisposable()
  /**
   * Kept as the application context because the instance lives in a static field and must not hold
   * an activity.
   */
  private val appContext = applicationContext.applicationContext

  /**
   * This one database supplies the category, collection and market DAOs used below.
   */
  private val database = DBServiceLocator.getDatabase(applicationContext)

  private val stickerService = ServiceProvider.stickerService

  private val preferences = StickerKeyboardPreferences(applicationContext)

  // Category
  private val assetCategorySource = AssetCategoryDataSource()
  private val remoteCategorySource = RemoteCategoryDataSource(stickerService)
  private val localCategorySource = LocalCategoryDataSource(database.stickerCategoryDao)

  /**
   * Property initializers run in declaration order, so each source is declared above the
   * repository that receives it.
   */
  private val categoryRepository = StickerCategoryRepository(
      appContext,
      assetCategorySource,
      remoteCategorySource,
      localCategorySource,
      preferences
  )

  private val categoryLoader = StickerCategoryUpdateChecker(
      categoryRepository,
      preferences
  )

  private val fileDownloader = FileDownloader(appContext)
  /**
   * Reads the same collection DAO as localCollectionSource, and only the collection update checker
   * receives it.
   */
  private val reliabilityChecker = DataReliabilityChecker(database.stickerCollectionDao)

  // Collection
  private val localCollectionSource = LocalCollectionDataSource(database.stickerCollectionDao)
  private val remoteCollectionSource = RemoteCollectionDataSource(stickerService)
  private val assetCollectionSource = AssetCollectionDataSource()

  private val collectionMapper = StickerCollectionStore()
  private val marketMapper = StickerCollectionStatusCache()

  private val collectionRepository = StickerCollectionSyncer(
      assetCollectionSource,
      remoteCollectionSource,
      localCollectionSource,
      collectionMapper,
      marketMapper,
      preferences,
      fileDownloader
  )

  private val collectionLoader = CollectionUpdateChecker(
      appContext,
      collectionRepository,
      preferences,
      reliabilityChecker
  )

  // Market
  private val marketIdProvider = MarketIdProvider()

  private val remoteMarketSource = RemoteMarketDataSource(stickerService)
  private val localMarketSource = LocalMarketDataSource(database.stickerMarketDao)

  /**
   * Shares the collection and category local sources with the other areas, so market syncs work on
   * the same stored data.
   */
  private val marketRepository = StickerMarketRepository(
      appContext,
      remoteMarketSource,
      fileDownloader,
      remoteCollectionSource,
      localCollectionSource,
      localCategorySource,
      preferences,
      marketIdProvider,
      localMarketSource
  )

  private val marketLoader = MarketUpdateChecker(
      marketRepository,
      preferences
  )

  fun requestMarketDownload(marketItem: StickerMarketEntity) {
    // Goes straight to the repository and skips the market update checker.
    marketRepository.syncMarketItem(marketItem)
  }

  fun requestCollectionDownload(collectionNotDownloadedItem: CollectionNotDownloadedItem) {
    // A download request is handled by the collection checker's removeNotDownloaded, not by the
    // repository directly.
    collectionLoader.removeNotDownloaded(collectionNotDownloadedItem)
  }

  fun getCategories(): Observable<Resource<List<StickerCategory>>> {
    // Each getter returns its checker's stream unchanged.
    return categoryLoader.checkCategoryUpdate()
  }

  fun getMarkets(): Observable<Resource<List<StickerMarketEntity>>> {
    return marketLoader.checkMarketUpdate()
  }

  fun getCollections(
      collectionMetadataList: List<CollectionMetadata>
  ): Observable<List<Resource<StickerCollection>>> {
    return collectionLoader.getUpdatedCollections(collectionMetadataList)
  }

  fun getCategoryName(categoryId: String): String {
    // Category names come from the bundled asset source only, not from remote or local data.
    return assetCategorySource.provideCategoryName(categoryId)
  }

  fun getIdProvider(): MarketIdProvider {
    // Returns the same MarketIdProvider instance the market repository was built with.
    return marketIdProvider
  }

  fun isNewCollectionSeen(collectionId: Int): Boolean {
    // Seen flags live in the shared sticker preferences, keyed by collection id.
    return preferences.isNewCollectionSeen(collectionId)
  }

  fun setNewCollectionSeen(collectionId: Int) {
    preferences.setNewCollectionSeen(collectionId)
  }

  companion object {

    /**
     * Volatile so that a thread reading outside the lock sees a fully built instance.
     */
    @Volatile
    private var instance: StickerLibrary? = null

    /**
     * Builds a new library on each call and does not store it; getInstance is the shared path.
     */
    fun create(context: Context): StickerLibrary {
      return StickerLibrary(context.applicationContext)
    }

    fun getInstance(applicationContext: Context): StickerLibrary {
      // The unlocked read skips locking once the instance is set, and the second check inside the
      // lock stops two threads from each creating one. Only the first caller's context is used.
      return instance ?: synchronized(this) {
        instance ?: create(applicationContext).also { instance = it }
      }
    }
  }
}
