/*
 * Stores and reads Long values by key; putLong reports success as a Boolean.
 */
package prefs

interface PrefsStore {

    fun putLong(key: String, value: Long): Boolean

    fun getLong(key: String, defaultValue: Long): Long
}
