/*
 * Abstract base that every section type extends, requiring five mutable properties: title,
 * subtitle, items, allowEmptySelection and type.
 */
package com.pellatia.flight.data.domain.models

import com.pellatia.flight.data.domain.models.enums.FlightReservationItem

abstract class Section {
    abstract var title: String?
    abstract var subtitle: String?
    abstract var items: List<Any>?
    abstract var allowEmptySelection: Boolean
    abstract var type: FlightReservationItem
}
