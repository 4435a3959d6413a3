/*
 * Sends a bitmap and a style identifier as a multipart POST to the backend's artisan/v1/process
 * endpoint and reports the outcome as a Single of MagicDownloadEvent. The uploaded image carries a
 * 100 px margin that onResponse crops off the returned image. Every outcome, errors included, is
 * emitted through onSuccess as a Success or Failure event, never through onError. retryCount and
 * activeCall belong to the instance, so overlapping uploads share them.
 */
package app.magic

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import app.weltevel.BackendHostConfig
import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.elvalia.magiclib.downloader.client.WrongDateError
import com.elvalia.magiclib.magiclibdata.data.model.MagicItem
import io.reactivex.Single
import io.reactivex.SingleEmitter
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.security.SecureRandom
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.ConnectionPool
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

internal class MagicDownloader(
    private val context: Context
) {

    /**
     * Built on first use, so constructing the downloader does no network setup.
     */
    private val client: OkHttpClient by lazy {
        createClient()
    }

    /**
     * Counts retries after undecodable responses; every terminal outcome resets it to 0, so the
     * next upload starts fresh.
     */
    private var retryCount = 0

    private fun createClient(): OkHttpClient {

        // Keeps up to three idle connections for 60 seconds and allows 60 seconds each for
        // connecting, reading and writing.
        val builder = OkHttpClient.Builder()
            .connectionPool(ConnectionPool(3, 60, TimeUnit.SECONDS))
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)

        // Cookies set by the server are kept in SharedPreferences, so they are sent again after
        // the app restarts.
        val cookieJar = PersistentCookieJar(
            SetCookieCache(),
            SharedPrefsCookiePersistor(context)
        )
        builder.cookieJar(cookieJar)

        return builder.build()
    }

    /**
     * Holds only the latest enqueued call and is cleared when it responds or fails, so
     * cancelUpload reaches just that one.
     */
    private var activeCall: Call? = null

    /**
     * A cancelled OkHttp call ends in onFailure, which emits a Failure event if the subscriber is
     * still there; disposing the Single alone does not cancel the call.
     */
    fun cancelUpload() {
        if (activeCall?.isCanceled() == false) {
            activeCall?.cancel()
        }
    }

    /**
     * isRetry is passed on as the withImage flag, so the image is attached only when it is true.
     */
    private fun buildRequest(
        sourceBitmap: Bitmap,
        magicItem: MagicItem,
        versionMod: String,
        uid: String,
        isRetry: Boolean
    ): Request {
        val sm = BackendHostConfig.backendUrl


        // Appends artisan, v1 and process as path segments to the configured base URL; toHttpUrl
        // throws if that base is not a valid HTTP or HTTPS URL.
        val url = sm.toHttpUrl().newBuilder()
            .addPathSegment("artisan")
            .addPathSegment("v1")
            .addPathSegment("process")
            .build()

        return Request.Builder()
            .url(url)
            .addHeader("X-app-version", getAppVersion())
            .addHeader("X-Client-OS", getStoreName())
            .addHeader("User-Agent", getClientName())
            .post(buildMultipartBody(sourceBitmap, isRetry, magicItem, versionMod, uid))
            .build()
    }

    private fun getStoreName() = ARTISAN
    private fun getClientName() = CLIENT_NAME

    /**
     * Returns "unknown" when the package lookup throws or the package has no versionName.
     */
    private fun getAppVersion(): String {
        val packageInfo: PackageInfo?

        return try {
            packageInfo = context.applicationContext.packageManager.getPackageInfo(getPackageName2(), 0)
            packageInfo.versionName ?: "unknown"
        } catch (exception: Exception) {
            "unknown"
        }
    }

    private fun getPackageName2() =
        try {
            context.applicationContext.packageName
        } catch (ex: Exception) {
            "com.example.unknown"
        }

    private fun buildMultipartBody(
        sourceBitmap: Bitmap,
        withImage: Boolean,
        magicItem: MagicItem,
        versionMod: String,
        uid: String
    ): MultipartBody {

        // Form fields are packageName, then either image or nopic, then styleId and cacheKey.
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        builder.addFormDataPart("packageName", getPackageName2())

        if (withImage) {
            // Pads the image by 100 px on each side: a 300x200 source is drawn at (100, 100) on a
            // 500x400 bitmap.
            val bitmap = Bitmap.createBitmap(sourceBitmap.width + 200, sourceBitmap.height + 200, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            val matrix = Matrix()
            matrix.postTranslate(100f, 100f)
            canvas.drawBitmap(sourceBitmap, matrix, null)

            val byteArrayOutputStream = ByteArrayOutputStream()
            // Encoded as JPEG at quality 90, which drops any alpha channel.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream)
            val byteArray = byteArrayOutputStream.toByteArray()

            val extension = "jpg"
            val fileName = "someValue.$extension"
            builder.addFormDataPart("image", fileName, byteArray.toRequestBody("image/$extension".toMediaType()))
        } else {
            builder.addFormDataPart("nopic", "nopic")
        }

        // versionMod is appended to the style id as text, e.g. style id 7 with "_v2" gives "7_v2".
        builder.addFormDataPart("styleId", magicItem.styleId.toString() + versionMod)
        builder.addFormDataPart("cacheKey", uid)

        return builder.build()
    }

    /**
     * Nothing is sent until subscription; each subscription enqueues a new request, and the event
     * is emitted on OkHttp's callback thread.
     */
    fun uploadBitmap(bitmap: Bitmap?, magicItem: MagicItem, styleMod: String, uid: String): Single<MagicDownloadEvent> =
        Single.create { emitter ->
            val sourceBitmap = bitmap
            enqueueUpload(sourceBitmap, emitter, magicItem, styleMod, uid)
        }

    private fun enqueueUpload(
        sourceBitmap: Bitmap?,
        emitter: SingleEmitter<MagicDownloadEvent>,
        magicItem: MagicItem,
        versionMod: String,
        uid: String
    ) {
        // A missing or recycled bitmap yields a Failure at once without a request.
        if (sourceBitmap == null || sourceBitmap.isRecycled) {
            retryCount = 0
            if (!emitter.isDisposed) {
                emitter.onSuccess(
                    MagicDownloadEvent.Failure(
                        magicItem = magicItem,
                        error = Throwable("Given bitmap is null or recycled!")
                    )
                )
            }
            return
        }

        var internalUid = uid
        var win = false
        // An empty uid means a fresh key is generated and the image is uploaded; a caller-supplied
        // uid sends only the nopic field with that uid as cacheKey.
        if (internalUid.isEmpty()) {
            internalUid = generateRandomKey()
            win = true
        }

        val request = buildRequest(sourceBitmap, magicItem, versionMod, internalUid, win)
        activeCall = client.newCall(request)

        activeCall?.enqueue(object : Callback{
            @SuppressLint("CheckResult")
            override fun onResponse(call: Call, response: Response) {
                activeCall = null
                try {
                if (response.isSuccessful) {

                    // 213 falls inside the 2xx range that isSuccessful accepts, so it is checked
                    // first and reported as WrongDateError.
                    if (response.code == 213){
                        retryCount = 0
                        if (!emitter.isDisposed) {
                            emitter.onSuccess(
                                MagicDownloadEvent.Failure(
                                    magicItem = magicItem,
                                    error = WrongDateError()
                                )
                            )
                        }
                        return
                    }


                    val body =
                        response.body
                    if (body == null) {
                        retryCount = 0
                        if (!emitter.isDisposed) {
                            emitter.onSuccess(
                                MagicDownloadEvent.Failure(
                                    magicItem = magicItem,
                                    error =  Throwable(response.message)
                                )
                            )
                        }
                        return
                    }
                    // decodeStream returns null when the body is not a decodable image, which
                    // leads to the retry branch below.
                    val bitmap = BitmapFactory.decodeStream(body.byteStream())

                    if (bitmap != null) {
                        retryCount = 0
                        if (!emitter.isDisposed) {

                            // Removes the 100 px margin added before upload: a 500x400 response
                            // becomes 300x200; the response must exceed 200 px in each dimension
                            // for this to succeed.
                            val croppedOut = Bitmap.createBitmap(
                                bitmap,
                                100,
                                100,
                                bitmap.width - 200,
                                bitmap.height - 200
                            )

                            emitter.onSuccess(
                                MagicDownloadEvent.Success(
                                    magicItem = magicItem,
                                    responseBitmap = croppedOut,
                                    uid = internalUid
                                )
                            )
                        }
                    } else {
                        // Retries with an empty uid, so a new key is generated and the image is
                        // sent again; after three retries, four requests in all, a further null
                        // image ends in Failure.
                        if (retryCount < 3) {
                            retryCount++
                            enqueueUpload(sourceBitmap, emitter, magicItem, versionMod, "")
                        } else {
                            retryCount = 0
                            if (!emitter.isDisposed) {
                                emitter.onSuccess(
                                    MagicDownloadEvent.Failure(
                                        magicItem = magicItem,
                                        error = Throwable("Server returned a null bitmap")
                                    )
                                )
                            }
                        }
                    }
                } else {
                    // Non-2xx status codes report the HTTP reason phrase as the error.
                    retryCount = 0
                    if (!emitter.isDisposed) {
                        emitter.onSuccess(
                            MagicDownloadEvent.Failure(
                                magicItem = magicItem,
                                error = Throwable(response.message)
                            )
                        )
                    }
                }
                } finally {
                    // Closes the response on every path, including the early returns above.
                    response.close()
                }
            }

            // Covers network errors and cancelled calls; no retry is attempted here.
            override fun onFailure(call: Call, e: IOException) {
                activeCall = null
                retryCount = 0
                if (!emitter.isDisposed) {
                    emitter.onSuccess(
                        MagicDownloadEvent.Failure(
                            magicItem = magicItem,
                            error = e
                        )
                    )
                }
            }
        })
    }

    /**
     * Builds a 20-character key (KEY_LENGTH) from 36 lowercase letters and digits drawn with
     * SecureRandom.
     */
    private fun generateRandomKey(): String {
        val lowerChars = "abcdefghijklmnopqrstuvwxyz0123456789".toCharArray()
        val builder = StringBuilder()
        val random = SecureRandom()
        for (i in 0 until KEY_LENGTH) {
            builder.append(lowerChars[random.nextInt(lowerChars.size)])
        }
        return builder.toString()
    }

    companion object {
        private const val KEY_LENGTH = 20
        private const val ARTISAN = "google"
        private const val CLIENT_NAME = "photoapp"
    }

}
