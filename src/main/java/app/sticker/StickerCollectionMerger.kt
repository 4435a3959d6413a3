/*
 * Merges an array of mixed values into one list of sticker collection resources, with one entry
 * per collection ID. Only Resources that hold a StickerCollection whose isEmpty() is false are
 * used. They are applied in passes: fetching placeholders, then successful asset collections, then
 * database entities, then models not fully downloaded. A later pass replaces any earlier entry
 * with the same ID.
 */
package app.sticker

import app.resource.Resource
import app.sticker.collection.StickerCollectionModel
import com.elvalia.stickerlibdata.data.StickerCollection
import com.elvalia.stickerlibdata.data.asset.model.AssetStickerCollection
import com.elvalia.stickerlibdata.data.db.collection.StickerCollectionEntity
import io.reactivex.functions.Function

class StickerCollectionMerger : Function<Array<Any>, List<Resource<StickerCollection>>> {

    override fun apply(t: Array<Any>): List<Resource<StickerCollection>> {

        val collectionMap = LinkedHashMap<Int, Resource<StickerCollection>>()
        // Generic types are erased at runtime, so filterIsInstance checks only for Resource; the
        // getData checks below do the real type test and also drop null data.
        val activeResources = t.filterIsInstance<Resource<StickerCollection>>()
            .filter { it.getData() is StickerCollection }
            .filter { !(it.getData() as StickerCollection).isEmpty() }

        //get fetching resource
        activeResources
            .filter {
                it.getData() is FetchingStickerCollection
            }.forEach {
                collectionMap[it.getData()!!.collectionId] = it
            }

        //get asset sticker collection
        activeResources
            .filter {
                it.getData() is AssetStickerCollection
            }.forEach {
                if (it.isSuccess()) {
                    collectionMap[it.getData()!!.collectionId] = it
                }
            }

        //get db sticker collection
        activeResources
            .filter {
                it.getData() is StickerCollectionEntity
            }.forEach {
                collectionMap[it.getData()!!.collectionId] = it
            }

        //get sticker collections that are not fully downloaded yet
        activeResources
            .filter {
                it.getData() is StickerCollectionModel
            }.filter {
                !(it.getData() as StickerCollectionModel).isFullyDownloaded()
            }.forEach {
                collectionMap[it.getData()!!.collectionId] = it
            }

        // LinkedHashMap keeps an ID at the position where it was first inserted, even after it is
        // replaced. So if ID 5 comes first as fetching and later as an entity, the entity is
        // returned in the fetching entry's place.
        return collectionMap.values.toMutableList()
    }
}
