/*
 * Lists fourteen item kinds named for baggage, seating, extras, payment, summary and flight search
 * entries.
 */
package com.pellatia.flight.data.domain.models.enums

enum class FlightReservationItem {
    Baggage,
    BaggagePassengers,
    PriorityBoarding,
    SeatingLocation,
    SeatingType,
    Insurance,
    CustomerServices,
    PaymentMethod,
    SummaryItems,
    SummaryCode,
    SumaryRecap,
    SummaryPassengers,
    FlightSearchTop,
    FlightSearchItem
}
