/*
 * Merges several per-file response streams into one stream of CombinedResponse. combineLatest2
 * passes the list to Flowable.combineLatest, which calls apply with the latest value of each
 * source, in list order, once all sources have emitted. apply derives one Status, an average
 * progress and an error from these values, then wraps the same items in the matching case.
 */
package app.files

import com.elvalia.filebox.core.Status
import com.elvalia.filebox.core.Status.ERROR
import com.elvalia.filebox.core.Status.LOADING
import com.elvalia.filebox.core.Status.SUCCESS
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.functions.Function

class ResponseCombiner private constructor() : Function<Array<Any>, CombinedResponse> {

    companion object {
        fun combineLatest2(fileDownloadList: List<Flowable<FileBoxResponse>>): Flowable<CombinedResponse> {
            return Flowable.combineLatest(fileDownloadList, ResponseCombiner())
        }
    }

    override fun apply(t: Array<Any>): CombinedResponse {

        val items = t.map {
            // The cast holds because each source passed to combineLatest2 is typed
            // Flowable<FileBoxResponse>.
            it as FileBoxResponse
        }

        val combinedStatus = items.combinedStatus()
        val averageProgress = items.averageProgress()
        val error = items.firstError()

        return when (combinedStatus) {
            SUCCESS -> {
                CombinedResponse.Success(items)
            }
            ERROR -> {
                // The !! relies on combinedStatus returning ERROR only when at least one Failed
                // item exists, so firstError is then non-null.
                CombinedResponse.Failure(items, error!!)
            }
            LOADING -> {
                CombinedResponse.Loading(items, averageProgress)
            }
        }
    }

    /**
     * Failed counts as finished (1), so Pending, InProgress 0.5 and Done give (0 + 0.5 + 1) / 3 =
     * 0.5.
     */
    fun List<FileBoxResponse>.averageProgress(): Float {
        var progress = 0f
        forEach {
            progress += when (it) {
                is FileBoxResponse.Pending -> {
                    0f
                }
                is FileBoxResponse.InProgress -> {
                    it.progress
                }
                is FileBoxResponse.Done -> {
                    1f
                }
                is FileBoxResponse.Failed -> {
                    1f
                }
            }
        }
        return progress / size.toFloat()
    }

    // Any loading response makes the whole set loading; otherwise any error makes it an error.
    fun List<FileBoxResponse>.combinedStatus(): Status {

        val statusList = map {
            when (it) {
                is FileBoxResponse.Pending -> {
                    LOADING
                }
                is FileBoxResponse.InProgress -> {
                    LOADING
                }
                is FileBoxResponse.Done -> {
                    SUCCESS
                }
                is FileBoxResponse.Failed -> {
                    ERROR
                }
            }
        }

        // An empty list counts as success.
        if (statusList.isEmpty()) {
            return SUCCESS
        }

        if (statusList.contains(LOADING)) {
            return LOADING
        }

        if (statusList.contains(ERROR)) {
            return ERROR
        }

        return SUCCESS
    }

    fun List<FileBoxResponse>.firstError(): Throwable? {
        var throwable: Throwable? = null
        // Each Failed item overwrites the previous one, so the result is the error of the last
        // Failed item in list order, or null if there is none.
        filterIsInstance<FileBoxResponse.Failed>().forEach {
            throwable = it.error
        }
        return throwable
    }
}
