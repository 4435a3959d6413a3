/*
 * Wraps StickerMarketDao writes in RxJava Completables and passes its table stream through
 * unchanged as a Flowable.
 */
package com.elvalia.stickerlibdata.data.db.market

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers

internal class LocalMarketDataSource(private val stickerMarketDao: StickerMarketDao) {

    /**
     * The insert runs lazily on the subscribing thread, since no scheduler is set here; an
     * exception from the DAO reaches the emitter as onError.
     */
    fun saveStickerMarketEntities(marketEntities: List<StickerMarketEntity>): Completable {
        return Completable.create { emitter ->
            stickerMarketDao.insertMarketEntities(marketEntities)
            emitter.onComplete()
        }
    }

    /**
     * Same as the list insert, except that subscribeOn moves the blocking DAO call onto the io
     * scheduler.
     */
    fun saveStickerMarketEntity(marketEntity: StickerMarketEntity): Completable {
        return Completable.create { emitter ->
            stickerMarketDao.insertMarketEntity(marketEntity)
            emitter.onComplete()
        }.subscribeOn(
            Schedulers.io()
        )
    }

    val stickerMarketEntities: Flowable<List<StickerMarketEntity>>
        get() {
            return stickerMarketDao.getStickerMarketEntities()
        }
}
