/*
 * Numbers nine reservation steps in order, from Passengers at 0 to Submit at 8.
 */
package com.pellatia.flight.data.domain.models.enums

enum class ReservationPage(var value: Int) {
    Passengers(0),
    Baggage(1),
    PriorityBoarding(2),
    Seating(3),
    Extras(4),
    ContactInfo(5),
    PaymentMethod(6),
    Summary(7),
    Submit(8);

    companion object {
        /**
         * A number outside 0 to 8, such as 9, makes first throw NoSuchElementException.
         */
        fun fromValue(value: Int) = values().first { it.value == value }
    }
}
