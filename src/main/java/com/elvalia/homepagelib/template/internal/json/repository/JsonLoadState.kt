/*
 * Outcome of loading a JSON template: parsed data or the exception raised.
 */
package com.elvalia.homepagelib.template.internal.json.repository

import el.JsonTemplateData

sealed class JsonLoadState {

    data class Success(val data: JsonTemplateData) : JsonLoadState()

    data class Error(val exception: Exception) : JsonLoadState()
}
