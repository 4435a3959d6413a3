/*
 * Builds one fetch request per loader that pairs a bundled JSON asset with a remote JSON file and
 * merges them through DripCombineMapper. loadDripData hands that same request to the cached
 * fetcher on each call, so the remote URL stays as read at construction.
 */
package com.elvalia.imagedriplib.view.drip.japper

import app.core.AppVersionProvider
import com.elvalia.imagedriplib.view.drip.model.DripDataWrapper
import data.fetch.CachedFetcher
import data.fetch.FetchRequest

class DripDataLoader(
    japper: CachedFetcher
) {

    companion object {
        private const val ASSET_PATH = "asset_drip_v2.json"
        /**
         * Built from the base URL each time it is read, so a loader uses the current content host.
         */
        private val REMOTE_PATH
            get() = AppVersionProvider.baseUrl + "/drip_mask_v3/drip_mask_shadow_v3.json"
    }

    private val japper: CachedFetcher = japper
    private val japperDripRequest =
        FetchRequest.Builder<DripResponse, DripDataWrapper>(
            DripResponse::class.java
        )
            .withAssetJsonPath(ASSET_PATH)
            .withRemoteJsonPath(REMOTE_PATH)
            .withMapper(DripCombineMapper())
            .build()

    fun loadDripData() = japper.fetch(japperDripRequest)
}
