/*
 * Room entity for a city keyed by its code, with the country embedded under a "country_" column
 * prefix. fromResponse converts a CityResponse, and toCity builds the domain City, converting the
 * nested country too.
 */
package com.pellatia.flight.data.database.entity

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.caltadex.common.data.network.response.airport.CityResponse
import com.pellatia.flight.data.domain.models.City

@Entity(tableName = "city")
data class CityEntity(
    @PrimaryKey
    var code: String,
    var name: String,
    @ColumnInfo(name = "simple_name")
    var simpleName: String? = null,
    var priority: Int = 0,
    @Embedded(prefix = "country_")
    var country: CountryEntity?,
    val nameEn: String? = null,
) {
    /**
     * A null simpleName becomes an empty string in the domain City.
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
         * The response's priority is not copied, so it stays at its default of 0.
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
