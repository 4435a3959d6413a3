/*
 * Builds one FetchRequest at construction from a bundled asset JSON path, a remote JSON URL and
 * ItemCombineMapper. Every loadItemResponseWrapper call hands that same request to the
 * CachedFetcher and returns its Observable of Resource states.
 */
package com.elvalia.duotonelib.japper

import com.elvalia.duotonelib.model.ItemResponseWrapper
import app.core.AppVersionProvider
import data.fetch.CachedFetcher
import data.fetch.FetchRequest
import io.reactivex.rxjava3.core.Observable
import app.resource2.Resource

class ItemsDataLoader(private val japper: CachedFetcher) {

    companion object {
        private const val ASSET_PATH = "duotone_local_assets.json"
        /**
         * This is val rather than const because it is built at runtime from
         * AppVersionProvider.baseUrl.
         */
        private val REMOTE_PATH = "${AppVersionProvider.baseUrl}/duotone_v2/duotone_remote_assets_v2.json"
    }

    private val japperRequest = FetchRequest.Builder<ResponseData, ItemResponseWrapper>(ResponseData::class.java)
        .withAssetJsonPath(ASSET_PATH)
        .withRemoteJsonPath(REMOTE_PATH)
        .withMapper(ItemCombineMapper())
        .build()

    fun loadItemResponseWrapper(): Observable<Resource<ItemResponseWrapper>> {
        return japper.fetch(japperRequest)
    }
}
