package magicrequest

import app.core.AppVersionProvider
import com.elvalia.magiclib.magiclibdata.data.model.MagicResponse
import com.google.gson.Gson
import io.reactivex.Single
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Fetches the style catalogue from the content host. Any failure gives an empty response, so the
 * bundled catalogue is used instead.
 */
class MagicRequestBuilder {

    private val client by lazy { OkHttpClient() }

    fun fetchMagicResponse(): Single<MagicResponse> {
        return Single.fromCallable {
            try {
                val request = Request.Builder()
                    .url(AppVersionProvider.baseUrl + MAGIC_DATA_PATH)
                    .build()
                client.newCall(request).execute().use { response ->
                    val body = response.body?.string()
                    if (response.isSuccessful && !body.isNullOrEmpty()) {
                        Gson().fromJson(body, MagicResponse::class.java) ?: MagicResponse.empty()
                    } else {
                        MagicResponse.empty()
                    }
                }
            } catch (exception: Exception) {
                MagicResponse.empty()
            }
        }
    }

    companion object {
        private const val MAGIC_DATA_PATH = "/magic_data_v2.json"
    }
}
