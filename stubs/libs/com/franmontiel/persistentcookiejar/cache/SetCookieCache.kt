// Stand-in for PersistentCookieJar (com.franmontiel.persistentcookiejar), which no Maven registry
// serves; written from the app's calls (common/di/Base_network_module.kt builds it for every API client).
package com.franmontiel.persistentcookiejar.cache

import okhttp3.Cookie

/**
 * In-memory cookie set: a cookie replaces the one with the same name, domain, path, secure and
 * host-only flags (as a browser does for a repeated Set-Cookie).
 */
class SetCookieCache : Iterable<Cookie> {

    private val cookies = LinkedHashMap<String, Cookie>()

    fun addAll(newCookies: Collection<Cookie>) {
        newCookies.forEach { cookies[key(it)] = it }
    }

    fun removeAll(oldCookies: Collection<Cookie>) {
        oldCookies.forEach { cookies.remove(key(it)) }
    }

    /**
     * Walks a copy, so removing through it leaves the cache unchanged, unlike the library's
     * iterator.
     */
    override fun iterator(): Iterator<Cookie> = cookies.values.toList().iterator()

    companion object {
        internal fun key(cookie: Cookie): String =
            "${if (cookie.secure) "https" else "http"}://${cookie.domain}${cookie.path}|${cookie.hostOnly}|${cookie.name}"
    }
}
