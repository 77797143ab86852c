/*
 * Builds a country list from Java's ISO country codes, named in the device's default language and
 * sorted with accents ignored.
 */
package com.caltadex.common.utils

import com.caltadex.common.domain.models.Country
import com.caltadex.common.utils.extensions.removeAccentsForSearch
import java.util.Locale

object CountryHelper {

    suspend fun getAllCountriesFromSystem(selectedRegionCode: String): List<Country> {
        val countries = mutableListOf<Country>()

        Locale.getISOCountries().forEach {
            val locale = Locale("${Locale.getDefault().language}", it)
            countries.add(Country(code = it, name = locale.displayCountry))
        }
        if (countries.size > 1) countries.sortBy { it.name?.removeAccentsForSearch() }

        if(selectedRegionCode.isNotEmpty()) {
            // Case-insensitive match; the country is inserted at the front and also stays in its
            // sorted place, so it appears twice. An empty code skips this step.
            val preselectedCountry =
                countries.findLast { it.code.equals(selectedRegionCode, true) }
            preselectedCountry?.let { countries.add(0, it) }
        }

        return countries.toList()
    }
}
