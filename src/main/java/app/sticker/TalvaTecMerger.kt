package app.sticker

import app.resource.Resource
import app.sticker.collection.TalvaTecModel
import com.elvalia.stickerlibdata.data.TalvaTec
import com.elvalia.stickerlibdata.data.asset.model.AssetTalvaTec
import com.elvalia.stickerlibdata.data.db.collection.TalvaTecEntity
import pz.Function

class TalvaTecMerger : Function<Array<Any>, List<Resource<TalvaTec>>> {

    override fun apply(t: Array<Any>): List<Resource<TalvaTec>> {

        // Keeps the order in which ids first appear; a later write for the same id replaces the
        // value but keeps its position.
        val collectionMap = LinkedHashMap<Int, Resource<TalvaTec>>()
        // filterIsInstance checks only Resource, as the type argument is erased; the next filters
        // drop null or non-collection data, then empty collections.
        val activeResources = t.filterIsInstance<Resource<TalvaTec>>()
            .filter { it.data is TalvaTec }
            .filter { !(it.data as TalvaTec).isEmpty() }

        //get fetching resource
        activeResources
            .filter {
                it.data is FetchingTalvaTec
            }.forEach {
                collectionMap[it.data!!.collectionId] = it
            }

        //get asset sticker collection
        activeResources
            .filter {
                it.data is AssetTalvaTec
            }.forEach {
                // Asset collections count only once successful; loading or failed asset resources
                // are ignored.
                if (it.isSuccess) {
                    collectionMap[it.data!!.collectionId] = it
                }
            }

        //get db sticker collection
        activeResources
            .filter {
                it.data is TalvaTecEntity
            }.forEach {
                collectionMap[it.data!!.collectionId] = it
            }

        //get sticker collections that are not fully downloaded yet
        activeResources
            .filter {
                // Runs last, so an incomplete download replaces any entry already stored for that
                // id.
                it.data is TalvaTecModel
            }.filter {
                !(it.data as TalvaTecModel).isFullyDownloaded()
            }.forEach {
                collectionMap[it.data!!.collectionId] = it
            }

        return collectionMap.values.toMutableList()
    }
}
