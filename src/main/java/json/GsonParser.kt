/*
 * Parses JSON with Gson into a given class, returning null whenever parsing throws.
 */
package json

import com.google.gson.Gson

class GsonParser(
    private val gson: Gson
) {
    fun <T> fromJson(json: String, classType: Class<T>): T? {
        return try {
            gson.fromJson(json, classType)
        } catch (e: Exception) {
            // don't do anything
            null
        }
    }
}
