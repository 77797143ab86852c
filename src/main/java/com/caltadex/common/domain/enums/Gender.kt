/*
 * Genders with single-letter codes; fromValue("F") gives Female, and an unknown code throws.
 */
package com.caltadex.common.domain.enums

enum class Gender(var value: String) {
    Male("M"),
    Female("F");

    companion object {
        fun fromValue(value: String) = Gender.values().first { it.value == value }
    }
}
