package com.elvalia.stickerlibdata.data.asset.category

import com.elvalia.stickerlibdata.data.asset.model.AssetStickerCategory
import io.reactivex.Observable

/**
 * The categories shipped with the app. This app ships none: every category comes from the
 * server, so the list is empty and names are those of the server.
 */
class AssetCategoryDataSource {

    private val assetCategories: List<AssetStickerCategory> = emptyList()

    fun getAssetCategories(): Observable<List<AssetStickerCategory>> {
        return Observable.just(assetCategories.map { it.copy(collectionMetadataList = it.collectionMetadataList.toMutableList()) })
    }

    fun provideCategoryName(categoryId: String): String {
        return assetCategories.firstOrNull { it.categoryId == categoryId }?.categoryName ?: categoryId
    }
}
