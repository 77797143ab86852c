/*
 * Theme choices stored as an integer, shown as localized labels and mapped to AppCompat night-mode
 * values. The label array and fromValue both follow declaration order.
 */
package com.caltadex.common.domain.enums

import android.content.Context
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_NO
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES
import com.caltadex.common.R

enum class ThemeSettings(var value: Int) {
    FollowSystem(0),
    Light(1),
    Dark(2);


    fun toString(context: Context): String {
        return when (this) {
            FollowSystem -> context.getString(R.string.settings_theme_follow_system)
            Light -> context.getString(R.string.settings_theme_light)
            Dark -> context.getString(R.string.settings_theme_dark)
        }
    }

    fun getNightMode(): Int {
        return when (this) {
            FollowSystem -> -1
            Light -> MODE_NIGHT_NO
            Dark -> MODE_NIGHT_YES
        }
    }

    companion object {
        fun fromValue(value: Int) = values().first { it.value == value }
        fun fromString(string: String, context: Context) =
            values().first { it.toString(context) == string }

        fun getAsArray(context: Context) =
            values().map { it.toString(context) }.toTypedArray()
    }
}
