package app.font2

import com.elvalia.fontslib.downloader.FontDownloadResponse
import com.elvalia.fontslib.model.FontItem
import app.font.download.FontDownloadRouter
import kz.s_2
import kz.t_2

/**
 * Serves typefaces from the cache when present, otherwise downloads them and caches each
 * successful result.
 */
class FontLoader(
    private val typefaceCache: TypefaceCache,
    private val downloaderFactory: FontDownloadRouter
) {

    private companion object {

        fun subscribeTypeface(
            fontLoader: FontLoader,
            fontItem: FontItem,
            singleEmitter: t_2<FontDownloadResponse>
        ) {
            // The cache never removes an entry or stores null, so a typeface found here stays
            // non-null for the assertion below.
            if (fontLoader.typefaceCache.hasTypeface(fontItem.fontId) &&
                fontLoader.typefaceCache.getTypeface(fontItem.fontId) != null
            ) {
                val typeface = fontLoader.typefaceCache.getTypeface(fontItem.fontId)!!
                fontItem.typeFace = typeface
                singleEmitter.onSuccess(FontDownloadResponse.Success(fontItem).apply {
                    this.typeface = typeface
                })
            } else {
                fontLoader.downloaderFactory.download(fontItem)
                    .x(::isNotLoading)
                    .V { response ->
                        handleResponse(fontItem, fontLoader, singleEmitter, response)
                    }
            }
        }

        /**
         * Keeps every response except Loading.
         */
        private fun isNotLoading(response: FontDownloadResponse) = response !is FontDownloadResponse.Loading

        private fun handleResponse(
            fontItem: FontItem,
            fontLoader: FontLoader,
            emitter: t_2<FontDownloadResponse>,
            response: FontDownloadResponse
        ) {
            // Any non-success response is still passed on unchanged; only a success updates the
            // font item and the cache.
            if (response is FontDownloadResponse.Success) {
                fontItem.typeFace = response.typeface
                fontLoader.typefaceCache.putTypeface(fontItem.fontId, response.typeface)
            }

            emitter.onSuccess(response)
        }
    }

    /**
     * Failures arrive as FontDownloadResponse values through onSuccess, not as errors.
     */
    fun load(fontItem: FontItem): s_2<FontDownloadResponse> {
        return s_2.c { subscribeTypeface(this, fontItem, it) }
    }
}
