/*
 * Loads a bundled JSON asset as a MagicResponse and delivers it through an RxJava Single. A
 * missing file, empty text or unparseable JSON all yield MagicResponse.empty() rather than an
 * error.
 */
package app.magic2

import android.content.Context
import android.content.res.AssetManager

import com.google.gson.Gson
import com.elvalia.magiclib.magiclibdata.data.model.MagicResponse

import app.errorreporting.ErrorReporter

import java.io.IOException

import io.reactivex.Single

class MagicAssetJsonParser(context: Context) {

    private val appContext: Context = context.applicationContext
    private val assets: AssetManager = appContext.assets

    private val jsonParser = GsonParser(gson = Gson())

    fun readMagicResponse(filePath: String): Single<MagicResponse> {
        // Single.create defers the file read until subscription, and the read runs on whatever
        // thread the subscriber uses.
        return Single.create { emitter ->
            val fileContent = readAssetText(filePath)
            if (fileContent.isNullOrEmpty()) {
                emitter.onSuccess(MagicResponse.empty())
            } else {
                jsonParser.fromJson(fileContent, MagicResponse::class.java)
                    ?.let {
                        emitter.onSuccess(it)
                    } ?: emitter.onSuccess(MagicResponse.empty())
            }
        }
    }

    private fun readAssetText(filePath: String): String? {
        return try {
            val inputStream = assets.open(filePath)

            val size = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()

            // Kotlin's String(ByteArray) decodes the bytes as UTF-8.
            String(buffer)
        } catch (exception: IOException) {
            // An IOException, such as a missing asset, is reported and then turned into null.
            ErrorReporter.reportError(exception)
            null
        }
    }
}
