/*
 * Converts user properties between a map and a JSON object string. JSON null becomes Kotlin null
 * when reading and turns back into JSON null when writing.
 */
package net.elvalia.analyticslib.eventbox.internal.user

import org.json.JSONException
import org.json.JSONObject

/**
 * Stores [UserData] as one JSON string in the user DataStore.
 */
internal object UserPropertiesConverter {

    /**
     * A missing or unreadable string gives UserData(null).
     */
    fun convertToUserData(data: String?): UserData {
        // An empty string counts as missing, the same as null.
        if (data.isNullOrEmpty()) return UserData(null)
        return try {
            val json = JSONObject(data)
            val properties = LinkedHashMap<String, Any?>()
            json.keys().forEach { key ->
                val value = json.get(key)
                properties[key] = if (value == JSONObject.NULL) null else value
            }
            UserData(properties)
        } catch (e: JSONException) {
            UserData(null)
        }
    }

    fun convertToString(userData: UserData): String {
        val json = JSONObject()
        // Null properties are written as "{}", which reads back as an empty map, not as null.
        userData.userProperties?.forEach { (key, value) ->
            json.put(key, value ?: JSONObject.NULL)
        }
        return json.toString()
    }
}
