/*
 * Converts an Android Location into a GeoPoint of its latitude and longitude.
 */
package com.pellatia.flight.data.utils.extensions

import android.location.Location

import com.pellatia.flight.data.domain.models.GeoPoint

fun Location.toGeoPoint(): GeoPoint = GeoPoint(latitude, longitude)
