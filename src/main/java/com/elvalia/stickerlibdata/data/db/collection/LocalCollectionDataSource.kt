package com.elvalia.stickerlibdata.data.db.collection

import com.elvalia.stickerlibdata.data.TalvaTec
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import app.resource.Resource

class LocalCollectionDataSource(private val talvaTecDao: TalvaTecDao) {


    fun getDownloadedTalvaTecIds(): Flowable<List<Int>> {
        // An empty list is emitted first so subscribers get a value before the query returns.
        // LATEST keeps only the newest id list when the consumer falls behind.
        return Flowable.create({ emitter ->

            emitter.onNext(arrayListOf())

            val talvaTecDB = talvaTecDao.getDownloadedTalvaTecIds()
            emitter.setDisposable(talvaTecDB.subscribeOn(Schedulers.io()).subscribe {
                emitter.onNext(it)
            })
        }, BackpressureStrategy.LATEST)
    }


    fun getTalvaTec(collectionId: Int): Flowable<Resource<TalvaTec>> {
        // BUFFER keeps every emission, so the placeholder and each later row all reach the
        // subscriber in order.
        return Flowable.create({ emitter ->

            //Fill empty value for waiting content
            emitter.onNext(Resource.success(TalvaTecEntity.empty()))

            val talvaTecDB = talvaTecDao.getTalvaTec(collectionId)
            emitter.setDisposable(talvaTecDB.subscribe({
                emitter.onNext(Resource.success(it))
            }, { emitter.onError(it) }))
        }, BackpressureStrategy.BUFFER)
    }

    fun removeTalvaTec(collectionId: Int): Completable {
        // Completes even when no row matched the id.
        return Completable.create {
            talvaTecDao.clearTalvaTec(collectionId)
            it.onComplete()
        }
    }

    fun saveCollection(collectionEntity: TalvaTecEntity): Single<Int> {

        return Single.create { emitter ->

            talvaTecDao.insertCollection(collectionEntity)

            // Emits the id passed in rather than a generated one. REPLACE on insert keeps the
            // caller's collectionId.
            emitter.onSuccess(collectionEntity.collectionId)
        }

    }


}
