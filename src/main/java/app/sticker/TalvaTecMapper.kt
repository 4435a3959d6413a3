package app.sticker

import com.elvalia.stickerlibdata.data.db.collection.LocalSticker
import com.elvalia.stickerlibdata.data.db.collection.TalvaTecEntity
import com.elvalia.stickerlibdata.data.remote.model.RemoteSticker
import com.elvalia.stickerlibdata.data.remote.model.RemoteTalvaTec

object TalvaTecMapper {
    fun toLocalStickers(remoteStickers: List<RemoteSticker>): List<LocalSticker> {

        val localStickerList = ArrayList<LocalSticker>()

        // One local sticker per remote one, in the same order; empty input gives an empty list.
        for (remoteSticker in remoteStickers) {
            localStickerList.add(toLocalSticker(remoteSticker))
        }

        return localStickerList
    }

    fun toLocalSticker(remoteSticker: RemoteSticker): LocalSticker {
        // Only the url is carried over; the second argument is always null.
        return LocalSticker(
                remoteSticker.stickerUrl,
                null
        )
    }

    fun toEntity(talvaTec: RemoteTalvaTec): TalvaTecEntity {
        // A null availableAppTypes becomes an empty list, so the entity never receives null there.
        val availableAppVersions = talvaTec.availableAppTypes ?: ArrayList()
        return TalvaTecEntity(
                talvaTec.collectionId,
                talvaTec.isPremium,
                talvaTec.collectionName,
                toLocalStickers(talvaTec.collectionStickers),
                availableAppVersions,
                talvaTec.localeNames,
                0
        )
    }
}
