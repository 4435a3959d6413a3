package app.fonts

import android.content.Context
import android.content.res.AssetManager
import android.graphics.Typeface
import app.font.download.FontDownloadHandler
import com.elvalia.fontslib.downloader.FontDownloadError
import com.elvalia.fontslib.downloader.FontDownloadResponse
import com.elvalia.fontslib.model.FontItem
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.schedulers.Schedulers

/**
 * Loads [FontItem]s from locally bundled APK assets.
 *
 * Handles requests whose `fontUri` uses the `assets://<path>` scheme.
 */
class AssetFontDownloader(context: Context) : FontDownloadHandler {

    private val assets: AssetManager = context.assets

    override fun canHandle(fontItem: FontItem): Boolean = isAssetUri(fontItem)

    /**
     * Nothing loads until subscription, and each subscriber triggers its own separate asset read.
     */
    override fun download(fontItem: FontItem): Observable<FontDownloadResponse> {
        return Observable
            .create<FontDownloadResponse> { emitter -> emitFont(fontItem, this, emitter) }
            .subscribeOn(Schedulers.io())
    }

    private fun emitFont(
        fontItem: FontItem,
        downloader: AssetFontDownloader,
        emitter: ObservableEmitter<FontDownloadResponse>,
    ) {
        emitter.onNext(FontDownloadResponse.Loading(fontItem))
        try {
            val path = downloader.assetPath(fontItem)
            val typeface = Typeface.createFromAsset(downloader.assets, path)

            if (typeface == null) {
                emitter.onNext(
                    FontDownloadResponse.Error(
                        fontItem,
                        FontDownloadError(
                            -1,
                            "Loaded typeface is null. ${fontItem.fontId}",
                        ),
                    ),
                )
                emitter.onComplete()
                return
            }

            emitter.onNext(FontDownloadResponse.Success(fontItem).also { it.typeface = typeface })
            emitter.onComplete()
        } catch (exception: Exception) {
            // Any exception, such as a missing asset, becomes an Error item followed by
            // completion, so subscribers see no onError.
            emitter.onNext(
                FontDownloadResponse.Error(
                    fontItem,
                    FontDownloadError(
                        -1,
                        "Can not load font from resources. ${fontItem.fontId}",
                    ),
                ),
            )
            emitter.onComplete()
        }
    }

    /**
     * removePrefix returns the URI unchanged when the prefix is absent, but canHandle has already
     * required the prefix.
     */
    private fun assetPath(fontItem: FontItem): String =
        fontItem.fontUri.removePrefix("assets://")

    private fun isAssetUri(fontItem: FontItem): Boolean =
        fontItem.fontUri.startsWith("assets://")
}
