/*
 * Builds a stream of Resource<MagicResponse> that starts with a loading state, fetches from the
 * remote builder, and falls back to the local repository when the remote response is empty. The
 * chosen response is wrapped as success and gets the app base URL prepended to each item's icon
 * path. The result is then emitted, followed by completion. Failures anywhere in the chain become
 * an error Resource plus completion, not an onError signal.
 */
package magic.repo

import app.core.AppVersionProvider
import app.magic2.MagicDataRepository
import app.resource.Resource
import com.elvalia.magiclib.magiclibdata.data.model.MagicResponse
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Single
import io.reactivex.SingleSource
import magicrequest.MagicRequestBuilder

class MagicRepository(
    private val localDataSource: MagicDataRepository,
    private val remoteDataSource: MagicRequestBuilder
) {

    fun createMagicObservable(): Observable<Resource<MagicResponse>> {
        // Observable.create runs emitMagic once per subscriber, so each subscription starts its
        // own fetch.
        return Observable.create(::emitMagic)
    }

    private fun emitMagic(emitter: ObservableEmitter<Resource<MagicResponse>>) {
        // Loading is sent synchronously on subscribe, before the remote Single is subscribed.
        loading(emitter)

        val remoteDataObservable = loadRemoteData()

        val completeDataObservable = remoteDataObservable
            .flatMap(::selectSource)

        val resourceObservable = createSuccess(completeDataObservable)

        val correctedObservable = correctObservable(resourceObservable)

        // Tying the inner subscription to the emitter means that disposing the outer Observable
        // also disposes the pending fetch.
        emitter.setDisposable(correctedObservable
            .subscribe(
                { emitSuccess(emitter, it) },
                { emitError(emitter, it) }
            ))
    }

    private fun loadRemoteData(): Single<MagicResponse> {
        return remoteDataSource
            .fetchMagicResponse()
    }

    private fun selectSource(dataModel: MagicResponse): SingleSource<MagicResponse> {
        val isRemoteEmpty = dataModel.isEmpty()
        // An empty remote response triggers the local load, and errors from either source reach
        // emitError.
        return if (isRemoteEmpty) {
            localDataSource.load()
        } else {
            Single.just(dataModel)
        }
    }

    private fun loading(emitter: ObservableEmitter<Resource<MagicResponse>>) {
        emitter.onNext(Resource.loading(null))
    }

    private fun createSuccess(
        observable: Single<MagicResponse>
    ): Single<Resource<MagicResponse>> {
        return observable
            .map(::toSuccess)
    }

    private fun toSuccess(magicResponse: MagicResponse): Resource<MagicResponse> {
        return Resource.success(magicResponse)
    }

    private fun correctObservable(
        observable: Single<Resource<MagicResponse>>
    ): Single<Resource<MagicResponse>> {
        return observable.map(::prefixIconPaths)
    }

    private fun prefixIconPaths(pageResource: Resource<MagicResponse>): Resource<MagicResponse> {
        // Mutates the items in place. A resource with null data or a null item list passes through
        // untouched.
        pageResource.getData()?.magicItems?.forEach {
            it.iconPath = AppVersionProvider.baseUrl + it.iconPath
        }

        return pageResource
    }

    private fun emitSuccess(
        emitter: ObservableEmitter<Resource<MagicResponse>>,
        magicResponseResource: Resource<MagicResponse>
    ) {
        emitter.onNext(magicResponseResource)
        emitter.onComplete()
    }

    private fun emitError(
        emitter: ObservableEmitter<Resource<MagicResponse>>,
        throwable: Throwable
    ) {
        val magicResponseResource = Resource.error<MagicResponse>(null, throwable)
        emitter.onNext(magicResponseResource)
        emitter.onComplete()
    }
}
