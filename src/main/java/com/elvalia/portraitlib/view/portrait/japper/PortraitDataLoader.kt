/*
 * Builds a single fetch request for the portrait catalogue and passes it to the CachedFetcher. The
 * request reads the bundled asset JSON and the remote JSON, and PortraitCombineMapper merges the
 * two.
 */
package com.elvalia.portraitlib.view.portrait.japper

import app.core.AppVersionProvider
import com.elvalia.portraitlib.view.portrait.model.PortraitDataWrapper
import data.fetch.CachedFetcher
import data.fetch.FetchRequest

class PortraitDataLoader(
    private val japper: CachedFetcher
) {

    companion object {
        private const val ASSET_PATH = "asset_portrait_v2.json"
        /**
         * Built from the app's base URL when the companion is first initialised.
         */
        private val REMOTE_PATH = AppVersionProvider.baseUrl + "/portrait/portrait_v2.json"
    }

    private val portraitRequest =
        FetchRequest.Builder<PortraitResponse, PortraitDataWrapper>(
            PortraitResponse::class.java
        )
            .withAssetJsonPath(ASSET_PATH)
            .withRemoteJsonPath(REMOTE_PATH)
            .withMapper(PortraitCombineMapper())
            .build()

    /**
     * Each call fetches again with the same request object.
     */
    fun loadPortraitData() = japper.fetch(portraitRequest)
}
