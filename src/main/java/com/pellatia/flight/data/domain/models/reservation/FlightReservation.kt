/*
 * Gathers one flight booking's state: the chosen CalendarDetail, session token and start time,
 * currency, passenger rules, passengers, reservation steps and a baggage choice.
 */
package com.pellatia.flight.data.domain.models.reservation

import com.pellatia.flight.data.domain.models.Passenger
import com.pellatia.flight.data.domain.models.calendar.detail.CalendarDetail
import com.pellatia.flight.data.domain.models.enums.ReservationPage
import java.util.Date

/**
 * Each list field defaults to a new empty mutable list per instance.
 */
data class FlightReservation(
        val calendarDetail: CalendarDetail,
        var sessionToken: String?,
        var currency: String,
        val passengerRules: MutableList<CalendarDetail.Rule> = mutableListOf(),
        val reservationSteps: MutableList<ReservationPage> = mutableListOf(),
        val sessionStartTime: Date,
        var passengers : MutableList<Passenger> = mutableListOf(),
        var baggageVariant: Any?
)
