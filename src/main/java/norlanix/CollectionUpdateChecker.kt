/*
 * Checks a list of sticker collections for reliability, removes the unreliable ones, and then
 * observes the collections through the syncer. For each collection, a handler reports whether a
 * refresh is due. A refresh is due only when the stored update time is more than 30 days old and
 * the collection is available in the device's country. Because andThen chains the steps,
 * observation starts only after every check and removal completes. If any check or removal fails,
 * the returned stream fails with that error instead.
 */
package norlanix

import android.content.Context
import app.sticker.StickerCollectionSyncer
import app.resource.Resource
import com.elvalia.stickerlibdata.data.StickerCollection
import com.elvalia.stickerlibdata.data.common.model.CollectionMetadata
import com.elvalia.stickerlibdata.data.db.collection.DataReliabilityChecker
import com.elvalia.stickerlibdata.data.preferences.StickerKeyboardPreferences
import country.CountryCodeProvider
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.CompletableSource
import io.reactivex.Observable
import repository.RepositoryHandler
import sticker.collection.CollectionNotDownloadedItem
import java.util.concurrent.TimeUnit

internal class CollectionUpdateChecker(
    private val context: Context,
    private val stickerCollectionRepository: StickerCollectionSyncer,
    private val stickerKeyboardPreferences: StickerKeyboardPreferences,
    private val reliabilityChecker: DataReliabilityChecker
) {

    companion object {
        /**
         * Thirty days in milliseconds, which is 2,592,000,000. It is compared with the time
         * elapsed since a collection's stored update time.
         */
        val UPDATE_INTERVAL = TimeUnit.DAYS.toMillis(30)

        /**
         * The stored update time is cleared as soon as this runs. The repository removal happens
         * only when the returned source is subscribed.
         */
        private fun CollectionUpdateChecker.removeCollectionData(collection: CollectionMetadata): CompletableSource {
            stickerKeyboardPreferences.clearCollectionUpdateTime(collection.collectionId)
            return stickerCollectionRepository.removeCollection(collection.collectionId)
        }
    }

    /**
     * Merges one check per collection, so the emitter completes only after all of them finish, or
     * fails with the first error. An empty list completes at once. tryOnError drops the error
     * instead of raising it when the emitter is already disposed.
     */
    private fun CompletableEmitter.checkReliability(metadata: List<CollectionMetadata>) {
        metadata
            .map { collection ->
                reliabilityChecker
                    .isCollectionReliable(collection.collectionId)
                    .flatMapCompletable { isCollectionReliable ->
                        if (isCollectionReliable) Completable.complete()
                        else removeCollectionData(collection)
                    }
            }
            .run { Completable.merge(this) }
            .subscribe({ onComplete() }, { tryOnError(it) })
    }

    /**
     * Nothing runs until the Completable is subscribed, and each subscription runs every check
     * again.
     */
    private fun buildReliabilityCheck(metadata: List<CollectionMetadata>) = Completable.create {
        it.checkReliability(metadata)
    }

    /**
     * Hands the item's collection entity to the syncer's syncCollection.
     */
    fun removeNotDownloaded(item: CollectionNotDownloadedItem) {
        val collectionEntity = item.collectionEntity
        stickerCollectionRepository.syncCollection(collectionEntity)
    }

    fun getUpdatedCollections(collectionMetadataList: List<CollectionMetadata>): Observable<List<Resource<StickerCollection>>> {
        return buildReliabilityCheck(collectionMetadataList).andThen(
            stickerCollectionRepository
                .observeCollections(
                    collectionMetadataList,
                    RepositoryHandler { collectionIdString ->
                        if (collectionIdString == null) {
                            true
                        } else {
                            // The id string must parse as an Int and match a collection in the
                            // given list. Otherwise toInt throws NumberFormatException or first
                            // throws NoSuchElementException inside the handler.
                            val collectionId = collectionIdString.toInt()
                            val collectionMetadata =
                                collectionMetadataList.first { it.collectionId == collectionId }
                            isCollectionStale(collectionMetadata)
                        }
                    }
                )
        )
    }

    private fun isCollectionStale(
        metadata: CollectionMetadata
    ) = needsUpdate(metadata)

    private fun isUpdateExpired(collectionMetadata: CollectionMetadata): Boolean {
        val time = stickerKeyboardPreferences.getCollectionUpdateTime(collectionMetadata.collectionId)
        // The comparison is strict. A time stored 31 days ago counts as expired, while exactly 30
        // days does not.
        return System.currentTimeMillis() - time > UPDATE_INTERVAL
    }

    private fun isAvailable(collectionMetadata: CollectionMetadata): Boolean {
        // A collection is available when the device's country is in its exclusive list, or when
        // that list is null or empty.
        return isInExclusiveCountry(collectionMetadata) || isNotRestrictedByCountry(collectionMetadata)
    }

    private fun isInExclusiveCountry(collectionMetadata: CollectionMetadata): Boolean {
        val countryCode = CountryCodeProvider.getCountryCode(context)
        // Country codes match case-insensitively, and a null list gives false.
        return collectionMetadata.exclusiveCountryCodes?.any {
            it.equals(countryCode, ignoreCase = true)
        } ?: false
    }

    private fun isNotRestrictedByCountry(collectionMetadata: CollectionMetadata): Boolean {
        // A null list counts as unrestricted, the same as an empty one.
        return collectionMetadata.exclusiveCountryCodes?.isEmpty() ?: true
    }

    private fun needsUpdate(collectionMetadata: CollectionMetadata): Boolean {
        // The expiry check runs first, so the country lookup is skipped for collections that are
        // not yet due.
        return isUpdateExpired(collectionMetadata) && isAvailable(collectionMetadata)
    }
}
