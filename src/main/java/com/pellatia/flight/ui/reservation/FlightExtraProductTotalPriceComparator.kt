/*
 * Orders elements ascending by totalPrice; any element that is not a FlightExtraProduct throws
 * ClassCastException.
 */
package com.pellatia.flight.ui.reservation

import com.pellatia.flight.data.domain.models.FlightExtraProduct

class FlightExtraProductTotalPriceComparator<T> : Comparator<T> {
    override fun compare(p0: T, p1: T): Int {
        return compareValues((p0 as FlightExtraProduct).totalPrice, (p1 as FlightExtraProduct).totalPrice)
    }
}
