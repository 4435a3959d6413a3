package data.merge

import app.resource2.Resource
import com.elvalia.japperlib.data.Status
import data.combine.DataCombiner
import io.reactivex.rxjava3.core.Observable

object ResourceMerger {

    /**
     * Emits on every change of either side: loading while either side loads (with what has arrived
     * so far), success when at least one side succeeded, error only when both failed (with the
     * remote error).
     */
    fun <JsonModel, DataModel> combine(
        asset: Observable<Resource<JsonModel>>,
        remote: Observable<Resource<JsonModel>>,
        combiner: DataCombiner<JsonModel, DataModel>
    ): Observable<Resource<DataModel>> {
        return Observable.combineLatest(asset, remote) { assetResource, remoteResource ->
            val status = when {
                assetResource.isLoading || remoteResource.isLoading -> Status.LOADING
                assetResource.isSuccess || remoteResource.isSuccess -> Status.SUCCESS
                else -> Status.ERROR
            }
            val data = combiner.combine(assetResource.data, remoteResource.data, status)
            when (status) {
                Status.LOADING -> Resource.createLoading(data)
                Status.SUCCESS -> Resource.createSuccess(data)
                Status.ERROR -> Resource.createError(
                    data,
                    remoteResource.error ?: assetResource.error ?: IllegalStateException("Both sources failed.")
                )
            }
        }
    }
}
