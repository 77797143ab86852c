package com.pellatia.flight.data.database.entity

import com.caltadex.common.data.network.response.airport.CityResponse
import com.pellatia.flight.data.domain.models.City

data class CityEntity(
    var code: String,
    var name: String,
    var simpleName: String? = null,
    var priority: Int = 0,
    var country: CountryEntity?,
    val nameEn: String? = null,
) {
    /**
     * A null simpleName becomes "", so converting back cannot tell a missing name from an empty
     * one.
     */
    fun toCity(): City {
        return City(
            code = code,
            name = name,
            simpleName = simpleName ?: "",
            country = country?.toCountry(),
            nameEn = nameEn,
        )
    }

    companion object {
        /**
         * priority is not taken from the response and stays 0.
         */
        fun fromResponse(item: CityResponse) = CityEntity(
            code = item.code,
            name = item.name,
            simpleName = item.simpleName,
            country = item.country?.let { CountryEntity.fromResponse(it) },
            nameEn = item.nameEn,
        )
    }

}
