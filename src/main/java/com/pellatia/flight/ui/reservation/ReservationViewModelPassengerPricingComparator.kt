/*
 * Orders price items so those whose name starts with "PAX#" come before all others.
 */
package com.pellatia.flight.ui.reservation

import com.pellatia.flight.data.domain.models.calendar.detail.PriceCalculation

internal class ReservationViewModelPassengerPricingComparator<T> : Comparator<T> {
    /**
     * Arguments are swapped: a "PAX#" item a against a plain b gives compareValues(false, true) =
     * -1, so a sorts first; both elements must be PriceItem.
     */
    override fun compare(a: T, b: T): Int =
        compareValues((b as PriceCalculation.PriceItem).name.startsWith("PAX#"), (a as PriceCalculation.PriceItem).name.startsWith("PAX#"))
}
