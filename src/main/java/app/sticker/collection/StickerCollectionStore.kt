/*
 * Keeps the latest sticker collection download state per collection id and lets callers watch one
 * collection's state change. The put methods record a success or loading model in the map, or drop
 * the entry on error, and push the same resource through a subject; observeCollection replays the
 * stored state and then follows the subject. Writers share the instance's lock through
 * @Synchronized.
 */
package app.sticker.collection

import app.resource.Resource
import com.elvalia.android_core.data.Status
import com.elvalia.stickerlibdata.data.StickerCollection
import com.elvalia.stickerlibdata.data.db.collection.StickerCollectionEntity
import io.reactivex.subjects.PublishSubject
import io.reactivex.Observable
import java.util.concurrent.ConcurrentHashMap

class StickerCollectionStore {

  /**
   * Only success and loading entries are stored here; an absent id means it was never stored or
   * its last update failed.
   */
  private val collectionResults = ConcurrentHashMap<Int, Resource<StickerCollectionModel>>()
  /**
   * Has no replay: subscribers see only updates pushed after they subscribe, which is why stored
   * state is re-sent from the map.
   */
  private val updateSubject = PublishSubject.create<Resource<StickerCollectionModel>>()

  @Synchronized
  internal fun hasCollection(collectionId: Int): Boolean {
    return collectionResults.containsKey(collectionId)
  }

  @Synchronized
  internal fun putSuccess(collectionEntity: StickerCollectionEntity) {
    val collection = StickerCollectionModel.fromEntity(collectionEntity)

    collectionResults[collectionEntity.collectionId] = Resource.success(collection)
    updateSubject.onNext(
      Resource.success(
        collection
      )
    )
  }

  @Synchronized
  internal fun putError(
    collectionEntity: StickerCollectionEntity,
    error: Throwable
  ) {
    val collection = StickerCollectionModel.fromEntityCounted(collectionEntity)
    // Removing the entry makes hasCollection return false after a failure.
    collectionResults.remove(collectionEntity.collectionId)
    updateSubject.onNext(
      Resource.error(
        collection,
        error
      )
    )
  }

  @Synchronized
  internal fun putLoading(
    collectionEntity: StickerCollectionEntity,
    downloadedCount: Int
  ) {
    val collection =
      StickerCollectionModel.fromEntityWithDownloads(
        collectionEntity,
        downloadedCount
      )

    collectionResults[collectionEntity.collectionId] =
      Resource.loading(collection)
    updateSubject.onNext(
      Resource.loading(collection)
    )
  }

  @Synchronized
  fun observeCollection(collectionId: Int): Observable<Resource<StickerCollection>> {
    // Runs once per subscriber: an empty loading placeholder first, then the stored state for the
    // id if there is one, then live updates; the lock covers only building the Observable, not
    // this body.
    return Observable.create { emitter ->
      emitter.onNext(
        Resource.loading(
          StickerCollectionModel.empty()
        )
      )

      val stateMap = collectionResults.filter {
        it.key == collectionId
      }

      for ((_, value) in stateMap) {
        val uiModel: Resource<StickerCollection> = when (value.getStatus()) {
          Status.SUCCESS -> Resource.success(value.getData()!!)
          Status.ERROR -> Resource.error(null, value.getError()!!)
          Status.LOADING -> Resource.loading(value.getData())
        }

        emitter.onNext(uiModel)
      }

      emitter.setDisposable(updateSubject
        .filter {
          it.getData()?.collectionId == collectionId
        }
        .subscribe { resource ->
          val uiModel: Resource<StickerCollection> = when (resource.getStatus()) {
            Status.SUCCESS -> Resource.success(resource.getData()!!)
            Status.ERROR -> Resource.error(null, resource.getError()!!)
            Status.LOADING -> Resource.loading(resource.getData())
          }

          emitter.onNext(uiModel)
        })
    }
  }
}
