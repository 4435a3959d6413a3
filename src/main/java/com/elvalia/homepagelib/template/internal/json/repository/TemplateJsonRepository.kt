/*
 * Wraps an asset load in a cold Flow of JsonLoadState, so the data source runs only when the flow
 * is collected. Each collection emits exactly one Success or Error state. Failures also send an
 * EventBox analytics event. getLocalJsonData simply delegates.
 */
package com.elvalia.homepagelib.template.internal.json.repository

import com.elvalia.homepagelib.template.internal.json.datasource.asset.JsonAssetDataSource
import el.JsonDataResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import net.elvalia.analyticslib.eventbox.EventBox

internal class TemplateJsonRepository(
    private val jsonAssetDataSource: JsonAssetDataSource
) {
    suspend fun getLocalJsonData(
        assetKey: String
    ): Flow<JsonLoadState> {
        return loadLocalJsonData(assetKey = assetKey)
    }

    suspend fun loadLocalJsonData(assetKey: String): Flow<JsonLoadState> {
        // Nothing is cached, so every collection reads and decodes the asset again.
        return flow {
            val jsonDataResult =
                jsonAssetDataSource.getJsonData(assetFileName = assetKey)

            when (jsonDataResult) {
                is JsonDataResult.Success -> {
                    emit(JsonLoadState.Success(jsonDataResult.data))
                }

                is JsonDataResult.Failure -> {
                    // Only failures are tracked, and each one is sent under the source value
                    // "failed". Successful loads send no event.
                    trackSource(source = "failed")
                    emit(JsonLoadState.Error(jsonDataResult.exception))
                }
            }
        }
    }

    private fun trackSource(source: String) {
        val eventValues = "source" to source
        EventBox.send("hpt_json_source", eventValues)
    }
}
