/*
 * Builds sticker collection models, mainly from stored collection entities, carrying the counts
 * used to judge download progress. The factories differ only in the two counts they set:
 * fromEntity and fromEntityCounted set both to the entity's sticker list size, while
 * fromEntityWithDownloads takes the downloaded count from the caller, so only that path can
 * produce a partially downloaded model.
 */
package app.sticker.collection

import com.elvalia.stickerlibdata.data.StickerCollection
import com.elvalia.stickerlibdata.data.db.collection.LocalSticker
import com.elvalia.stickerlibdata.data.db.collection.StickerCollectionEntity
import com.elvalia.stickerlibdata.data.remote.model.LocaleName

class StickerCollectionModel(
    override val collectionId: Int,
    override val isPremium: Boolean,
    val collectionName: String,
    var collectionStickers: List<LocalSticker>,
    var availableAppTypes: List<String>,
    val localeNames: List<LocaleName>,
    val isDownloaded: Int,
    val downloadedStickerCount: Int,
    val totalStickerCount: Int
) : StickerCollection {

  /**
   * True when the counts match, e.g. 3 of 5 gives false; models from fromEntity, fromEntityCounted
   * or empty (0 of 0) always report true.
   */
  fun isFullyDownloaded(): Boolean {
    return downloadedStickerCount == totalStickerCount
  }

  /**
   * Delegates to the default implementation in StickerCollection.
   */
  override fun isEmpty(): Boolean = super.isEmpty()

  companion object FACTORY {
    // Placeholder model with id -1, a blank name, empty lists and zero counts.
    fun empty(): StickerCollectionModel {
      return StickerCollectionModel(
        -1,
        false,
        "",
        ArrayList(),
        ArrayList(),
        ArrayList(),
        0,
          0,
          0
      )
    }

    fun fromEntity(
        collectionEntity: StickerCollectionEntity
    ): StickerCollectionModel {
      return StickerCollectionModel(
        collectionEntity.collectionId,
        collectionEntity.isPremium,
        collectionEntity.collectionName,
        collectionEntity.collectionStickers,
        collectionEntity.availableAppTypes,
        collectionEntity.localeNames,
        collectionEntity.isDownloaded,
          collectionEntity.collectionStickers.size,
          collectionEntity.collectionStickers.size
      )
    }

      // The total still comes from the entity's sticker list, so downloadedCount 2 with 5 stickers
      // gives a model reporting 2 of 5.
      fun fromEntityWithDownloads(
          collectionEntity: StickerCollectionEntity,
          downloadedCount: Int
      ): StickerCollectionModel {
          return StickerCollectionModel(
              collectionEntity.collectionId,
              collectionEntity.isPremium,
              collectionEntity.collectionName,
              collectionEntity.collectionStickers,
              collectionEntity.availableAppTypes,
              collectionEntity.localeNames,
              collectionEntity.isDownloaded,
              downloadedCount,
              collectionEntity.collectionStickers.size
          )
      }

    fun fromEntityCounted(
        collectionEntity: StickerCollectionEntity
    ): StickerCollectionModel {
      return StickerCollectionModel(
        collectionEntity.collectionId,
        collectionEntity.isPremium,
        collectionEntity.collectionName,
        collectionEntity.collectionStickers,
        collectionEntity.availableAppTypes,
        collectionEntity.localeNames,
        collectionEntity.isDownloaded,
        collectionEntity.collectionStickers.size,
          collectionEntity.collectionStickers.size
      )
    }
  }
}
