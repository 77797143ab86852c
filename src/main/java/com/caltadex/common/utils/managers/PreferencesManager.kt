/*
 * Open base class that gives subclasses one private SharedPreferences file and a shared Moshi
 * instance for JSON conversion.
 */
package com.caltadex.common.utils.managers

import android.content.Context
import android.content.SharedPreferences
import com.squareup.moshi.Moshi

open class PreferencesManager(context: Context) {

    companion object {
        const val KEY_AES = "KEY_AES"
    }

    val moshi: Moshi = Moshi.Builder().build()

    protected val shared: SharedPreferences = context.getSharedPreferences("com.caltadex.common.prefs", Context.MODE_PRIVATE)
}
