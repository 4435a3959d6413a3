package app.files

import app.errorreporting.ErrorReporter
import io.reactivex.rxjava3.core.Flowable

/**
 * Downloads files into local storage, remembering each in the record database so a later request
 * for the same url is answered from disk while the record is valid.
 */
interface FileBox {

    fun request(fileBoxRequest: FileBoxRequest): Flowable<FileBoxResponse>

    fun fetch(fileRequest: FileRequest): Flowable<CombinedResponse>

    fun destroy()

    companion object {
        fun report(throwable: Throwable) {
            ErrorReporter.report(throwable)
        }
    }
}
