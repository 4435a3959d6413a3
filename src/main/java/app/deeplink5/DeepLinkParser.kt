/*
 * Parses a deep link string with Android's Uri to read its last path segment or its query
 * parameters as a map.
 */
package app.deeplink5

import android.net.Uri

object DeepLinkParser {

    fun getLastSegment(deeplink: String): String? {
        val uri = Uri.parse(deeplink)
        return uri.lastPathSegment
    }

    fun parseQueryParameters(deeplink: String): Map<String, String> {
        val uri = Uri.parse(deeplink)
        val paramMap: MutableMap<String, String> = mutableMapOf()
        // Names whose getQueryParameter value is null are left out; for a repeated name only the
        // first value is kept.
        uri.queryParameterNames.forEach { paramName ->
            uri.getQueryParameter(paramName)?.let { paramValue ->
                paramMap[paramName] = paramValue
            }
        }

        return paramMap
    }
}
