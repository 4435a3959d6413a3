package analytics

import com.elvalia.stickerlibdata.data.db.collection.StickerCollectionEntity
import net.elvalia.analyticslib.eventbox.Event

/**
 * The event sent when a sticker collection download is asked for.
 */
object CollectionEventFactory {

    fun create(collectionEntity: StickerCollectionEntity): Event {
        return Event.Builder("sticker_collection_download")
            .addParam("collection" to collectionEntity.collectionId)
            .addParam("premium" to collectionEntity.isPremium)
            .build()
    }
}
