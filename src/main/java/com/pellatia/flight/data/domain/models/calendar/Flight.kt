/*
 * Holds one flight offer (trip lists with untyped elements, price, baggage flag, id) under Moshi
 * JSON names, and is Serializable.
 */
package com.pellatia.flight.data.domain.models.calendar

import com.squareup.moshi.Json
import java.io.Serializable

/**
 * Only price lacks a default, so every construction must supply it.
 */
data class Flight(
    @Json(name = "thereTrips")
    var thereTrips: List<Any> = mutableListOf(),

    @Json(name = "backTrips")
    var backTrips: List<Any>  = mutableListOf(),

    @Json(name = "price")
    var price: Double,

    @Json(name = "hasBaggage")
    var hasBaggage : Boolean = false,

    @Json(name = "id")
    var id : Int = 0


): Serializable{

    /**
     * An empty companion object still lets extension members be declared on Flight.Companion.
     */
    companion object
}
