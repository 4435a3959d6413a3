package sticker.market

import android.annotation.SuppressLint
import android.content.Context
import app.resource.Resource
import app.sticker.StickerCollectionMapper
import app.sticker.filter.AppTypeMatcher
import com.elvalia.stickerlibdata.data.db.category.LocalCategoryDataSource
import com.elvalia.stickerlibdata.data.db.collection.LocalCollectionDataSource
import com.elvalia.stickerlibdata.data.db.market.LocalMarketDataSource
import com.elvalia.stickerlibdata.data.db.market.StickerMarketEntity
import com.elvalia.stickerlibdata.data.preferences.StickerKeyboardPreferences
import com.elvalia.stickerlibdata.data.remote.collection.RemoteCollectionDataSource
import com.elvalia.stickerlibdata.data.remote.market.RemoteMarketDataSource
import download.FileDownloader
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import marketid.MarketIdProvider
import repository.RepositoryHandler

/**
 * The sticker market: market groups fetched from the server and kept in the database, each marked
 * downloaded once its collection is stored; a download stores the group's collection files and
 * adds its category to the keyboard.
 */
internal class StickerMarketRepository(
    val context: Context,
    private val remoteMarketDataSource: RemoteMarketDataSource,
    private val fileDownloader: FileDownloader,
    private val remoteCollectionDataSource: RemoteCollectionDataSource,
    private val localCollectionDataSource: LocalCollectionDataSource,
    private val localCategoryDataSource: LocalCategoryDataSource,
    private val stickerKeyboardPreferences: StickerKeyboardPreferences,
    private val marketIdProvider: MarketIdProvider,
    private val localMarketDataSource: LocalMarketDataSource
) {

    /**
     * Emits loading first, then the stored market groups with their downloaded flags on every
     * change of the market or collection tables. A fetch, when the handler asks for one, only
     * saves; its groups reach subscribers through the table.
     */
    fun observeStickerMarkets(
        repositoryHandler: RepositoryHandler
    ): Observable<Resource<List<StickerMarketEntity>>> =
        Observable.create<Resource<List<StickerMarketEntity>>> { emitter ->
            emitter.onNext(Resource.loading(null))

            if (repositoryHandler.shouldFetch(null)) {
                remoteMarketDataSource
                    .fetchRemoteMarketItems()
                    .map { items -> items.filter { AppTypeMatcher.containsAppType(it.remoteStickerCategory.availableAppTypes) } }
                    .map { items -> StickerMarketEntityMapper.toEntities(items) }
                    .flatMapCompletable { entities -> localMarketDataSource.saveStickerMarketEntities(entities) }
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                        { stickerKeyboardPreferences.setMarketServiceUpdateTime(System.currentTimeMillis()) },
                        {}
                    )
            }

            val disposable = localMarketDataSource.stickerMarketEntities
                .toObservable()
                .switchMap { entities ->
                    localCollectionDataSource.getDownloadedStickerCollectionIds()
                        .toObservable()
                        .map { ids -> DownloadedStickerMerger().apply(entities, ids) }
                }
                .subscribe { emitter.onNext(Resource.success(it)) }
            emitter.setDisposable(disposable)
        }

    /**
     * Downloads the collections of a market group: each collection's JSON, then its sticker files;
     * the stored collection and the group's category then show in the keyboard. Progress and the
     * end go to the MarketIdProvider.
     */
    @SuppressLint("CheckResult")
    fun syncMarketItem(marketItem: StickerMarketEntity) {
        val marketGroupId = marketItem.marketGroupId
        var stickerCount = 0
        marketIdProvider.putLoading(marketGroupId, 0, 0)

        Observable.fromIterable(marketItem.collectionMetadataList)
            .flatMapSingle { meta -> remoteCollectionDataSource.fetchCollection(meta) }
            .map { remoteCollection -> StickerCollectionMapper.toEntity(remoteCollection) }
            .toList()
            .flatMap { collections ->
                val stickers = collections.flatMap { it.collectionStickers }
                stickerCount = stickers.size
                var downloadedCount = 0
                marketIdProvider.putLoading(marketGroupId, 0, stickers.size)
                Observable.fromIterable(stickers)
                    .concatMapSingle { sticker ->
                        fileDownloader.download(sticker.stickerUrl)
                            .map { file ->
                                sticker.filePath = file.absolutePath
                                downloadedCount++
                                marketIdProvider.putLoading(marketGroupId, downloadedCount, stickers.size)
                            }
                    }
                    .toList()
                    .map { collections }
            }
            .flatMapObservable { collections -> Observable.fromIterable(collections) }
            .flatMapSingle { collection ->
                collection.isDownloaded = 1
                // Stored as freshly fetched, so the keyboard does not fetch the collection again
                // and replace the downloaded row.
                localCollectionDataSource.saveCollection(collection)
                    .doOnSuccess { stickerKeyboardPreferences.setCollectionUpdateTime(it, System.currentTimeMillis()) }
            }
            .ignoreElements()
            .andThen(localCategoryDataSource.saveStickerCategory(marketItem.stickerCategoryEntity))
            .andThen(localMarketDataSource.saveStickerMarketEntity(marketItem))
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    marketItem.isDownloaded = true
                    marketIdProvider.putSuccess(marketGroupId, stickerCount)
                },
                { marketIdProvider.putError(marketGroupId, it) }
            )
    }
}
