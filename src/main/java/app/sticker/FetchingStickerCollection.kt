/*
 * Describes a sticker collection whose data is being fetched, with its fetch state and download
 * counts, and provides a factory for each state. The defaults give collection ID -1, state NONE
 * and counts of 1 out of 1. Every factory leaves isPremium at false.
 */
package app.sticker

import com.elvalia.stickerlibdata.data.StickerCollection
import com.elvalia.stickerlibdata.repository.collection.CollectionDataFetchState

data class FetchingStickerCollection(
    override val collectionId: Int = -1,
    override val isPremium: Boolean = false,
    val collectionDataFetchState: CollectionDataFetchState = CollectionDataFetchState.NONE,
    val downloadedItemCount: Int = 1,
    val totalItemCount: Int = 1
) : StickerCollection {

    companion object Companion {

        fun createEmpty(): FetchingStickerCollection {
            return FetchingStickerCollection()
        }

        /**
         * The error and fetching states both set the two counts to zero, so they read 0 of 0.
         */
        fun createError(collectionId: Int): FetchingStickerCollection {
            return FetchingStickerCollection(
                collectionId = collectionId,
                collectionDataFetchState = CollectionDataFetchState.FETCH_ERROR,
                downloadedItemCount = 0,
                totalItemCount = 0
            )
        }

        fun createFetching(collectionId: Int): FetchingStickerCollection {
            return FetchingStickerCollection(
                collectionId = collectionId,
                collectionDataFetchState = CollectionDataFetchState.FETCHING,
                downloadedItemCount = 0,
                totalItemCount = 0
            )
        }

        /**
         * Only the total comes from the caller and downloaded stays 0, so createComplete(7, 12)
         * reports 0 of 12.
         */
        fun createComplete(collectionId: Int, totalItemCount: Int): FetchingStickerCollection {
            return FetchingStickerCollection(
                collectionId = collectionId,
                collectionDataFetchState = CollectionDataFetchState.FETCH_COMPLETE,
                downloadedItemCount = 0,
                totalItemCount = totalItemCount
            )
        }
    }
}
