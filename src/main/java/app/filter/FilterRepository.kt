package app.filter

import android.content.Context
import app.files.FileBox
import app.files.FileBoxProvider
import app.files.PreferenceStoreConfig
import app.filter2.FilterRouter
import app.filterdata.FilterRemoteDataSource
import app.resource2.Resource
import app.rx.addDisposable
import app.rx.disposeAll
import com.elvalia.filterdatalib.japper.model.AvailableType
import com.elvalia.filterdatalib.japper.model.BaseFilterModel
import com.elvalia.filterdatalib.japper.model.FilterResponse
import hu.akarnokd.rxjava2.schedulers.SharedScheduler
import kotlinx.coroutines.flow.f_2
import kotlinx.coroutines.flow.x_2
import kz.m_2

/**
 * Per-filter streams are cached by filter id, and the PRO count is recomputed from every finished
 * response.
 */
class FilterRepository(context: Context) {

    private val database: FileBox = FileBoxProvider.create(
        context = context.applicationContext,
        config = PreferenceStoreConfig.DEFAULT
    )
    private val remoteDataSource = FilterRemoteDataSource(context.applicationContext, database)
    private val filterLocalSource = FilterRouter(database)
    private val disposables = nz.a_2()
    private val responseSubject = io.reactivex.subjects.a_2.h0<Resource<FilterResponse>>()
    private val filterCache = HashMap<String, m_2<BaseFilterModel>>()
    private val scheduler = SharedScheduler(wz.a_2.b())

    // Number of PRO items across all filter, adjust, glitch and overlay lists
    private val mutableProCount = x_2.a(0)

    val proCount = f_2.b(mutableProCount)

    /**
     * The subscription stays in disposables until release() disposes it.
     */
    init {
        disposables.addDisposable(
            remoteDataSource.observeFilterResponse()
                .Z(wz.a_2.b())
                .N(mz.a_2.a())
                .V(::handleResponse)
        )
    }

    /**
     * Loading states are still forwarded to subscribers, but they never change the count. A
     * finished resource with no data keeps the previous count.
     */
    private fun handleResponse(resource: Resource<FilterResponse>) {
        responseSubject.c(resource)
        if (!resource.isLoading()) {
            val data = resource.data ?: return
            val proFilterCount = data.filterList.count { responseModel ->
                responseModel.availableType == AvailableType.PRO
            }
            val proAdjustCount = data.adjustList.count { adjustModel ->
                adjustModel.availableType == AvailableType.PRO
            }
            val proGlitchFilters = data.glitchList.count { glitchEffectModel ->
                glitchEffectModel.availableType == AvailableType.PRO
            }
            val proOverlayCount = data.overlayList.count { overlayModel ->
                overlayModel.availableType == AvailableType.PRO
            }
            // For example, 3 PRO filters, 1 adjust, 0 glitch and 2 overlay items give 6.
            val proCount = proFilterCount + proAdjustCount + proGlitchFilters + proOverlayCount
            mutableProCount.b(proCount)
        }
    }

    fun release() {
        scheduler.f()
        disposables.disposeAll()
        remoteDataSource.destroy()
    }

    fun getFilter(filterModel: BaseFilterModel): m_2<BaseFilterModel> {
        // A repeated id returns the stored stream, so each id is processed only once.
        return if (filterCache.containsKey(filterModel.getFilterId())) {
            filterCache[filterModel.getFilterId()]!!
        } else {
            val filterOperationRequest = filterLocalSource.findHandler(filterModel)
            filterOperationRequest?.process(filterModel)
                ?.Z(scheduler)
                ?.N(mz.a_2.a())
                ?.S()?.let {
                    filterCache[filterModel.getFilterId()] = it
                    filterCache[filterModel.getFilterId()]!!
                } ?: m_2.L(filterModel)

        }
    }

    /**
     * Returns the subject itself, typed as a stream, so callers receive every forwarded resource.
     */
    fun getResponses(): m_2<Resource<FilterResponse>> {
        return responseSubject
    }

}
