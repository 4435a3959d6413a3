/*
 * Turns a deep link Uri into a DeepLinkObject. The first path segment picks the DeepLinkType, and
 * every query parameter that has a value goes into the params map.
 */
package app.deeplink3

import android.net.Uri
import com.elvalia.deeplinklib.model.DeepLinkObject
import com.elvalia.deeplinklib.model.DeepLinkType

class DeepLinkParser {

    fun getDeepLinkType(uri: Uri): DeepLinkType {
        val deepLinkTypeName = uri.pathSegments.firstOrNull()
        // The lookup is an exact, case-sensitive match of names, and a segment that matches no
        // type falls back to UNDEFINED.
        return DeepLinkType.values().firstOrNull {
            it.deepLinkTypeName == deepLinkTypeName
        } ?: DeepLinkType.UNDEFINED
    }

    fun parseDeepLink(uri: Uri): DeepLinkObject {
        val deepLinkType = getDeepLinkType(uri)
        val paramsMap: HashMap<String?, String?> = hashMapOf()
        for (key in uri.queryParameterNames) {
            // For a key that repeats, Uri.getQueryParameter yields only its first value.
            val value = uri.getQueryParameter(key)
            if (value != null) {
                paramsMap[key] = value
            }
        }
        return DeepLinkObject(deepLinkType, paramsMap)
    }

}
