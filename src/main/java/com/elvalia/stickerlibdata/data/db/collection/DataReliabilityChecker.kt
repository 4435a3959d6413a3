/*
 * Checks whether a stored sticker collection can be trusted, meaning each sticker file of a
 * downloaded collection still exists on disk. isCollectionReliable first counts rows for the id,
 * then reads the row once through the DAO and passes it to isCollectionStickersExistInCache. A
 * collection that is not stored at all is reported as reliable.
 */
package com.elvalia.stickerlibdata.data.db.collection

import app.errorreporting.ErrorReporter
import java.io.File
import io.reactivex.Single

class DataReliabilityChecker(
    private val stickerCollectionDao: StickerCollectionDao
) {


    /**
     * Returns false at the first sticker whose file is missing, but only when the collection is
     * flagged downloaded (isDownloaded == 1); an empty sticker list or any other flag value gives
     * true.
     */
    private fun isCollectionStickersExistInCache(stickerCollectionEntity: StickerCollectionEntity): Boolean {

        for (localSticker in stickerCollectionEntity.collectionStickers) {

            if (stickerCollectionEntity.isDownloaded == 1) {

                val stickerImgFile = File(localSticker.filePath.orEmpty())
                if (!stickerImgFile.exists()) {
                    return false
                }
            }
        }

        return true
    }


    fun isCollectionReliable(collectionId: Int): Single<Boolean> {
        return Single.create { emitter ->

            val itemCount = stickerCollectionDao.isCollectionExist(collectionId)

            if (itemCount > 0) {

                val isReliableSingle = stickerCollectionDao.getStickerCollection(collectionId).firstOrError()
                isReliableSingle.subscribe({

                    if (isCollectionStickersExistInCache(it)) {
                        emitter.onSuccess(true)
                    } else {
                        emitter.onSuccess(false)
                    }
                }, {
                    // The error branch reports the error and passes it on to the caller.
                    ErrorReporter.instance.reportError(it)
                    emitter.tryOnError(it)
                })
            } else {
                emitter.onSuccess(true)
            }
        }
    }
}
