/*
 * Pairs a row's view type with its payload, which the adapter casts according to that type; Header
 * and Add rows ignore the payload.
 */
package com.pellatia.flight.ui.reservation.adapter

data class ReservationPassengerRowItem(
    var type: ReservationPassengerAdapter.PassengerViewType,
    var data: Any? = null
)
