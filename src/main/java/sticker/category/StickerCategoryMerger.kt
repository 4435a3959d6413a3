package sticker.category

import com.elvalia.stickerlibdata.data.StickerCategory
import com.elvalia.stickerlibdata.data.asset.model.AssetStickerCategory
import com.elvalia.stickerlibdata.data.db.category.StickerCategoryEntity
import io.reactivex.Observable
import io.reactivex.functions.BiFunction

class StickerCategoryMerger : BiFunction<List<AssetStickerCategory>, List<StickerCategoryEntity>, List<StickerCategory>> {

    companion object {

        fun combineLatestCategories(
            assetCategoryObservable: Observable<List<AssetStickerCategory>>,
            localCategoryObservable: Observable<List<StickerCategoryEntity>>
        ): Observable<List<StickerCategory>> {
            // combineLatest emits nothing until both sources have emitted once, then merges again
            // on every emission from either.
            return Observable.combineLatest(
                assetCategoryObservable,
                localCategoryObservable,
                StickerCategoryMerger()
            )
        }

        /**
         * Ascending by categoryIndex: indexes 3 and 1 give 2, so index 1 sorts first. sortedWith
         * is stable, so equal indexes keep asset entries ahead of local-only ones.
         */
        private fun compareCategoryIndex(v1: StickerCategory, v2: StickerCategory): Int {
            return v1.categoryIndex - v2.categoryIndex
        }
    }

    /**
     * Mutates the asset categories in place: a matching local category appends the collections the
     * asset one lacks and overrides its index. combineLatest hands the same asset objects to every
     * merge, so collections appended by an earlier one are not appended again.
     */
    override fun apply(assetStickerCategoryList: List<AssetStickerCategory>, localStickerCategoryList: List<StickerCategoryEntity>): List<StickerCategory> {

        val mergedCategoryList: MutableList<StickerCategory> = arrayListOf()

        //0. Collection id list
        val collectionIdList: MutableList<String> = arrayListOf()

        //1. Merge downloaded sticker collection
        for (owned in localStickerCategoryList) {
            for (notOwned in assetStickerCategoryList) {

                // Matching is by categoryId; a matched local category is left out in step 3
                // because its content is already in the asset entry.
                if (notOwned.categoryId == owned.categoryId) {
                    collectionIdList.add(owned.categoryId)

                    //add content to collection
                    notOwned.collectionMetadataList.addAll(owned.collectionMetadataList.filterNot(notOwned.collectionMetadataList::contains))
                    notOwned.categoryIndex = owned.categoryIndex
                }
            }
        }

        //2. Add asset stickers to list
        mergedCategoryList.addAll(assetStickerCategoryList)

        //3. Add only new local downloaded item
        for (stickerCollection in localStickerCategoryList) {
            if (!collectionIdList.contains(stickerCollection.categoryId)) {
                mergedCategoryList.add(stickerCollection)
            }
        }

        //4. Sort sticker collection list
        return mergedCategoryList.sortedWith(Comparator { v1, v2 -> compareCategoryIndex(v1, v2) })
    }
}
