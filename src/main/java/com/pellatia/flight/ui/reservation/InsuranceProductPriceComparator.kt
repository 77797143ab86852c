/*
 * Orders elements ascending by price; any non-InsuranceProduct element makes the cast throw
 * ClassCastException.
 */
package com.pellatia.flight.ui.reservation

import com.pellatia.flight.data.domain.models.InsuranceProduct

class InsuranceProductPriceComparator<T> : Comparator<T> {
    override fun compare(p0: T, p1: T): Int {
        return compareValues((p0 as InsuranceProduct).price, (p1 as InsuranceProduct).price)
    }
}
