/*
 * Room entity for one airport row: fromResponse builds it from a network AirportResponse, and
 * toAirport maps it to the domain Airport. The city is embedded with a "city_" column prefix, so
 * the city's fields (and its own embedded country) are stored as columns of the airport table.
 * Coordinates are kept both as a Location and as separate latitude and longitude values.
 * distance() computes a distance to another point and caches the result in calculateDistance.
 */
package com.pellatia.flight.data.database.entity

import android.location.Location
import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.caltadex.common.data.network.response.airport.AirportResponse
import com.caltadex.common.utils.extensions.toLocation
import com.pellatia.flight.data.domain.models.Airport
import com.pellatia.flight.data.utils.extensions.toGeoPoint

@Entity(tableName = "airport")
data class AirportEntity(
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0,
    var code: String,
    var name: String,
    @ColumnInfo(name = "simple_name")
    var simpleName: String? = null,
    var priority: Int = 0,
    var location: Location? = null,
    var latitude: Double? = null,
    var longitude: Double? = null,
    @Embedded(prefix = "city_")
    var city: CityEntity? = null,
    var cityId: Long? = null,

    val distance: Double? = null,

    val aliases: String? = null,
    val nameEn: String? = null,
) {
    /**
     * Declared in the body rather than the constructor, so it is left out of equals, hashCode and
     * copy; it stays null until distance() is called.
     */
    var calculateDistance: Double? = null

    fun toAirport(): Airport = Airport(
        id = id,
        code = code,
        name = name,
        simpleName = simpleName,
        city = city?.toCity(),
        priority = priority,
        location = location?.toGeoPoint(),
        nameEn = nameEn,
    )

    /**
     * Uses Location.distanceTo (metres, as Float) widened to Double; a null location yields null,
     * and every call overwrites calculateDistance, even with null.
     */
    fun distance(to: Location): Double? {
        calculateDistance = location?.distanceTo(to)?.toDouble()

        return calculateDistance
    }

    companion object {
        /**
         * id stays 0 so Room autogenerates it. Aliases get a leading separator, so ["A","B"]
         * becomes ";A;B" and every alias is preceded by ";".
         */
        fun fromResponse(item: AirportResponse, cityId: Long? = null) = AirportEntity(
            code = item.code,
            name = item.name,
            simpleName = item.simpleName,
            priority = item.priority,
            location = toLocation(item.latitude, item.longitude),
            latitude = item.latitude,
            longitude = item.longitude,
            city = item.city?.let { CityEntity.fromResponse(it) },
            cityId = cityId,
            aliases = item.aliases?.joinToString(separator = ";", prefix = ";"),
            nameEn = item.nameEn,
        )

    }

}
