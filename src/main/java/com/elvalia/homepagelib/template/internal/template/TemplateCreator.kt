/*
 * Turns a named local JSON file into a stream of home page templates. Each load state from the
 * repository is mapped in turn: successes are converted by the mapper, and errors are rethrown.
 * That upstream work is moved onto the Default dispatcher.
 */
package com.elvalia.homepagelib.template.internal.template

import com.elvalia.homepagelib.template.HomePageTemplate
import com.elvalia.homepagelib.template.internal.json.repository.JsonLoadState
import com.elvalia.homepagelib.template.internal.json.repository.TemplateJsonRepository
import com.elvalia.homepagelib.template.internal.mapper.JsonDataToTemplateDataMapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

internal class TemplateCreator(
    private val jsonRepository: TemplateJsonRepository,
    private val mapper: JsonDataToTemplateDataMapper
) {
    suspend fun createTemplate(fileName: String): Flow<HomePageTemplate> {
        return jsonRepository.getLocalJsonData(fileName)
            .map {
                // Throwing the Error's exception ends the flow and passes the failure on to
                // whoever collects it.
                when (it) {
                    is JsonLoadState.Success -> {
                        mapper.convert(it.data)
                    }
                    is JsonLoadState.Error -> throw it.exception
                }
            }.flowOn(Dispatchers.Default)
    }
}
