/*
 * Picks a font download handler for an item and hands the download to it.
 */
package app.font.download

import android.content.Context
import com.elvalia.fontslib.downloader.FontDownloadResponse
import com.elvalia.fontslib.model.FontItem
import io.reactivex.Observable
import app.fonts.AssetFontDownloader
import app.font.GoogleFontProvider
import fontdownload.FontDownloader

class FontDownloadRouter(private val context: Context) {

    /**
     * The order matters, because the first handler whose canHandle accepts the item wins. Asset
     * fonts are tried first, then the Google provider, then the general downloader.
     */
    private val handlers = arrayListOf<FontDownloadHandler>().apply {
        add(AssetFontDownloader(context))
        add(GoogleFontProvider(context))
        add(FontDownloader(context))
    }

    fun download(fontItem: FontItem): Observable<FontDownloadResponse> {
        return handlers
            .firstOrNull { it.canHandle(fontItem) }
            ?.download(fontItem)
            ?: throw IllegalArgumentException("Can not handle this font uri " + fontItem.fontUri)
    }
}
