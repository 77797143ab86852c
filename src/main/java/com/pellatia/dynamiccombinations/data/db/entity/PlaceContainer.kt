/*
 * Holds an airport code, city and city code as a mutable ReservationPlaceItem, each defaulting to
 * an empty string.
 */
package com.pellatia.dynamiccombinations.data.db.entity

import com.caltadex.common.domain.interfaces.ReservationPlaceItem

data class PlaceContainer(
    override var airportCode: String = "",

    override var city: String = "",

    override var cityCode: String = ""
) : ReservationPlaceItem
