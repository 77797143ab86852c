// Stand-in for PersistentCookieJar (com.franmontiel.persistentcookiejar), which no Maven registry
// serves; written from the app's calls (common/di/Base_network_module.kt builds it for every API client).
package com.franmontiel.persistentcookiejar.persistence

import android.content.Context
import android.content.SharedPreferences
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import okhttp3.Cookie
import org.json.JSONException
import org.json.JSONObject

/**
 * Stores persistent cookies (those with an expiry) in the SharedPreferences file
 * "CookiePersistence", one JSON entry per cookie. A session cookie is kept in memory only, and
 * one that replaces a stored cookie removes it from the file.
 */
class SharedPrefsCookiePersistor(context: Context) {

    private val preferences: SharedPreferences =
        context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE)

    fun loadAll(): List<Cookie> =
        preferences.all.values.mapNotNull { (it as? String)?.let(::decode) }

    fun saveAll(cookies: Collection<Cookie>) {
        val editor = preferences.edit()
        cookies.forEach {
            if (it.persistent) {
                editor.putString(SetCookieCache.key(it), encode(it))
            } else {
                editor.remove(SetCookieCache.key(it))
            }
        }
        editor.apply()
    }

    fun removeAll(cookies: Collection<Cookie>) {
        val editor = preferences.edit()
        cookies.forEach { editor.remove(SetCookieCache.key(it)) }
        editor.apply()
    }

    private fun encode(cookie: Cookie): String = JSONObject()
        .put("name", cookie.name)
        .put("value", cookie.value)
        .put("expiresAt", cookie.expiresAt)
        .put("domain", cookie.domain)
        .put("path", cookie.path)
        .put("secure", cookie.secure)
        .put("httpOnly", cookie.httpOnly)
        .put("hostOnly", cookie.hostOnly)
        .toString()

    /**
     * Entries are read as JSON, not in the library's serialized form, so an entry the library
     * wrote raises JSONException and that cookie is skipped.
     */
    private fun decode(json: String): Cookie? = try {
        val it = JSONObject(json)
        Cookie.Builder()
            .name(it.getString("name"))
            .value(it.getString("value"))
            .expiresAt(it.getLong("expiresAt"))
            .apply {
                if (it.getBoolean("hostOnly")) hostOnlyDomain(it.getString("domain"))
                else domain(it.getString("domain"))
                if (it.getBoolean("secure")) secure()
                if (it.getBoolean("httpOnly")) httpOnly()
            }
            .path(it.getString("path"))
            .build()
    } catch (e: JSONException) {
        null
    } catch (e: IllegalArgumentException) {
        null
    }
}
