package marketid

import app.resource.Resource
import download.DownloadFetchingData
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Passes the download state of sticker market groups to the market screens: every change goes
 * through one subject, and a screen filters it by its group id.
 */
class MarketIdProvider {

    private val updateSubject = PublishSubject.create<Resource<DownloadFetchingData>>()

    internal fun putLoading(marketGroupId: String, downloadedCount: Int, totalCount: Int) {
        updateSubject.onNext(Resource.loading(DownloadFetchingData(marketGroupId, downloadedCount, totalCount)))
    }

    internal fun putSuccess(marketGroupId: String, totalCount: Int) {
        updateSubject.onNext(Resource.success(DownloadFetchingData(marketGroupId, totalCount, totalCount)))
    }

    internal fun putError(marketGroupId: String, error: Throwable) {
        updateSubject.onNext(Resource.error(DownloadFetchingData(marketGroupId, 0, 0), error))
    }

    fun toObservable(): Observable<Resource<DownloadFetchingData>> = updateSubject

    fun getStickerCollection(marketGroupId: String): Observable<Resource<DownloadFetchingData>> {
        return updateSubject.filter { it.getData()?.marketGroupId == marketGroupId }
    }
}
