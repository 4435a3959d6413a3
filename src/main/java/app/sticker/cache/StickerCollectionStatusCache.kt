/*
 * Keeps the latest fetch status of each sticker collection by id and turns it into one stream per
 * collection. The put methods all run under the instance lock: each writes or clears the id's
 * entry in statuses and then pushes the matching resource to updates. observe returns a cold
 * Observable. Each subscriber first gets an empty loading state, then the cached entry for its id
 * if there is one, then every later update for that id until it disposes.
 */
package app.sticker.cache

import android.annotation.SuppressLint
import app.resource.Resource
import app.sticker.FetchingStickerCollection
import com.elvalia.android_core.data.Status
import com.elvalia.stickerlibdata.data.StickerCollection
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.ConcurrentHashMap

class StickerCollectionStatusCache {

    /**
     * Holds at most one resource per id. Errors are never stored here, so a failed collection
     * reads as absent to contains and is not replayed to new subscribers.
     */
    val statuses = ConcurrentHashMap<Int, Resource<FetchingStickerCollection>>()
    /**
     * This is a hot subject with no replay: only subscribers attached at the moment of a put see
     * it, which is why observe replays statuses first.
     */
    val updates = PublishSubject.create<Resource<FetchingStickerCollection>>()

    @Synchronized
    operator fun contains(collectionId: Int): Boolean {
        return statuses.containsKey(collectionId)
    }

    @Synchronized
    fun putSuccess(collectionId: Int, totalItemCount: Int) {
        val collection = FetchingStickerCollection.createComplete(
            collectionId, totalItemCount
        )
        statuses[collectionId] = Resource.success(collection)
        updates.onNext(Resource.success(collection))
    }

    @Synchronized
    fun putError(collectionId: Int, error: Throwable) {
        val collection = FetchingStickerCollection.createError(collectionId)
        // Removing the entry instead of storing the error makes contains return false for this id
        // afterwards.
        statuses.remove(collectionId)
        updates.onNext(Resource.error(collection, error))
    }

    @Synchronized
    fun putLoading(collectionId: Int) {
        val collection = FetchingStickerCollection.createFetching(collectionId)
        statuses[collectionId] = Resource.loading(collection)
        updates.onNext(Resource.loading(collection))
    }

    /**
     * The annotation only guards building the Observable. The real work runs per subscriber in the
     * block below, under the same lock as the put methods, so no put can land between the replay
     * and the live subscription and be lost or delivered twice.
     */
    @Synchronized
    fun observe(collectionId: Int): Observable<Resource<StickerCollection>> =
        Observable.create<Resource<StickerCollection>>() { emitter ->
            synchronized(this@StickerCollectionStatusCache) { emitCollectionStatus(collectionId, emitter) }
        }

    @SuppressLint("CheckResult")
    private fun emitCollectionStatus(
        collectionId: Int,
        emitter: ObservableEmitter<Resource<StickerCollection>>
    ) {
        // Every subscriber starts from this placeholder, even when a finished entry is cached and
        // follows immediately.
        val initialEmission: Resource<StickerCollection> = Resource.loading(FetchingStickerCollection.createEmpty())
        emitter.onNext(initialEmission)

        // Replay the cached state of this collection, then follow live updates
        statuses.filter { it.key == collectionId }
            .forEach { (_, resource) ->
                when (resource.getStatus()) {
                    Status.SUCCESS -> emitter.onNext(
                        Resource.success(resource.getData()!!)
                    )

                    Status.ERROR -> emitter.onNext(
                        Resource.error(null, resource.getError()!!)
                    )

                    Status.LOADING -> emitter.onNext(
                        Resource.loading(resource.getData())
                    )
                }
            }

        // Matches on the id carried in the resource's data, which each put builds from its
        // collectionId, errors included. The ERROR branch then forwards only the throwable, with
        // null data.
        val disposable = updates.filter { it.getData()?.collectionId == collectionId }
            .subscribe { resource ->
                when (resource.getStatus()) {
                    Status.SUCCESS -> emitter.onNext(
                        Resource.success(resource.getData()!!)
                    )

                    Status.ERROR -> emitter.onNext(
                        Resource.error(null, resource.getError()!!)
                    )

                    Status.LOADING -> emitter.onNext(
                        Resource.loading(resource.getData())
                    )
                }
            }
        // When the returned stream's subscriber disposes, this subject subscription is dropped as
        // well.
        emitter.setDisposable(disposable)
    }
}
