// Stands for com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
// (PersistentCookieJar, served only by JitPack): keeps persistent cookies in SharedPreferences as
// Set-Cookie header text with their URL.
package com.franmontiel.persistentcookiejar.persistence

import android.content.Context
import okhttp3.Cookie
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

class SharedPrefsCookiePersistor(context: Context) {

    private val preferences =
        context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE)

    fun loadAll(): List<Cookie> {
        return preferences.all.mapNotNull { (key, value) ->
            val url = key.substringAfter('|').toHttpUrlOrNull() ?: return@mapNotNull null
            Cookie.parse(url, value as? String ?: return@mapNotNull null)
        }
    }

    fun saveAll(cookies: Collection<Cookie>) {
        val editor = preferences.edit()
        cookies.forEach { editor.putString(key(it), it.toString()) }
        editor.apply()
    }

    fun removeAll(cookies: Collection<Cookie>) {
        val editor = preferences.edit()
        cookies.forEach { editor.remove(key(it)) }
        editor.apply()
    }

    /**
     * The library keys by URL then name and stores serialized cookies, so its saved entries would
     * not load here.
     */
    private fun key(cookie: Cookie): String {
        val scheme = if (cookie.secure) "https" else "http"
        return "${cookie.name}|$scheme://${cookie.domain}${cookie.path}"
    }
}
