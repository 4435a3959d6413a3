/*
 * Turns loading a font item's typeface into a one-shot Single that answers from the shared
 * typeface cache when it holds the font id, and otherwise downloads through the router. Download
 * responses pass a filter that drops Loading states, and the first response left completes the
 * Single. Before a Success response is emitted, its typeface is set on the item and stored in the
 * cache. No work starts until the Single is subscribed.
 */
package app.font2

import com.elvalia.fontslib.downloader.FontDownloadResponse
import com.elvalia.fontslib.model.FontItem
import app.font.download.FontDownloadRouter
import io.reactivex.Single
import io.reactivex.SingleEmitter

class FontLoader(
    private val typefaceCache: TypefaceCache,
    private val downloaderFactory: FontDownloadRouter
) {

    private companion object {

        fun subscribeTypeface(
            fontLoader: FontLoader,
            fontItem: FontItem,
            singleEmitter: SingleEmitter<FontDownloadResponse>
        ) {
            // putTypeface never stores null, so hasTypeface already implies a non-null entry; the
            // second check backs the !! below.
            if (fontLoader.typefaceCache.hasTypeface(fontItem.fontId) &&
                fontLoader.typefaceCache.getTypeface(fontItem.fontId) != null
            ) {
                val typeface = fontLoader.typefaceCache.getTypeface(fontItem.fontId)!!
                fontItem.typeFace = typeface
                singleEmitter.onSuccess(FontDownloadResponse.Success(fontItem).apply {
                    this.typeface = typeface
                })
            } else {
                // With Loading responses filtered out, the Single's one value is a finished state
                // rather than progress; tryOnError drops the error if the Single has already
                // finished or been disposed.
                fontLoader.downloaderFactory.download(fontItem)
                    .filter(::isNotLoading)
                    .subscribe({ response ->
                        handleResponse(fontItem, fontLoader, singleEmitter, response)
                    }, { error ->
                        singleEmitter.tryOnError(error)
                    })
            }
        }

        private fun isNotLoading(response: FontDownloadResponse) = response !is FontDownloadResponse.Loading

        private fun handleResponse(
            fontItem: FontItem,
            fontLoader: FontLoader,
            emitter: SingleEmitter<FontDownloadResponse>,
            response: FontDownloadResponse
        ) {
            if (response is FontDownloadResponse.Success) {
                fontItem.typeFace = response.typeface
                fontLoader.typefaceCache.putTypeface(fontItem.fontId, response.typeface)
            }

            // Any other response type also arrives through onSuccess; responses after the first
            // are ignored by the emitter.
            emitter.onSuccess(response)
        }
    }

    /**
     * Failures reported by the downloader arrive as FontDownloadResponse values through onSuccess;
     * an error in the download stream itself is passed on as an error.
     */
    fun load(fontItem: FontItem): Single<FontDownloadResponse> {
        // Single.create defers the work, so each subscription checks the cache again and may start
        // its own download.
        return Single.create { subscribeTypeface(this, fontItem, it) }
    }
}
