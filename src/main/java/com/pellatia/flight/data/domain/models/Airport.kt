/*
 * Domain airport that is also a FlightObject, so airports and cities can share one list and one
 * display path. Instances come from three database entity types or from an API response, and the
 * title passed to FlightObject is chosen at construction from the device language. None of the
 * factories shown set nameEn, so their airports take their title from name.
 */
package com.pellatia.flight.data.domain.models

import android.location.Location
import com.caltadex.common.data.network.response.airport.AirportResponse
import com.caltadex.common.utils.extensions.isDeviceLanguageEnglish
import com.pellatia.flight.data.database.entity.AirportEntity
import com.pellatia.flight.data.database.entity.FlightObjectEntity
import com.pellatia.flight.data.database.entity.PresetEntity
import com.pellatia.flight.data.utils.extensions.toGeoPoint
import java.io.Serializable

data class Airport(
        var id: Long? = null,
        override var code: String,
        var name: String,
        var simpleName: String? = null,
        var city: City? = null,
        var priority: Int = 0,
        var location: GeoPoint? = null,
        var distance: Double? = null,
        var nameEn: String? = null,
): FlightObject(
        title = if (isDeviceLanguageEnglish() && !nameEn.isNullOrEmpty()) nameEn else name,
        subtitle = city?.localizedName,
        code = code,
        isCity = false,
), Serializable {

    /**
     * Uses the same rule as the title given to FlightObject, but checks again on each call, so a
     * nameEn set later is picked up here.
     */
    fun getLocalizedName(): String {
        return if (isDeviceLanguageEnglish() && !nameEn.isNullOrEmpty()) nameEn!! else name
    }

    /**
     * Gives null when no location is set; otherwise the result comes from the GeoPoint's
     * distanceTo.
     */
    fun distance(to: Location) = location?.distanceTo(to)

    companion object {
        fun fromDb(item: AirportEntity) = Airport(item.id, item.code, item.name, item.simpleName, item.city?.toCity(), item.priority, item.location?.toGeoPoint(), item.distance)
        // Here the entity's subtitle fills both simpleName and the city's simpleName; priority
        // keeps its default of 0.
        fun fromDb(item: FlightObjectEntity) = Airport(item.id, item.code, item.title, item.subtitle, City(simpleName = item.subtitle))
        // The preset's country fills simpleName and the city, and its order becomes the priority.
        fun fromDb(item: PresetEntity) = Airport(item.id, item.code, item.name, item.country, City(simpleName = item.country), item.order)
        // The latitude and longitude always become a GeoPoint; id, city and distance stay null.
        fun fromApi(item: AirportResponse) = Airport(code = item.code, name = item.name, simpleName = item.simpleName, priority = item.priority, location = GeoPoint(item.latitude, item.longitude))
    }
}
