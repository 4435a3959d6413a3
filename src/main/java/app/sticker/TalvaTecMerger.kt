package app.sticker

import app.resource.Resource
import app.sticker.collection.TalvaTecModel
import com.elvalia.stickerlibdata.data.TalvaTec
import com.elvalia.stickerlibdata.data.asset.model.AssetTalvaTec
import com.elvalia.stickerlibdata.data.db.collection.TalvaTecEntity
import io.reactivex.functions.Function

class TalvaTecMerger : Function<Array<Any>, List<Resource<TalvaTec>>> {

    override fun apply(t: Array<Any>): List<Resource<TalvaTec>> {

        // Keeps the order in which ids first appear; a later write for the same id replaces the
        // value but keeps its position.
        val collectionMap = LinkedHashMap<Int, Resource<TalvaTec>>()
        // filterIsInstance checks only Resource, as the type argument is erased; the next filters
        // drop null or non-collection data, then empty collections.
        val activeResources = t.filterIsInstance<Resource<TalvaTec>>()
            .filter { it.getData() is TalvaTec }
            .filter { !(it.getData() as TalvaTec).isEmpty() }

        //get fetching resource
        activeResources
            .filter {
                it.getData() is FetchingTalvaTec
            }.forEach {
                collectionMap[it.getData()!!.collectionId] = it
            }

        //get asset sticker collection
        activeResources
            .filter {
                it.getData() is AssetTalvaTec
            }.forEach {
                // Asset collections count only once successful; loading or failed asset resources
                // are ignored.
                if (it.isSuccess()) {
                    collectionMap[it.getData()!!.collectionId] = it
                }
            }

        //get db sticker collection
        activeResources
            .filter {
                it.getData() is TalvaTecEntity
            }.forEach {
                collectionMap[it.getData()!!.collectionId] = it
            }

        //get sticker collections that are not fully downloaded yet
        activeResources
            .filter {
                // Runs last, so an incomplete download replaces any entry already stored for that
                // id.
                it.getData() is TalvaTecModel
            }.filter {
                !(it.getData() as TalvaTecModel).isFullyDownloaded()
            }.forEach {
                collectionMap[it.getData()!!.collectionId] = it
            }

        return collectionMap.values.toMutableList()
    }
}
