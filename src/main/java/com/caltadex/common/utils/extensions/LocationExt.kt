/*
 * Builds an Android Location from optional coordinates, returning null unless both latitude and
 * longitude are given.
 */
package com.caltadex.common.utils.extensions

import android.location.Location

fun toLocation(lat: Double?, lng: Double?): Location? {

    return if (lat != null && lng != null) {
        Location("pelipecky").apply {
            latitude = lat
            longitude = lng
        }
    } else {
        null
    }
}
