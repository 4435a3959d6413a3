/*
 * Holds everything needed for one catalogue load: the asset and remote JSON paths, the combiner
 * that merges them and the JSON model class. The constructor is private, so instances come only
 * from Builder, whose setters can be called in any order, with a later call replacing an earlier
 * one.
 */
package data.fetch

import data.combine.DataCombiner

/**
 * One catalogue: a bundled asset JSON and a remote JSON of the same model, merged by mapper.
 */
class FetchRequest<JsonModel, DataModel> private constructor(
    val assetJsonPath: String,
    val remoteJsonPath: String,
    val mapper: DataCombiner<JsonModel, DataModel>,
    val jsonModelClass: Class<JsonModel>
) {

    /**
     * The model class is fixed when the builder is made and passed into the request unchanged; the
     * paths and the mapper are filled in afterwards.
     */
    class Builder<JsonModel, DataModel>(private val jsonModelClass: Class<JsonModel>) {
        private var assetJsonPath = ""
        private var remoteJsonPath = ""
        private var mapper: DataCombiner<JsonModel, DataModel>? = null

        fun withAssetJsonPath(assetJsonPath: String): Builder<JsonModel, DataModel> {
            this.assetJsonPath = assetJsonPath
            return this
        }

        fun withRemoteJsonPath(remoteJsonPath: String): Builder<JsonModel, DataModel> {
            this.remoteJsonPath = remoteJsonPath
            return this
        }

        fun withMapper(mapper: DataCombiner<JsonModel, DataModel>): Builder<JsonModel, DataModel> {
            this.mapper = mapper
            return this
        }

        /**
         * Throws IllegalStateException if withMapper was never called. Only the mapper is checked;
         * a path that was never set passes through as it stands.
         */
        fun build(): FetchRequest<JsonModel, DataModel> {
            return FetchRequest(
                assetJsonPath,
                remoteJsonPath,
                checkNotNull(mapper) { "FetchRequest needs a mapper." },
                jsonModelClass
            )
        }
    }
}
