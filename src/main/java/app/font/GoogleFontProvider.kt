package app.font

import android.content.Context
import android.graphics.Typeface
import android.os.Handler
import android.os.HandlerThread
import androidx.core.provider.FontRequest
import androidx.core.provider.FontsContractCompat
import app.font.download.FontDownloadHandler
import com.elvalia.fontslib.downloader.FontDownloadError
import com.elvalia.fontslib.downloader.FontDownloadResponse
import com.elvalia.fontslib.model.FontItem
import font.repository.FontCertificates
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers

class GoogleFontProvider(private val context: Context) : FontDownloadHandler {

    private var handlerThread: HandlerThread? = null
    private var handler: Handler? = null

    override fun canHandle(fontItem: FontItem): Boolean = isGoogleFontUri(fontItem)

    override fun download(fontItem: FontItem): Observable<FontDownloadResponse> {
        // Subscribing runs the request call on the main thread, and the result arrives later
        // through FontCallback rather than inside create.
        return Observable.create<FontDownloadResponse> { emitter ->
            downloadFont(fontItem, emitter)

        }.subscribeOn(AndroidSchedulers.mainThread())
    }

    private fun downloadFont(fontItem: FontItem, emitter: ObservableEmitter<FontDownloadResponse>) {

        val request = createRequest(query = getQueryFromUri(fontItem))

        val smallCallback = FontCallback(fontItem = fontItem, emitter = emitter)

        try {
            FontsContractCompat.requestFont(context.applicationContext, request, smallCallback, getHandler())
        } catch (e: Exception) {
            // A failure while starting the request becomes an Error with the fixed code 999 and
            // the exception message, after which the stream completes.
            emitter.onNext(
                FontDownloadResponse.Error(
                    fontItem = fontItem,
                    fontDownloadError = FontDownloadError(code = 999, message = "Can not download font from Google: ${e.message}")
                )
            )
            emitter.onComplete()
        }
    }

    private class FontCallback(
        private val fontItem: FontItem,
        private val emitter: ObservableEmitter<FontDownloadResponse>
    ) : FontsContractCompat.FontRequestCallback() {
        override fun onTypefaceRequestFailed(reason: Int) {
            super.onTypefaceRequestFailed(reason)
            // The provider's failure reason becomes the error code, and no message is supplied.
            emitter.onNext(FontDownloadResponse.Error(fontItem = fontItem, fontDownloadError = FontDownloadError(code = reason, message = "")))
            emitter.onComplete()
        }

        override fun onTypefaceRetrieved(typeface: Typeface) {
            super.onTypefaceRetrieved(typeface)
            emitter.onNext(FontDownloadResponse.Success(fontItem = fontItem).apply { this.typeface = typeface })
            emitter.onComplete()
        }
    }

    private fun createRequest(query: String) = FontRequest(
        "com.google.android.gms.fonts",
        "com.google.android.gms",
        FontQueryBuilder(query = query).build(),
        FontCertificates.com_google_android_gms_fonts_certs
    )

    /**
     * Starts the fonts HandlerThread lazily on first use and reuses its Handler afterwards, and
     * the thread must be started before its looper is read.
     */
    private fun getHandler(): Handler {
        if (handler == null) {
            handlerThread = HandlerThread("fonts")
            handlerThread!!.start()
            handler = Handler(handlerThread!!.looper)
        }
        return handler!!
    }

    private fun getQueryFromUri(fontItem: FontItem): String {
        return fontItem.fontUri.removePrefix(GOOGLE_FONT_PREFIX)
    }

    private fun isGoogleFontUri(fontItem: FontItem) = fontItem.fontUri.startsWith(GOOGLE_FONT_PREFIX)

    companion object {
        private const val GOOGLE_FONT_PREFIX = "gf://"
    }
}
