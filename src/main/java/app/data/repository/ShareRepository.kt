/*
 * Loads one JSON model type from a bundled asset and from a remote path, then passes both streams
 * and the caller's DataCombiner to ResourceMerger.combine, which yields a single Observable of
 * Resource. clearCache tears down both sources.
 */
package app.data.repository

import app.json2.AssetDataSource
import app.json.RemoteJsonRepository
import app.resource2.Resource
import data.combine.DataCombiner
import data.merge.ResourceMerger
import io.reactivex.rxjava3.core.Observable

class ShareRepository(
    private val assetDataSource: AssetDataSource,
    private val remoteDataSource: RemoteJsonRepository
) {

    fun <JsonModel, DataModel> fetchData(
        assetJsonPath: String,
        remoteJsonPath: String,
        combineMapper: DataCombiner<JsonModel, DataModel>,
        jsonClassType: Class<JsonModel>,
    ): Observable<Resource<DataModel>> {
        // Both loads parse with the same jsonClassType, so the asset and remote JSON must share
        // one model shape for the combiner to accept them.
        return ResourceMerger.combine(
            assetDataSource.loadJsonObservable(
                jsonPath = assetJsonPath,
                classType = jsonClassType
            ),
            remoteDataSource.fetch(
                jsonPath = remoteJsonPath,
                jsonClassType = jsonClassType
            ),
            combineMapper
        )
    }

    fun clearCache() {
        remoteDataSource.destroy()
        assetDataSource.dispose()
    }
}
