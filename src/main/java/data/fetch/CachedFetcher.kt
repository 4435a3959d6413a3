package data.fetch

import android.content.Context
import app.files.FileBox
import app.files.FileBoxProvider
import app.files.PreferenceStoreConfig
import app.jsonstore.JapperRepository
import app.resource2.Resource
import com.google.gson.Gson
import io.reactivex.rxjava3.core.Observable

/**
 * Loads catalogues: the asset JSON, then the remote JSON downloaded through FileBox (and so kept on
 * disk while its record is valid), merged by the request's mapper.
 */
class CachedFetcher private constructor(private val repository: JapperRepository) {

    fun <JsonModel, DataModel> fetch(request: FetchRequest<JsonModel, DataModel>): Observable<Resource<DataModel>> {
        return repository.load(request)
    }

    fun destroy() {
        repository.clear()
    }

    class Builder(context: Context) {
        private val appContext = context.applicationContext
        private var fileBox: FileBox? = null
        private var gson: Gson? = null

        fun setFileBox(fileBox: FileBox): Builder {
            this.fileBox = fileBox
            return this
        }

        fun setGson(gson: Gson): Builder {
            this.gson = gson
            return this
        }

        fun build(): CachedFetcher {
            val box = fileBox ?: FileBoxProvider.create(appContext, PreferenceStoreConfig.createDefault())
            return CachedFetcher(JapperRepository(appContext, box, gson ?: Gson()))
        }
    }
}
