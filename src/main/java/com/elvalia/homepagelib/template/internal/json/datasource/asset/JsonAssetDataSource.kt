/*
 * Reads a named asset file as text and decodes it into JsonTemplateData with the injected
 * JsonModule's json instance. The work runs on the IO dispatcher, and the outcome comes back as a
 * JsonDataResult value rather than as a thrown error.
 */
package com.elvalia.homepagelib.template.internal.json.datasource.asset

import android.content.Context
import android.content.res.AssetManager
import dl.JsonModule
import el.JsonDataResult
import el.JsonTemplateData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class JsonAssetDataSource(
    private val appContext: Context,
    private val jsonModule: JsonModule
) {
    suspend fun getJsonData(
        assetFileName: String
    ): JsonDataResult = withContext(Dispatchers.IO) {
        return@withContext try {
            val jsonContent = appContext.assets.readText(assetFileName)
            val data = jsonModule
                .json
                .decodeFromString<JsonTemplateData>(jsonContent)

            JsonDataResult.Success(data)
        } catch (exception: Exception) {
            // Any exception from opening, reading or decoding the asset is returned as a Failure.
            JsonDataResult.Failure(exception)
        }
    }

    private fun AssetManager.readText(
        fileName: String
    ) = open(fileName).bufferedReader().use { it.readText() }
}
