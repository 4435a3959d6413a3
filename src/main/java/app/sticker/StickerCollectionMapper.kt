/*
 * Converts remote sticker collection models into the local entity form; each remote sticker
 * becomes a local sticker that keeps only its URL.
 */
package app.sticker

import com.elvalia.stickerlibdata.data.db.collection.LocalSticker
import com.elvalia.stickerlibdata.data.db.collection.StickerCollectionEntity
import com.elvalia.stickerlibdata.data.remote.model.RemoteSticker
import com.elvalia.stickerlibdata.data.remote.model.RemoteStickerCollection

object StickerCollectionMapper {
    /**
     * Keeps the input order and size, so an empty list gives an empty list.
     */
    fun toLocalStickers(remoteStickers: List<RemoteSticker>): List<LocalSticker> {

        val localStickerList = ArrayList<LocalSticker>()

        for (remoteSticker in remoteStickers) {
            localStickerList.add(toLocalSticker(remoteSticker))
        }

        return localStickerList
    }

    fun toLocalSticker(remoteSticker: RemoteSticker): LocalSticker {
        // The second field is always null at conversion time.
        return LocalSticker(
                remoteSticker.stickerUrl,
                null
        )
    }

    fun toEntity(stickerCollection: RemoteStickerCollection): StickerCollectionEntity {
        // A null list of app types is stored as an empty list, not null.
        val availableAppVersions = stickerCollection.availableAppTypes ?: ArrayList()
        return StickerCollectionEntity(
                stickerCollection.collectionId,
                stickerCollection.isPremium,
                stickerCollection.collectionName,
                toLocalStickers(stickerCollection.collectionStickers),
                availableAppVersions,
                stickerCollection.localeNames,
                0
        )
    }
}
