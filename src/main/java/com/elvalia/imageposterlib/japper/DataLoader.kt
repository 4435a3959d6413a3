package com.elvalia.imageposterlib.japper

import app.core.AppVersionProvider
import app.resource2.Resource
import com.elvalia.imageposterlib.model.MappedResponseData
import com.elvalia.imageposterlib.model.Origin
import com.elvalia.japperlib.data.Status
import data.combine.DataCombiner
import data.fetch.CachedFetcher
import data.fetch.FetchRequest
import io.reactivex.Observable
import io.reactivex.rxjava3.core.BackpressureStrategy

/**
 * Loads the poster items from the bundled asset JSON and the remote JSON: asset items first, each
 * tagged with its origin.
 */
class DataLoader(private val fetcher: CachedFetcher) {

    companion object {
        private const val ASSET_PATH = "poster_local_assets.json"
        private val REMOTE_PATH = "${AppVersionProvider.baseUrl}/poster/poster_remote_assets.json"
    }

    private val request = FetchRequest.Builder<ResponseData, MappedResponseData>(ResponseData::class.java)
        .withAssetJsonPath(ASSET_PATH)
        .withRemoteJsonPath(REMOTE_PATH)
        .withMapper(ItemCombiner())
        .build()

    /**
     * The fetcher's RxJava 3 stream, handed on in the RxJava 2 form the poster code uses.
     */
    fun loadData(): Observable<Resource<MappedResponseData>> {
        return Observable.fromPublisher(fetcher.fetch(request).toFlowable(BackpressureStrategy.BUFFER))
    }

    private class ItemCombiner : DataCombiner<ResponseData, MappedResponseData> {
        override fun combine(assetModel: ResponseData?, remoteModel: ResponseData?, status: Status): MappedResponseData {
            val items = ArrayList<BaseItem>()
            assetModel?.items?.forEach { it.origin = Origin.ASSET; items.add(it) }
            remoteModel?.items?.forEach { it.origin = Origin.REMOTE; items.add(it) }
            return MappedResponseData(items)
        }
    }
}
