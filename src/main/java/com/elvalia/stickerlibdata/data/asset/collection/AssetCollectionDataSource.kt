package com.elvalia.stickerlibdata.data.asset.collection

import app.resource.Resource
import com.elvalia.stickerlibdata.data.StickerCollection
import com.elvalia.stickerlibdata.data.asset.model.AssetStickerCollection
import io.reactivex.Observable

/**
 * The collections shipped with the app. This app ships none, so each id gives the empty
 * collection, which the merger leaves out.
 */
class AssetCollectionDataSource {

    private val assetCollections: List<AssetStickerCollection> = emptyList()

    fun getStickerCollection(collectionId: Int): Observable<Resource<StickerCollection>> {
        val collection = assetCollections.firstOrNull { it.collectionId == collectionId } ?: AssetStickerCollection.empty()
        return Observable.just(Resource.success(collection))
    }
}
