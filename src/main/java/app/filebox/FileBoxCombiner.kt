/*
 * Merges the response streams of several file downloads into one stream of overall download state.
 * combine passes the list to RxJava's combineLatest, with a new combiner as the function. Whenever
 * any source emits, apply receives the latest value from every source and casts each one to
 * FileBoxResponse. From that snapshot it derives an overall status, an averaged progress and a
 * per-item DownloadResponse. The status chooses which Resource factory wraps the response, and on
 * error the Throwable comes from the response's failed items.
 */
package app.filebox

import app.files.FileBoxResponse
import app.resource2.Resource
import com.elvalia.japperlib.data.Status
import download.DownloadItemState
import download.DownloadResponse
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

class FileBoxCombiner : Function<Array<Any>, Resource<DownloadResponse>> {

    companion object {
        /**
         * combineLatest emits nothing until every source has emitted once, and it completes at
         * once for an empty list, so apply always sees one value per source.
         */
        fun combine(fileDownloadList: List<Observable<FileBoxResponse>>): Observable<Resource<DownloadResponse>> {
            return Observable.combineLatest(fileDownloadList, FileBoxCombiner())
        }
    }

    /**
     * The array holds one value per source in list order, so item states keep the order of the
     * observables passed to combine.
     */
    override fun apply(t: Array<Any>): Resource<DownloadResponse> {
        val fileBoxResponseList = t.map { it as FileBoxResponse }
        val overallStatus = fileBoxResponseList.combineStatus()
        val progress = fileBoxResponseList.averageProgress()
        val downloadResponse = fileBoxResponseList.buildState(progress)
        val error = downloadResponse.findError()

        return when (overallStatus) {
            Status.LOADING -> Resource.createLoading(downloadResponse)
            // ERROR is only chosen when some response is Failed, so findError finds at least one
            // Failed item; the !! relies on that item carrying an error.
            Status.ERROR -> Resource.createError(downloadResponse, error!!)
            Status.SUCCESS -> Resource.createSuccess(downloadResponse)
        }
    }

    /**
     * Pending counts 0 and Done or Failed count 1, so a failed file still counts as finished.
     * Example: Pending, InProgress 0.5 and Done give (0 + 0.5 + 1) / 3 = 0.5.
     */
    private fun List<FileBoxResponse>.averageProgress(): Float {
        val totalProgress = map { fileBoxResponse ->
            when (fileBoxResponse) {
                is FileBoxResponse.Pending -> 0f
                is FileBoxResponse.InProgress -> fileBoxResponse.progress
                is FileBoxResponse.Failed -> 1f
                is FileBoxResponse.Done -> 1f
            }
        }.sum()
        // An empty list gives 0f / 0f, which is NaN; through combineLatest the list is never
        // empty.
        return totalProgress / size.toFloat()
    }

    fun List<FileBoxResponse>.buildState(progress: Float): DownloadResponse {
        val downloadItemStateList = map { fileBoxResponse ->
            when (fileBoxResponse) {
                is FileBoxResponse.Pending -> {
                    // Pending has no separate item state, so it is reported as in progress at 0.
                    DownloadItemState.InProgress(fileBoxResponse.record.id, 0f)
                }
                is FileBoxResponse.InProgress -> {
                    DownloadItemState.InProgress(fileBoxResponse.record.id, fileBoxResponse.progress)
                }
                is FileBoxResponse.Done -> {
                    DownloadItemState.Success(
                        fileBoxResponse.record.id,
                        fileBoxResponse.record.path
                    )
                }
                is FileBoxResponse.Failed -> {
                    DownloadItemState.Failed(fileBoxResponse.record.id, fileBoxResponse.error)
                }
            }
        }
        return DownloadResponse(downloadItemStateList, progress)
    }

    // Any loading item keeps the whole download loading; otherwise any failure makes it an error.
    fun List<FileBoxResponse>.combineStatus(): Status {
        val statusList = map { fileBoxResponse ->
            when (fileBoxResponse) {
                is FileBoxResponse.Pending -> Status.LOADING
                is FileBoxResponse.InProgress -> Status.LOADING
                is FileBoxResponse.Done -> Status.SUCCESS
                is FileBoxResponse.Failed -> Status.ERROR
            }
        }
        // LOADING is checked before ERROR. Example: [Done, Failed, InProgress] gives LOADING, and
        // [Done, Failed] gives ERROR.
        return when {
            statusList.contains(Status.LOADING) -> Status.LOADING
            statusList.contains(Status.ERROR) -> Status.ERROR
            else -> Status.SUCCESS
        }
    }

    /**
     * Returns the error of the last failed item, or null when no item failed.
     */
    fun DownloadResponse.findError(): Throwable? {
        return items.filter { it is DownloadItemState.Failed }.map {
            (it as DownloadItemState.Failed).error
        }.lastOrNull()
    }
}
