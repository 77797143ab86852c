/*
 * Optional coordinate pair that can measure its distance to an Android Location.
 */
package com.pellatia.flight.data.domain.models

import android.location.Location
import java.io.Serializable

data class GeoPoint(var lat: Double? = null, var lng: Double? = null) : Serializable {

    private val asLocation: Location?
        get() = lat?.let { _lat ->
            lng?.let { _lng ->
                Location("").apply {
                    latitude = _lat
                    longitude = _lng
                }
            }
        }

    /**
     * Returns metres as given by Location.distanceTo, or 0F when lat or lng is missing, which
     * callers cannot tell apart from a zero distance.
     */
    fun distanceTo(location: Location): Float {
        return asLocation?.distanceTo(location) ?: 0F
    }

}
