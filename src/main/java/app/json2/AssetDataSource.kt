/*
 * Reads a JSON file from the app assets and emits its state as Resource values: first loading,
 * then a success with the parsed model, or an error Resource, each followed by completion.
 * Failures travel as error Resources, not through onError. Each failure has its own exception: a
 * wrong extension, an unreadable file, an empty file, or content the parser turns into null. Each
 * check helper emits only when its condition fails.
 */
package app.json2

import android.content.Context
import com.elvalia.japperlib.data.exceptions.EmptyJsonException
import com.elvalia.japperlib.data.exceptions.InvalidJsonFileException
import com.elvalia.japperlib.data.exceptions.JsonReadException
import com.elvalia.japperlib.data.exceptions.UncompatibleJsonTypeException
import java.io.IOException
import json.GsonParser
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import app.resource2.Resource

/**
 * Все JSON файлы должны иметь расширение ".json".
 */

class AssetDataSource(appContext: Context, private val gsonConverter: GsonParser) {

    private val assets = appContext.assets

    fun <JsonModel> loadJsonObservable(jsonPath: String, classType: Class<JsonModel>): Observable<Resource<JsonModel>> {
        return Observable.create { emitter ->
            emitter.onNext(Resource.createLoading(null))

            checkJsonExtension(emitter, jsonPath)

            val json = readAssetText(jsonPath)
            // isNullOrEmpty treats a read failure (null) and an empty file together here, and
            // checkNotEmpty then tells them apart.
            if (!json.isNullOrEmpty()) {
                val jsonModel = gsonConverter.fromJson<JsonModel>(json, classType)
                if (jsonModel == null) {
                    // Reached only with a null model, so checkParsed always emits
                    // UncompatibleJsonTypeException here.
                    checkParsed(emitter, jsonModel)
                } else {
                    emitter.onNext(Resource.createSuccess(jsonModel))
                    emitter.onComplete()
                }
            } else {
                checkNotEmpty(emitter, json, jsonPath)
            }
        }
    }

    fun dispose() {

    }

    fun <JsonModel> checkJsonExtension(emitter: ObservableEmitter<Resource<JsonModel>>, jsonPath: String) {
        if (!jsonPath.endsWith(".json")) {
            emitter.onNext(Resource.createError(null, InvalidJsonFileException(jsonPath)))
            emitter.onComplete()
        }
    }

    fun <JsonModel> checkParsed(emitter: ObservableEmitter<Resource<JsonModel>>, jsonModel: JsonModel?) {
        if (jsonModel == null) {
            emitter.onNext(Resource.createError(null, UncompatibleJsonTypeException()))
            emitter.onComplete()
        }
    }

    fun <JsonModel> checkNotEmpty(emitter: ObservableEmitter<Resource<JsonModel>>, json: String?, jsonPath: String) {
        when {
            // null comes from readAssetText catching an IOException.
            json == null -> {
                emitter.onNext(Resource.createError(null, JsonReadException(jsonPath)))
                emitter.onComplete()
            }
            json.isEmpty() -> {
                emitter.onNext(Resource.createError(null, EmptyJsonException(jsonPath)))
                emitter.onComplete()
            }
        }
    }

    /**
     * Reads the asset into a single buffer sized by available() and decodes it with the platform
     * default charset. An IOException is printed and turned into null, which the caller reports as
     * JsonReadException.
     */
    fun readAssetText(name: String): String? {
        return try {
            val stream = assets.open(name)
            val buffer = ByteArray(stream.available())

            stream.read(buffer)
            stream.close()

            String(buffer)
        } catch (ex: IOException) {
            ex.printStackTrace()
            null
        }
    }
}
