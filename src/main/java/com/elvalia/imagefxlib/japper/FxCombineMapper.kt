package com.elvalia.imagefxlib.japper

import com.elvalia.japperlib.data.Status
import data.combine.DataCombiner

/**
 * Puts the asset categories before the remote ones; remote icon and overlay paths get the
 * remote urlPrefix.
 */
class FxCombineMapper : DataCombiner<FxResponse, FxResponse> {
    override fun combine(assetModel: FxResponse?, remoteModel: FxResponse?, status: Status): FxResponse {
        val remotePrefix = remoteModel?.urlPrefix.orEmpty()
        val remoteCategories = remoteModel?.categories.orEmpty().map { category ->
            category.copy(fxs = category.fxs?.map {
                it.copy(iconPath = remotePrefix + it.iconPath, fxUrl = remotePrefix + it.fxUrl)
            })
        }
        return FxResponse("", assetModel?.categories.orEmpty() + remoteCategories)
    }
}
