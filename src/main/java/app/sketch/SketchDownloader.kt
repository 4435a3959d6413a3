/*
 * Turns a bitmap into an SVG sketch, either from a file already held by SketchFileCache or by
 * posting the bitmap as a JPEG to the backend's sketch endpoint and caching the returned body.
 * Progress lives in a BehaviorSubject of SketchResult that moves from Loading at construction, to
 * Idle while a run is in progress, to Success or Error. sketch() does the cache check and request
 * on an io thread, and its results are delivered on the main thread into the subject. isError,
 * isLoaded and getErrorMessage read that subject, while the nested callback turns the HTTP outcome
 * into a result and hands the body to the file cache before decoding.
 */
package app.sketch

import android.content.Context
import android.graphics.Bitmap
import app.errorreporting.ErrorReporter
import app.weltevel.BackendHostConfig
import app.rx.completeIfActive
import app.rx.emitIfActive
import com.caverock.androidsvg.SVG
import com.elvalia.imagesketchlib.R
import com.elvalia.imagesketchlib.sketchdownloader.WrongDateException
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.io.ByteArrayOutputStream
import java.io.FileInputStream
import java.io.IOException
import java.net.UnknownHostException
import java.util.UUID
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

class SketchDownloader(private val context: Context, private val sketchFileCache: SketchFileCache) {

    private var call: Call? = null

    private val client: OkHttpClient by lazy {
        createHttpClient()
    }

    /**
     * Holds only the latest state; new subscribers of getStateObservable get it at once, and the
     * is-checks below read its current value.
     */
    private val stateSubject: BehaviorSubject<SketchResult> = BehaviorSubject.create()

    private fun buildBaseUrl() = BackendHostConfig.backendUrl.toHttpUrl().newBuilder()
        .addPathSegment("sketch")
        .build()

    /**
     * Cancelling an enqueued OkHttp call makes it report through the callback's onFailure, so the
     * state then ends as Error.
     */
    fun cancelRequest() {
        if (call != null && call?.isCanceled() == false) {
            call?.cancel()
        }
    }

    fun getStateObservable(): Observable<SketchResult> = stateSubject

    /**
     * Each request carries a fresh random UUID as X-Sketch-Token, plus the app's package name and
     * version name.
     */
    private fun buildRequest(bitmap: Bitmap): Request {
        return Request.Builder().url(buildBaseUrl())
            .header("X-Sketch-Token", UUID.randomUUID().toString())
            .header("X-app-name", providePackageName())
            .header("X-app-version", getAppVersion())
            .post(buildMultipartBody(bitmap))
            .build()
    }

    private fun buildMultipartBody(bitmap: Bitmap): MultipartBody {
        return MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("image", "someValue.jpg", getCompressedByteArray(bitmap).toRequestBody("image/jpg".toMediaType()))
            .build()
    }

    private fun getCompressedByteArray(bitmap: Bitmap, quality: Int = 90): ByteArray =
        ByteArrayOutputStream().apply { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, this) }.toByteArray()

    /**
     * Precondition: the current state must be an Error, as isError() checks; otherwise the cast
     * throws. UnknownHostException from onFailure means no network, WrongDateException from an
     * HTTP 213 answer asks for a clock adjustment, and everything else, including HTTP and decode
     * failures, gets the generic error string.
     */
    fun getErrorMessage(): String {
        val type = (stateSubject.value as SketchResult.Error).throwable
        return when (type) {
            is UnknownHostException -> context.applicationContext.resources.getString(R.string.pip_lib_no_network)
            is WrongDateException -> context.applicationContext.resources.getString(R.string.sketch_datetime_adjust)
            else -> context.applicationContext.resources.getString(R.string.error)
        }
    }

    fun isError() = stateSubject.value is SketchResult.Error
    fun isLoaded() = stateSubject.value is SketchResult.Success

    private fun providePackageName(): String {
        return try {
            context.applicationContext.packageName
        } catch (error: Exception) {
            "com.example.unknown"
        }
    }

    /**
     * Returns "unknown" when the package lookup fails or the package has no version name.
     */
    private fun getAppVersion(): String {
        var appVersion = "unknown"
        try {
            val pi = context.applicationContext.packageManager.getPackageInfo(providePackageName(), 0)
            pi.versionName?.let {
                appVersion = it
            }
        } catch (e: Exception) {
        }

        return appVersion
    }

    /**
     * Starts in Loading so the subject has a value before the first sketch() call and is not
     * already Idle.
     */
    init {
        stateSubject.onNext(SketchResult.Loading)
    }

    /**
     * Idle marks a run in progress, so a call made while the state is Idle completes and does
     * nothing; otherwise Idle is emitted first. An exception thrown in this block, such as a
     * corrupt cached SVG, ends the stream with an error that publishError stores as an Error
     * state.
     */
    fun sketch(bitmap: Bitmap): Disposable = Observable.create<SketchResult> { emitter ->
        if (stateSubject.value is SketchResult.Idle) {
            emitter.completeIfActive()
            return@create
        } else {
            emitter.emitIfActive(SketchResult.Idle)
        }

        val cachedFile = sketchFileCache.getCachedFile()

        if (cachedFile != null) {
            val sketchSvg = FileInputStream(cachedFile).use { SVG.getFromInputStream(it) }
            // The SVG is sized to the source bitmap, e.g. a 1080x1920 photo gives documentWidth
            // 1080f and documentHeight 1920f.
            sketchSvg.documentWidth = bitmap.width.toFloat()
            sketchSvg.documentHeight = bitmap.height.toFloat()
            emitter.emitIfActive(SketchResult.Success(sketchSvg))
            emitter.completeIfActive()
            return@create
        }

        // The callback emits later on OkHttp's thread, and its Success or Error still reaches the
        // subject on the main thread.
        call = client.newCall(buildRequest(bitmap))
        call!!.enqueue(SketchDownloadCallback(emitter, this@SketchDownloader, bitmap))
    }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(::publishState, ::publishError)

    private fun publishState(state: SketchResult) = stateSubject.onNext(state)

    private fun publishError(e: Throwable) = stateSubject.onNext(SketchResult.Error(e))

    private fun createHttpClient(): OkHttpClient = OkHttpClient
        .Builder()
        .connectTimeout(60, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .writeTimeout(60, TimeUnit.SECONDS)
        .build()

    /**
     * Every path emits a Success or Error value and then completes, so these errors reach the
     * state through publishState, not publishError.
     */
    class SketchDownloadCallback constructor(
        private val emitter: ObservableEmitter<SketchResult>,
        private val downloader: SketchDownloader,
        private val bitmap: Bitmap
    ) : Callback {

        companion object {
            private fun decodeSvgAndEmit(
                emitter: ObservableEmitter<SketchResult>,
                bitmap: Bitmap,
                path: String?
            ) {
                // An empty path is how SketchFileCache.loadStream reports a null body or a failed
                // write, so it becomes a generic Error.
                if (path.isNullOrEmpty()) {
                    emitter.emitIfActive(SketchResult.Error(Exception()))
                    emitter.completeIfActive()
                    return
                }

                try {
                    val sketchSvg = FileInputStream(path).use { SVG.getFromInputStream(it) }
                    sketchSvg.documentWidth = bitmap.width.toFloat()
                    sketchSvg.documentHeight = bitmap.height.toFloat()
                    emitter.emitIfActive(SketchResult.Success(sketchSvg))
                    emitter.completeIfActive()
                } catch (e: Exception) {
                    ErrorReporter.report(e)
                    emitter.emitIfActive(SketchResult.Error(Exception()))
                    emitter.completeIfActive()
                }
            }
        }

        override fun onFailure(call: Call, e: IOException) {
            emitter.emitIfActive(SketchResult.Error(e))
            emitter.completeIfActive()
        }

        override fun onResponse(call: Call, response: Response) {
            // The backend answers 213 when the device clock is wrong
            if (response.code == 213) {
                response.close()
                emitter.emitIfActive(SketchResult.Error(WrongDateException()))
                emitter.completeIfActive()
                return
            }

            // Any other non-2xx code becomes an IOException such as "HTTP 500", which
            // getErrorMessage shows as the generic error.
            if (!response.isSuccessful) {
                val code = response.code
                response.close()
                emitter.emitIfActive(SketchResult.Error(IOException("HTTP $code")))
                emitter.completeIfActive()
                return
            }

            // The body is copied into the cache file on an io thread, so the next sketch() for the
            // same cache name reads that file instead of calling the backend.
            downloader.sketchFileCache.loadStream(response.body?.byteStream())
                .subscribeOn(Schedulers.io())
                .subscribe { path ->
                    decodeSvgAndEmit(
                        emitter = emitter,
                        bitmap = bitmap,
                        path = path
                    )
                }
        }
    }
}
