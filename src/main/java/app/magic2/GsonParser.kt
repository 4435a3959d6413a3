/*
 * Wraps Gson so that any parse exception becomes a null result instead of propagating.
 */
package app.magic2

import com.google.gson.Gson

class GsonParser(private val gson: Gson) {

    fun <T> fromJson(json: String, classType: Class<T>): T? {
        return try {
            gson.fromJson(json, classType)
        } catch (exception: Exception) {
            null
        }
    }
}
