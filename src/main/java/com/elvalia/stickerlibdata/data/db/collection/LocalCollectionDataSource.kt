/*
 * Wraps the collection DAO in RxJava streams. Both read methods first emit a placeholder, an empty
 * id list or an empty entity, so subscribers get a value before the database answers, then forward
 * each later DAO emission. The write methods run the blocking DAO call when subscribed.
 */
package com.elvalia.stickerlibdata.data.db.collection

import com.elvalia.stickerlibdata.data.StickerCollection
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import app.resource.Resource

class LocalCollectionDataSource(private val stickerCollectionDao: StickerCollectionDao) {


    /**
     * LATEST keeps only the newest id list when the consumer lags; the DAO stream runs on the io
     * scheduler and is disposed together with this emitter.
     */
    fun getDownloadedStickerCollectionIds(): Flowable<List<Int>> {
        return Flowable.create({ emitter ->

            emitter.onNext(arrayListOf())

            val stickerCollectionDB = stickerCollectionDao.getDownloadedStickerCollectionIds()
            emitter.setDisposable(stickerCollectionDB.subscribeOn(Schedulers.io()).subscribe {
                emitter.onNext(it)
            })
        }, BackpressureStrategy.LATEST)
    }


    fun getStickerCollection(collectionId: Int): Flowable<Resource<StickerCollection>> {
        return Flowable.create({ emitter ->

            //Fill empty value for waiting content
            emitter.onNext(Resource.success(StickerCollectionEntity.empty()))

            val stickerCollectionDB = stickerCollectionDao.getStickerCollection(collectionId)
            emitter.setDisposable(stickerCollectionDB.subscribe({
                emitter.onNext(Resource.success(it))
            }, { emitter.onError(it) }))
        }, BackpressureStrategy.BUFFER)
    }

    /**
     * The delete runs on the thread that subscribes.
     */
    fun removeStickerCollection(collectionId: Int): Completable {
        return Completable.create {
            stickerCollectionDao.clearStickerCollection(collectionId)
            it.onComplete()
        }
    }

    /**
     * Emits the collectionId the entity already holds; because the insert uses REPLACE, an
     * existing row with that id is overwritten.
     */
    fun saveCollection(collectionEntity: StickerCollectionEntity): Single<Int> {

        return Single.create { emitter ->

            stickerCollectionDao.insertCollection(collectionEntity)

            emitter.onSuccess(collectionEntity.collectionId)
        }

    }


}
