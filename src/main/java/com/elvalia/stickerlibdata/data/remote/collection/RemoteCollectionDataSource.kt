/*
 * Builds the absolute JSON URL of one sticker collection from its metadata and fetches it through
 * StickerService, turning any failure into an IllegalStateException.
 */
package com.elvalia.stickerlibdata.data.remote.collection

import com.elvalia.stickerlibdata.data.common.model.CollectionMetadata
import com.elvalia.stickerlibdata.data.remote.ServiceProvider
import com.elvalia.stickerlibdata.data.remote.StickerService
import com.elvalia.stickerlibdata.data.remote.model.RemoteStickerCollection
import io.reactivex.Single

internal class RemoteCollectionDataSource(private val stickerService: StickerService) {

    /**
     * Fetch sticker collection and use collectionFolderName and collectionId
     * for construct the folder path.
     * */
    fun fetchCollection(
        collectionMetadata: CollectionMetadata
    ): Single<RemoteStickerCollection> {
        // For folder "animals" and id "cats", the path becomes API_URL +
        // "collection/animals/cats.json".
        return Single.create { emitter ->

            val collectionPath = ServiceProvider.API_URL + ServiceProvider.API_DIRECTORY_COLLECTIONS +
                    collectionMetadata.collectionFolderName + "/" + collectionMetadata.collectionId + ".json"

            stickerService.getCollection(collectionPath).subscribe({ remoteStickerCollection ->
                emitter.onSuccess(remoteStickerCollection)
            }) {
                // tryOnError delivers only if the Single is not yet disposed, and callers see the
                // original message but not the original exception type.
                emitter.tryOnError(IllegalStateException("Can not fetch stickers: ${it.message}"))
            }
        }
    }
}
