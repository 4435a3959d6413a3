/*
 * Keeps sticker collections in step across bundled assets, the local database and a remote source,
 * and downloads the sticker files of a collection. observeCollections merges four streams per
 * collection into one list, and each subscription also starts removeStaleCollections.
 * removeStaleCollections fetches remote collections, saves them locally and records its progress
 * in the fetching status cache. syncCollection downloads every sticker file of an entity, writes
 * the paths back, marks the entity downloaded and saves it, reporting loading, success or error to
 * the download store. Both background chains run on the io scheduler, and their subscriptions are
 * not returned to callers.
 */
package app.sticker

import android.annotation.SuppressLint
import app.sticker.cache.StickerCollectionStatusCache
import app.sticker.collection.StickerCollectionStore
import com.elvalia.stickerlibdata.data.StickerCollection
import com.elvalia.stickerlibdata.data.asset.collection.AssetCollectionDataSource
import com.elvalia.stickerlibdata.data.common.model.CollectionMetadata
import com.elvalia.stickerlibdata.data.db.collection.LocalCollectionDataSource
import com.elvalia.stickerlibdata.data.db.collection.LocalSticker
import com.elvalia.stickerlibdata.data.db.collection.StickerCollectionEntity
import com.elvalia.stickerlibdata.data.preferences.StickerKeyboardPreferences
import com.elvalia.stickerlibdata.data.remote.collection.RemoteCollectionDataSource
import com.elvalia.stickerlibdata.data.remote.model.RemoteStickerCollection
import download.FileDownloader
import app.errorreporting.ErrorReporter
import app.sticker.filter.AppTypeMatcher
import io.reactivex.Observable
import repository.RepositoryHandler
import app.resource.Resource
import io.reactivex.schedulers.Schedulers

internal class StickerCollectionSyncer(
    private val assetCollectionDataSource: AssetCollectionDataSource,
    private val remoteCollectionDataSource: RemoteCollectionDataSource,
    private val localCollectionDataSource: LocalCollectionDataSource,
    private val downloadingCacheController: StickerCollectionStore,
    private val fetchingCacheController: StickerCollectionStatusCache,
    private val stickerKeyboardPreferences: StickerKeyboardPreferences,
    private val fileDownloader: FileDownloader
) {
    fun observeCollections(collectionMetadataList: List<CollectionMetadata>, repositoryHandler: RepositoryHandler): Observable<List<Resource<StickerCollection>>> {
        return Observable.create<List<Resource<StickerCollection>>> {
            // An empty list returns without emitting or completing, so subscribers never receive a
            // value.
            if (collectionMetadataList.isEmpty()) {
                return@create
            }

            // Four sources per collection: asset, local database, fetching state and downloading state
            val sources = collectionMetadataList
                .flatMap { meta ->
                    listOf(
                        assetCollectionDataSource.getStickerCollection(meta.collectionId),
                        localCollectionDataSource.getStickerCollection(meta.collectionId).toObservable(),
                        fetchingCacheController.observe(meta.collectionId),
                        downloadingCacheController.observeCollection(meta.collectionId)
                    )
                }

            // combineLatest emits only after every one of the 4×n sources has emitted at least
            // once, then again on each change. setDisposable ties this inner subscription to the
            // emitter, so disposing the returned observable stops it.
            it.setDisposable(Observable.combineLatest(sources, StickerCollectionMerger())
                .subscribeOn(Schedulers.io())
                .subscribe(it::onNext, it::onError))

            // Starts a remote refresh each time the returned observable is subscribed.
            removeStaleCollections(collectionMetadataList, repositoryHandler)
        }
    }

    fun removeCollection(collectionId: Int) =
        localCollectionDataSource.removeStickerCollection(collectionId)

    @SuppressLint("CheckResult")
    fun syncCollection(stickerCollectionEntity: StickerCollectionEntity) {
        // A collection already present in the download store is not downloaded a second time.
        if (downloadingCacheController.hasCollection(stickerCollectionEntity.collectionId)) {
            return
        }

        var totalCount = 0
        // Marks the entity as loading with zero finished files before any download starts.
        downloadingCacheController.putLoading(stickerCollectionEntity, totalCount)

        Observable.just(Unit)
            .flatMapIterable { stickerCollectionEntity.collectionStickers }
            .flatMapSingle { sticker ->
                fileDownloader.download(sticker.stickerUrl)
                    .map { file -> file.absolutePath }
                    .doOnSuccess {
                        // Counts finished downloads; for three stickers the store receives 0, then
                        // 1, 2 and 3.
                        totalCount++
                        downloadingCacheController.putLoading(stickerCollectionEntity, totalCount)
                    }
                    .map { stickerPath -> sticker.applyFilePath(stickerPath) }
            }
            .toList()
            .map { stickers ->
                stickerCollectionEntity.collectionStickers = stickers
                // The list that replaces collectionStickers follows the order in which downloads
                // finished, not the original order. A single failed download fails the whole
                // chain, which ends in putError.
                stickerCollectionEntity
            }
            .flatMap { updatedCollection ->
                updatedCollection.isDownloaded = 1
                // The downloaded flag is set before saving, so the stored row records it.
                localCollectionDataSource
                    .saveCollection(updatedCollection)
                    .map { updatedCollection }
            }
            .subscribeOn(Schedulers.io())
            .subscribe(
                { downloadingCacheController.putSuccess(it) },
                { downloadingCacheController.putError(stickerCollectionEntity, it) }
            )

    }

    /**
     * Mutates the sticker in place and returns the same instance, so it can be used inside map.
     */
    private fun LocalSticker.applyFilePath(filePath: String): LocalSticker {
        this.filePath = filePath
        return this
    }

    /**
     * Stores the current wall-clock time in milliseconds as the collection's update time.
     */
    fun writeUpdateTime(collection: StickerCollectionEntity) {
        stickerKeyboardPreferences.setCollectionUpdateTime(collection.collectionId, System.currentTimeMillis())
    }

    @SuppressLint("CheckResult")
    fun removeStaleCollections(collections: List<CollectionMetadata>, repositoryHandler: RepositoryHandler) {
        // Ids already in the fetching cache, or refused by repositoryHandler, are skipped; the
        // rest are marked loading before their fetch starts. A save error is recorded and
        // swallowed. Each saved entity gets putSuccess with its sticker count, for example 12,
        // followed by an update time.
        Observable.fromIterable(collections)
            .filter { meta -> !fetchingCacheController.contains(meta.collectionId) }
            .filter { meta -> repositoryHandler.shouldFetch(meta.collectionId.toString()) }
            .doOnNext { meta -> fetchingCacheController.putLoading(meta.collectionId) }
            .flatMapSingle { meta ->
                remoteCollectionDataSource.fetchCollection(meta)
                    .onErrorReturn { ex ->
                        fetchingCacheController.putError(meta.collectionId, ex)
                        // A failed fetch is recorded as an error and replaced by an empty
                        // collection. The next filter drops that empty collection, so the stream
                        // goes on with the other ids.
                        RemoteStickerCollection.empty()
                    }
            }
            .filter { remoteCollection -> !remoteCollection.isEmpty() }
            .map { remoteCollection -> StickerCollectionMapper.toEntity(remoteCollection) }
            .filter { entity -> AppTypeMatcher.containsAppType(entity.availableAppTypes) }
            .flatMapMaybe { entity ->
                localCollectionDataSource
                    .saveCollection(entity)
                    .map { entity }
                    .toMaybe()
                    .doOnError { ex -> fetchingCacheController.putError(entity.collectionId, ex) }
                    .onErrorComplete()
            }
            .doOnNext { fetchingCacheController.putSuccess(it.collectionId, it.collectionStickers.size) }
            .subscribeOn(Schedulers.io())
            .subscribe(
                { collection -> writeUpdateTime(collection) },
                { throwable -> ErrorReporter.instance.reportError(throwable) }
            )
    }
}
