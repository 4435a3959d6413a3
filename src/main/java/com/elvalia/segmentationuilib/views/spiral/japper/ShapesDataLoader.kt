/*
 * Builds one fetch request that reads the bundled and remote shape JSON through the CachedFetcher
 * and merges them with ShapeCombineMapper into one ShapeResponse. loadShapesData reuses that
 * single request. Unlike a copying mapper, this one changes the parsed Shape objects in place
 * through their setters and returns the same category objects inside a new response.
 */
package com.elvalia.segmentationuilib.views.spiral.japper

import app.core.AppVersionProvider
import com.elvalia.japperlib.data.Status
import com.elvalia.segmentationuilib.views.main.model.Origin
import data.combine.DataCombiner
import data.fetch.CachedFetcher
import data.fetch.FetchRequest

/**
 * Loads the spiral shapes: the bundled asset catalogue first, then the remote one.
 */
class ShapesDataLoader(private val fetcher: CachedFetcher) {

    private val shapesRequest = FetchRequest.Builder<ShapeResponse, ShapeResponse>(ShapeResponse::class.java)
        .withAssetJsonPath(ASSET_PATH)
        .withRemoteJsonPath(REMOTE_PATH)
        .withMapper(ShapeCombineMapper())
        .build()

    fun loadShapesData() = fetcher.fetch(shapesRequest)

    /**
     * Asset categories come first. Each shape learns its origin and category; remote paths get the
     * remote urlPrefix.
     */
    private class ShapeCombineMapper : DataCombiner<ShapeResponse, ShapeResponse> {
        override fun combine(assetModel: ShapeResponse?, remoteModel: ShapeResponse?, status: Status): ShapeResponse {
            val categories = mutableListOf<ShapeCategory>()
            assetModel?.categories?.forEach { category ->
                category.shapes?.forEach { it.origin = Origin.ASSET; it.categoryId = category.id }
                categories.add(category)
            }
            remoteModel?.categories?.forEach { category ->
                val prefix = remoteModel.urlPrefix.orEmpty()
                category.shapes?.forEach { shape ->
                    shape.origin = Origin.REMOTE
                    shape.categoryId = category.id
                    shape.iconPath = prefix + shape.iconPath.orEmpty()
                    // New Layer objects are created because Layer cannot be changed; their order
                    // is kept, and a null layer list stays null.
                    shape.layers = shape.layers?.map { Shape.Layer(prefix + it.layerPath.orEmpty(), it.layerOrder) }
                }
                categories.add(category)
            }
            // Blank urlPrefix because the remote paths already carry it, so it must not be
            // prepended a second time.
            return ShapeResponse("", categories)
        }
    }

    companion object {
        private const val ASSET_PATH = "asset_shapes_v2.json"
        private val REMOTE_PATH = AppVersionProvider.baseUrl + "/segmentation_shapes/shapes_v2.json"
    }
}
