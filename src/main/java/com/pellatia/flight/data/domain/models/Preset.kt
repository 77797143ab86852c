/*
 * Stores a saved origin or destination choice with an optional id. Equality and hashing use only
 * title, subtitle, code and isCity.
 */
package com.pellatia.flight.data.domain.models

import java.io.Serializable

data class Preset(
    var id: Long? = null,
    override var title: String,
    override var subtitle: String? = null,
    override var code: String,
    override var isCity: Boolean
) : FlightObject(title, subtitle, code, isCity), Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Because the exact runtime classes are compared, a subclass instance never equals a
        // Preset.
        if (javaClass != other?.javaClass) return false

        other as Preset

        if (title != other.title) return false
        if (subtitle != other.subtitle) return false
        if (code != other.code) return false
        if (isCity != other.isCity) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the same four fields with multiplier 31, and a null subtitle counts as 0. Presets
        // that differ only in id therefore hash alike and are equal.
        var result = title.hashCode()
        result = 31 * result + (subtitle?.hashCode() ?: 0)
        result = 31 * result + code.hashCode()
        result = 31 * result + isCity.hashCode()
        return result
    }

    override fun toString(): String {
        return "Preset(id=$id, title=$title, subtitle=$subtitle, code=$code, isCity=$isCity)"
    }
}
