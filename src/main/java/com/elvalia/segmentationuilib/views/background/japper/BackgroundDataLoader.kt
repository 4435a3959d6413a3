/*
 * Builds one fetch request that reads the bundled background JSON and the remote one through the
 * CachedFetcher and merges both with BackgroundCombineMapper into a single BackgroundResponse. The
 * request is built once per loader and reused by every loadBackgroundData call. Whatever the
 * fetcher returns for it is returned unchanged.
 */
package com.elvalia.segmentationuilib.views.background.japper

import app.core.AppVersionProvider
import com.elvalia.japperlib.data.Status
import com.elvalia.segmentationuilib.views.main.model.Origin
import data.combine.DataCombiner
import data.fetch.CachedFetcher
import data.fetch.FetchRequest

/**
 * Loads the backgrounds: the bundled asset catalogue first, then the remote one.
 */
class BackgroundDataLoader(private val fetcher: CachedFetcher) {

    private val backgroundRequest = FetchRequest.Builder<BackgroundResponse, BackgroundResponse>(BackgroundResponse::class.java)
        .withAssetJsonPath(ASSET_PATH)
        .withRemoteJsonPath(REMOTE_PATH)
        .withMapper(BackgroundCombineMapper())
        .build()

    fun loadBackgroundData() = fetcher.fetch(backgroundRequest)

    /**
     * Asset categories come first. Each item learns its origin and category; remote paths get the
     * remote urlPrefix.
     */
    private class BackgroundCombineMapper : DataCombiner<BackgroundResponse, BackgroundResponse> {
        override fun combine(assetModel: BackgroundResponse?, remoteModel: BackgroundResponse?, status: Status): BackgroundResponse {
            val categories = mutableListOf<BackgroundCategory>()
            // Items are copied, not changed in place. A category whose backgrounds list is null
            // keeps null, and asset paths are kept exactly as they are.
            assetModel?.categories?.forEach { category ->
                categories.add(category.copy(backgrounds = category.backgrounds?.map {
                    it.copy(categoryId = category.id, origin = Origin.ASSET)
                }))
            }
            remoteModel?.categories?.forEach { category ->
                val prefix = remoteModel.urlPrefix.orEmpty()
                categories.add(category.copy(backgrounds = category.backgrounds?.map {
                    it.copy(
                        categoryId = category.id,
                        backgroundUrl = prefix + it.backgroundUrl.orEmpty(),
                        iconUrl = prefix + it.iconUrl.orEmpty(),
                        origin = Origin.REMOTE
                    )
                }))
            }
            // The merged urlPrefix is blank because the remote URLs already carry the prefix, so
            // nothing downstream may prepend it a second time.
            return BackgroundResponse("", categories)
        }
    }

    companion object {
        private const val ASSET_PATH = "asset_background_v2.json"
        private val REMOTE_PATH = AppVersionProvider.baseUrl + "/segmentation_background/backgrounds_v2.json"
    }
}
