/*
 * Converts remote sticker categories into database entities field by field, replacing a null
 * abGroup or availableAppTypes with an empty list so the stored entity never holds null for
 * either; the list form applies the same conversion to each element.
 */
package sticker.category

import com.elvalia.stickerlibdata.data.db.category.StickerCategoryEntity
import com.elvalia.stickerlibdata.data.remote.model.RemoteStickerCategory

object StickerCategoryMapper {

    fun toEntity(stickerCategory: RemoteStickerCategory): StickerCategoryEntity =
        StickerCategoryEntity(
            categoryId = stickerCategory.categoryId,
            collectionMetadataList = stickerCategory.collectionMetadataList,
            categoryName = stickerCategory.categoryName,
            iconUrl = stickerCategory.iconUrl,
            categoryIndex = stickerCategory.categoryIndex,
            displayType = stickerCategory.displayType,
            spanCount = stickerCategory.spanCount,
            abGroup = stickerCategory.aBGroup ?: arrayListOf(),
            availableAppTypes = stickerCategory.availableAppTypes ?: arrayListOf()
        )

    /**
     * Output keeps the input order and size; an empty input gives an empty list.
     */
    fun toEntityList(stickerCategoryList: List<RemoteStickerCategory>): List<StickerCategoryEntity> {
        val stickerCategoryEntityList = arrayListOf<StickerCategoryEntity>()
        for (stickerCategory in stickerCategoryList) {
            stickerCategoryEntityList.add(
                toEntity(stickerCategory)
            )
        }

        return stickerCategoryEntityList
    }
}
