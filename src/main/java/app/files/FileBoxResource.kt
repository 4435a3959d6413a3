package app.files

import app.resource2.Resource
import io.reactivex.Observable
import java.io.File

/**
 * Downloads the file at url through the file box and parses its text. Emits loading, then one
 * success or error, then completes; disposing the subscription cancels the download.
 */
fun <T> FileBox.requestParsed(url: String, parse: (String) -> T): Observable<Resource<T>> {
    return Observable.create { emitter ->
        emitter.onNext(Resource.createLoading(null))
        val disposable = request(FileBoxRequest(url))
            .filter { it is FileBoxResponse.Done || it is FileBoxResponse.Failed }
            .firstOrError()
            .subscribe({ response ->
                if (response is FileBoxResponse.Failed) {
                    emitter.onNext(Resource.createError(null, response.error))
                } else {
                    try {
                        emitter.onNext(Resource.createSuccess(parse(File(response.record.filePath).readText())))
                    } catch (e: Exception) {
                        emitter.onNext(Resource.createError(null, e))
                    }
                }
                emitter.onComplete()
            }, { error ->
                emitter.onNext(Resource.createError(null, error))
                emitter.onComplete()
            })
        emitter.setCancellable { disposable.dispose() }
    }
}
