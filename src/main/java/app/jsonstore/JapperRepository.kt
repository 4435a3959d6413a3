/*
 * Builds a ShareRepository from an asset data source and a remote JSON source that share one
 * GsonParser made from the given Gson. load unpacks a FetchRequest's asset path, remote path,
 * mapper and model class into fetchData; clear empties that repository's cache.
 */
package app.jsonstore

import android.content.Context
import app.json2.AssetDataSource
import app.data.repository.ShareRepository
import app.files.FileBox
import app.json.RemoteJsonRepository
import app.resource2.Resource
import com.google.gson.Gson
import data.fetch.FetchRequest
import json.GsonParser
import io.reactivex.rxjava3.core.Observable

class JapperRepository(context: Context, fileBox: FileBox, val gson: Gson) {

    /**
     * Must stay declared before storage and fileSource, since their initializers read it in
     * declaration order; gson is already set here because it is a constructor property.
     */
    val converter: GsonParser = createConverter()

    val storage = AssetDataSource(context, converter)

    val fileSource = RemoteJsonRepository(converter, fileBox)

    val loader = ShareRepository(storage, fileSource)

    fun createConverter(): GsonParser {
        return GsonParser(gson)
    }

    fun clear() {
        loader.clearCache()
    }

    fun <JsonModel, DataModel> load(japperRequest: FetchRequest<JsonModel, DataModel>): Observable<Resource<DataModel>> {
        return loader.fetchData(
            japperRequest.assetJsonPath,
            japperRequest.remoteJsonPath,
            japperRequest.mapper,
            japperRequest.jsonModelClass
        )
    }
}
