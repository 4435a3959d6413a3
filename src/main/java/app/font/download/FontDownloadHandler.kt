/*
 * The contract for a font source: callers check canHandle first and call download only on a
 * handler that accepted the item.
 */
package app.font.download

import com.elvalia.fontslib.downloader.FontDownloadResponse
import com.elvalia.fontslib.model.FontItem
import io.reactivex.Observable

interface FontDownloadHandler {
    fun canHandle(fontItem: FontItem): Boolean
    fun download(fontItem: FontItem): Observable<FontDownloadResponse>
}
