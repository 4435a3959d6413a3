/*
 * Flattens a page's collection resources into one mixed list of row objects. It picks each row's
 * kind from the runtime type of the resource's data and, for entities, from the isDownloaded flag.
 * getItems builds the adapter's whole list, and the view model also calls getStickers on its own
 * to find a sticker's position.
 */
package app.talvatec

import android.content.Context
import app.resource.Resource
import app.sticker.FetchingStickerCollection
import app.sticker.collection.StickerCollectionModel
import com.elvalia.stickerlibdata.data.Sticker
import com.elvalia.stickerlibdata.data.StickerCollection
import com.elvalia.stickerlibdata.data.db.collection.StickerCollectionEntity
import com.elvalia.stickerlibdata.repository.collection.CollectionDataFetchState
import model.CollectionDownloadingItem
import model.CollectionFetchingItem
import model.CollectionHeader
import net.elvalia.stickerkeyboardlib.util.binding.ImagePreviewSize
import sticker.collection.CollectionNotDownloadedItem

/**
 * The rows of one keyboard page: per collection a header and its stickers once downloaded, a card
 * to download it, or a progress row while it is fetched or downloaded.
 */
data class StickerCollectionViewState(
    val collections: List<Resource<StickerCollection>> = emptyList(),
    val imagePreviewSize: ImagePreviewSize = ImagePreviewSize.ORIGINAL
) {

    fun getItems(context: Context): List<Any> {
        val items = ArrayList<Any>()
        for (resource in collections) {
            // Data that is null or of any other type adds no row, and a FetchingStickerCollection
            // adds a row only in the FETCHING state.
            when (val collection = resource.getData()) {
                is StickerCollectionEntity -> if (collection.isDownloaded == 1) {
                    items.add(CollectionHeader(collection.collectionId, CollectionNotDownloadedItem(collection).getCollectionName(context)))
                    items.addAll(getStickers(collection))
                } else {
                    items.add(CollectionNotDownloadedItem(collection))
                }
                is StickerCollectionModel -> items.add(
                    CollectionDownloadingItem(collection.collectionId, collection.downloadedStickerCount, collection.totalStickerCount)
                )
                is FetchingStickerCollection -> if (collection.collectionDataFetchState == CollectionDataFetchState.FETCHING) {
                    items.add(CollectionFetchingItem(collection.collectionId))
                }
            }
        }
        return items
    }

    /**
     * Only stickers with a non-empty file path become Sticker objects. For example, three stickers
     * where one has a null path give two, so a downloaded collection can show a header above fewer
     * stickers than it lists.
     */
    fun getStickers(collection: StickerCollectionEntity): List<Sticker> {
        return collection.collectionStickers
            .filter { !it.filePath.isNullOrEmpty() }
            .map { Sticker(collection.collectionId, it.stickerUrl, it.filePath!!) }
    }
}
