/*
 * Serves filter data to the app. On construction it subscribes to the remote source's response
 * stream on the main thread, replays each Resource through a BehaviorSubject and recounts the PRO
 * items exposed as a StateFlow. Processing of a single filter goes through a FilterRouter handler
 * on a shared io scheduler, and each resulting Observable is cached by filter id so later callers
 * share one run. Call release when done to stop the scheduler, the subscription and the remote
 * source.
 */
package app.filter

import android.content.Context
import app.files.FileBox
import app.files.FileBoxProvider
import app.files.PreferenceStoreConfig
import app.filter2.FilterRouter
import app.filterdata.FilterRemoteDataSource
import app.resource2.Resource
import extensions.addDisposable
import extensions.disposeAll
import com.elvalia.filterdatalib.japper.model.AvailableType
import com.elvalia.filterdatalib.japper.model.BaseFilterModel
import com.elvalia.filterdatalib.japper.model.FilterResponse
import hu.akarnokd.rxjava2.schedulers.SharedScheduler
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class FilterRepository(context: Context) {

    /**
     * This one store backs both the remote source and the router.
     */
    private val database: FileBox = FileBoxProvider.create(
        context = context.applicationContext,
        preferenceStoreConfig = PreferenceStoreConfig.createDefault()
    )
    private val remoteDataSource = FilterRemoteDataSource(context.applicationContext, database)
    private val filterLocalSource = FilterRouter(database)
    private val disposables = CompositeDisposable()
    /**
     * Replays the latest Resource to anyone who subscribes later through getResponses.
     */
    private val responseSubject = BehaviorSubject.create<Resource<FilterResponse>>()
    private val filterCache = HashMap<String, Observable<BaseFilterModel>>()
    /**
     * Wraps io so that shutting it down in release does not affect Schedulers.io itself.
     */
    private val scheduler = SharedScheduler(Schedulers.io())

    // Number of PRO items across all filter, adjust, glitch and overlay lists
    private val mutableProCount = MutableStateFlow(0)

    val proCount = mutableProCount.asStateFlow()

    init {
        disposables.addDisposable(
            remoteDataSource.observeFilterResponse()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::handleResponse)
        )
    }

    private fun handleResponse(resource: Resource<FilterResponse>) {
        responseSubject.onNext(resource)
        // Loading states are still forwarded but never change the count. A finished resource with
        // null data also leaves the previous count in place.
        if (!resource.isLoading) {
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
            // For example, 3 PRO filters, 1 PRO adjust item, 0 PRO glitches and 2 PRO overlays
            // give a count of 6.
            val proCount = proFilterCount + proAdjustCount + proGlitchFilters + proOverlayCount
            mutableProCount.value = proCount
        }
    }

    /**
     * The cached filter observables are not cleared here.
     */
    fun release() {
        scheduler.shutdown()
        disposables.disposeAll()
        remoteDataSource.destroy()
    }

    fun getFilter(filterModel: BaseFilterModel): Observable<BaseFilterModel> {
        // A cache hit returns the same Observable, and cache() replays its result, so a filter is
        // processed at most once per id.
        return if (filterCache.containsKey(filterModel.filterId)) {
            filterCache[filterModel.filterId]!!
        } else {
            val filterOperationRequest = filterLocalSource.findHandler(filterModel)
            // With no handler, or a null result, the model comes back unchanged and nothing is
            // cached, so the next call tries the lookup again.
            filterOperationRequest?.process(filterModel)
                ?.subscribeOn(scheduler)
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.cache()?.let {
                    filterCache[filterModel.filterId] = it
                    filterCache[filterModel.filterId]!!
                } ?: Observable.just(filterModel)

        }
    }

    /**
     * Hands out the subject itself, so a new subscriber first receives the latest Resource.
     */
    fun getResponses(): Observable<Resource<FilterResponse>> {
        return responseSubject
    }

}
