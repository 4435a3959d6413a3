package magic.repo

import app.core.AppVersionProvider
import app.magic2.MagicDataRepository
import app.remote.MagicRemoteDataSource
import app.resource.Resource
import com.elvalia.magiclib.magiclibdata.data.model.MagicResponse
import kz.m_2
import kz.n_2
import kz.s_2
import kz.w_2

class MagicRepository(
    private val localDataSource: MagicDataRepository,
    private val remoteDataSource: MagicRemoteDataSource
) {

    fun createMagicObservable(): m_2<Resource<MagicResponse>> {
        return m_2.q(::emitMagic)
    }

    /**
     * Loading is sent first, before the remote fetch is set up.
     */
    private fun emitMagic(emitter: n_2<Resource<MagicResponse>>) {
        loading(emitter)

        val remoteDataObservable = loadRemoteData()

        val completeDataObservable = remoteDataObservable
            .g(::selectSource)

        val resourceObservable = createSuccess(completeDataObservable)

        val correctedObservable = correctObservable(resourceObservable)

        correctedObservable
            .q(
                { emitSuccess(emitter, it) },
                { emitError(emitter, it) }
            )
    }

    private fun loadRemoteData(): s_2<MagicResponse> {
        return remoteDataSource
            .fetchMagicResponse()
    }

    /**
     * An empty remote response falls back to the local data source. Otherwise the remote data is
     * used.
     */
    private fun selectSource(dataModel: MagicResponse): w_2<MagicResponse> {
        val isRemoteEmpty = dataModel.isEmpty()
        return if (isRemoteEmpty) {
            localDataSource.load()
        } else {
            s_2.l(dataModel)
        }
    }

    private fun loading(emitter: n_2<Resource<MagicResponse>>) {
        emitter.c(Resource.factory.loading(null))
    }

    private fun createSuccess(
        observable: s_2<MagicResponse>
    ): s_2<Resource<MagicResponse>> {
        return observable
            .m(::toSuccess)
    }

    private fun toSuccess(magicResponse: MagicResponse): Resource<MagicResponse> {
        return Resource.factory.success(magicResponse)
    }

    private fun correctObservable(
        observable: s_2<Resource<MagicResponse>>
    ): s_2<Resource<MagicResponse>> {
        return observable.m(::prefixIconPaths)
    }

    /**
     * This changes items in place, putting baseUrl in front of each iconPath. It must run once per
     * response or paths get the prefix twice. Null data or items are skipped.
     */
    private fun prefixIconPaths(pageResource: Resource<MagicResponse>): Resource<MagicResponse> {
        pageResource.data?.magicItems?.forEach {
            it.iconPath = AppVersionProvider.baseUrl + it.iconPath
        }

        return pageResource
    }

    private fun emitSuccess(
        emitter: n_2<Resource<MagicResponse>>,
        magicResponseResource: Resource<MagicResponse>
    ) {
        emitter.c(magicResponseResource)
        emitter.onComplete()
    }

    /**
     * A failure becomes an error Resource with null data and the emitter completes, so subscribers
     * see an error value followed by completion rather than a failure.
     */
    private fun emitError(
        emitter: n_2<Resource<MagicResponse>>,
        throwable: Throwable
    ) {
        val magicResponseResource = Resource.factory.error<MagicResponse>(null, throwable)
        emitter.c(magicResponseResource)
        emitter.onComplete()
    }
}
