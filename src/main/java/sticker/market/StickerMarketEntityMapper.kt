/*
 * Converts remote sticker market items into database entities by copying fields from each item and
 * its category into the entity constructor, one entity per item in input order.
 */
package sticker.market

import com.elvalia.stickerlibdata.data.db.market.StickerMarketEntity
import com.elvalia.stickerlibdata.data.remote.model.RemoteStickerMarketItem

internal object StickerMarketEntityMapper {
    fun toEntity(remoteStickerMarketItem: RemoteStickerMarketItem): StickerMarketEntity {
        // Arguments are positional, so their order must match the StickerMarketEntity constructor.
        // A null aBGroup or availableAppTypes becomes an empty list.
        return StickerMarketEntity(
            remoteStickerMarketItem.marketGroupId,
            remoteStickerMarketItem.marketGroupPreviewImage,
            remoteStickerMarketItem.marketDetailCoverImage,
            remoteStickerMarketItem.availableType.name,
            remoteStickerMarketItem.remoteStickerCategory.categoryId,
            remoteStickerMarketItem.remoteStickerCategory.collectionMetadataList,
            remoteStickerMarketItem.remoteStickerCategory.categoryName,
            remoteStickerMarketItem.remoteStickerCategory.iconUrl,
            remoteStickerMarketItem.remoteStickerCategory.categoryIndex,
            remoteStickerMarketItem.remoteStickerCategory.displayType,
            remoteStickerMarketItem.remoteStickerCategory.spanCount,
            remoteStickerMarketItem.remoteStickerCategory.aBGroup ?: ArrayList(),
            remoteStickerMarketItem.remoteStickerCategory.availableAppTypes ?: ArrayList(),
            remoteStickerMarketItem.remoteStickerCategory.collectionMetadataList.getOrNull(0)?.collectionId
                ?: -1
        )
    }

    fun toEntities(remoteStickerMarketItemList: List<RemoteStickerMarketItem>): List<StickerMarketEntity> {
        // An empty input list yields an empty result.
        return ArrayList<StickerMarketEntity>().apply {
            remoteStickerMarketItemList.forEach {
                add(toEntity(it))
            }
        }
    }
}
