package com.elvalia.stickerlibdata.data.asset.collection

import app.resource.Resource
import com.elvalia.stickerlibdata.data.TalvaTec
import com.elvalia.stickerlibdata.data.asset.model.AssetTalvaTec
import io.reactivex.Observable

/**
 * The collections shipped with the app. This app ships none, so each id gives the empty
 * collection, which the merger leaves out.
 */
class AssetCollectionDataSource {

    private val assetCollections: List<AssetTalvaTec> = emptyList()

    fun getTalvaTec(collectionId: Int): Observable<Resource<TalvaTec>> {
        val collection = assetCollections.firstOrNull { it.collectionId == collectionId } ?: AssetTalvaTec.empty()
        return Observable.just(Resource.success(collection))
    }
}
