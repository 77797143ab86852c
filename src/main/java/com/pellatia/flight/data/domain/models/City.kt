/*
 * Represents a city as a FlightObject with isCity set, handing the parent a title and a subtitle
 * taken from the country's localized name. On English-language devices a non-empty nameEn is
 * preferred, otherwise name.
 */
package com.pellatia.flight.data.domain.models

import com.caltadex.common.domain.models.Country
import com.caltadex.common.utils.extensions.isDeviceLanguageEnglish
import java.io.Serializable

data class City constructor(
    override var code: String = "",
    var name: String = "",
    var simpleName: String = "",
    var country: Country? = null,
    var mainAirportName: String? = null,
    var priority: Int = 0,
    var nameEn: String? = null
): FlightObject(
    title = if (isDeviceLanguageEnglish() && !nameEn.isNullOrEmpty()) nameEn else name,
    subtitle = country?.localizedName,
    code = code,
    isCity = true
), Serializable {

    /**
     * Uses the same rule as the title, but is worked out on each read, whereas the title passed to
     * the parent is fixed when the object is built.
     */
    val localizedName: String
        get() {
            return if (isDeviceLanguageEnglish() && !nameEn.isNullOrEmpty()) nameEn.toString() else name.toString()
        }
}
