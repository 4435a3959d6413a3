// Stands for com.franmontiel.persistentcookiejar.cache.SetCookieCache (PersistentCookieJar, served
// only by JitPack): the in-memory cookie set, one cookie per name, domain and path.
package com.franmontiel.persistentcookiejar.cache

import okhttp3.Cookie

class SetCookieCache : Iterable<Cookie> {

    private val cookies = LinkedHashMap<String, Cookie>()

    fun addAll(newCookies: Collection<Cookie>) {
        newCookies.forEach { cookies[key(it)] = it }
    }

    /** Removes the cookies that match [predicate] and returns them. */
    fun removeIf(predicate: (Cookie) -> Boolean): List<Cookie> {
        val removed = cookies.values.filter(predicate)
        removed.forEach { cookies.remove(key(it)) }
        return removed
    }

    override fun iterator(): Iterator<Cookie> = cookies.values.toList().iterator()

    private fun key(cookie: Cookie) = "${cookie.name}|${cookie.domain}|${cookie.path}"
}
