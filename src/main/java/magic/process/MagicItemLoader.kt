/*
 * Produces a styled image for a MagicItem, serving a cached file when one exists and otherwise
 * uploading the bitmap and saving the returned image to the cache. Results arrive as MagicState
 * values: Ready straight from the cache, or Started followed by Ready or Error. Upload and save
 * failures are emitted as Error values followed by completion rather than through onError.
 * Disposing the subscription disposes the upload and save, while release cancels the upload on the
 * client directly.
 */
package magic.process

import android.graphics.Bitmap
import app.cache2.PageCache
import app.magic.MagicDownloadEvent
import app.magic.MagicDownloader
import app.magic.MagicState
import com.elvalia.magiclib.magiclibdata.data.model.MagicItem
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File

internal class MagicItemLoader(
    private val magicDownloaderClient: MagicDownloader,
    private val magicFileCache: PageCache
) {

    /**
     * Works through the client itself, whether or not any subscriber has disposed.
     */
    fun release() {
        magicDownloaderClient.cancelUpload()
    }

    fun loadMagicItem(
        bitmap: Bitmap?,
        magicItem: MagicItem,
        styleMod: String,
        uid: String
    ): Observable<MagicState> {
        // The body runs once per subscriber, so the cache lookup happens on the subscribing thread
        // at subscription time.
        return Observable.create { emitter ->
            // A result already cached on disk is served without uploading again.
            val magicItemPath = magicFileCache.findImagePath(magicItem.styleId + styleMod)
            // The key is styleId plus styleMod, the same key the save below uses; a null or empty
            // path, or a file no longer on disk, falls through to the upload.
            if (!magicItemPath.isNullOrEmpty() && File(magicItemPath).exists()) {
                emitter.onNext(
                    MagicState.Ready(
                        magicItem,
                        isDialogShowing = false,
                        magicItemPath,
                        uid,
                        isFromCache = true
                    )
                )
                emitter.onComplete()
            } else {
                emitter.onNext(MagicState.Started(magicItem, isDialogShowing = false))
                // Shared by the Failure event, the upload error and the save error, so all three
                // end the stream the same way.
                val emitError = { error: Throwable ->
                    emitter.onNext(MagicState.Error(magicItem, isDialogShowing = false, error = error))
                    emitter.onComplete()
                }
                val disposables = CompositeDisposable()
                // Disposing downstream then disposes the upload and, once it has been added, the
                // save.
                emitter.setDisposable(disposables)
                disposables.add(magicDownloaderClient
                    .uploadBitmap(
                        bitmap,
                        magicItem,
                        styleMod,
                        uid
                    )
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                        { conversionEvent ->
                            when (conversionEvent) {
                                is MagicDownloadEvent.Success -> {
                                    // Ready here carries the uid from the event rather than the
                                    // uid argument.
                                    disposables.add(magicFileCache.saveBitmapAsync(
                                        magicId = conversionEvent.magicItem.styleId + styleMod,
                                        bitmap = conversionEvent.responseBitmap
                                    ).subscribeOn(Schedulers.io())
                                        .subscribe({ path ->
                                            emitter.onNext(
                                                MagicState.Ready(
                                                    magicItem,
                                                    isDialogShowing = false,
                                                    path,
                                                    conversionEvent.uid,
                                                    isFromCache = false
                                                )
                                            )
                                            emitter.onComplete()
                                        }, { emitError(it) }))
                                }
                                is MagicDownloadEvent.Failure -> emitError(conversionEvent.error)
                            }
                        }, {
                            emitError(it)
                        }
                    ))
            }
        }
    }
}
