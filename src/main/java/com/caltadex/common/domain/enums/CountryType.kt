/*
 * Country field kinds with integer codes; fromValue throws when no code matches.
 */
package com.caltadex.common.domain.enums

enum class CountryType(val value:Int) {
    Nationality(0),
    Passport(1),
    Phone(2);

    companion object {
        fun fromValue(value: Int) = CountryType.values().first { it.value == value }
    }
}
