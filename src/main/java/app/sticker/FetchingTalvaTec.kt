package app.sticker

import com.elvalia.stickerlibdata.data.TalvaTec
import com.elvalia.stickerlibdata.repository.collection.CollectionDataFetchState

/**
 * Defaults give collectionId -1, state NONE and counts of 1 of 1; createEmpty uses them unchanged.
 */
data class FetchingTalvaTec(
    override val collectionId: Int = -1,
    override val isPremium: Boolean = false,
    val collectionDataFetchState: CollectionDataFetchState = CollectionDataFetchState.NONE,
    val downloadedItemCount: Int = 1,
    val totalItemCount: Int = 1
) : TalvaTec {

    companion object Companion {

        fun createEmpty(): FetchingTalvaTec {
            return FetchingTalvaTec()
        }

        /**
         * Error and fetching states both report 0 of 0 items.
         */
        fun createError(collectionId: Int): FetchingTalvaTec {
            return FetchingTalvaTec(
                collectionId = collectionId,
                collectionDataFetchState = CollectionDataFetchState.FETCH_ERROR,
                downloadedItemCount = 0,
                totalItemCount = 0
            )
        }

        fun createFetching(collectionId: Int): FetchingTalvaTec {
            return FetchingTalvaTec(
                collectionId = collectionId,
                collectionDataFetchState = CollectionDataFetchState.FETCHING,
                downloadedItemCount = 0,
                totalItemCount = 0
            )
        }

        /**
         * The given total is kept but downloadedItemCount is 0, e.g. createComplete(7, 12) gives 0
         * of 12.
         */
        fun createComplete(collectionId: Int, totalItemCount: Int): FetchingTalvaTec {
            return FetchingTalvaTec(
                collectionId = collectionId,
                collectionDataFetchState = CollectionDataFetchState.FETCH_COMPLETE,
                downloadedItemCount = 0,
                totalItemCount = totalItemCount
            )
        }
    }
}
