/*
 * Holds a titled group of passenger items for a reservation screen, tagged with a
 * FlightReservationItem type and an optional chosen SelectionProduct.
 */
package com.pellatia.flight.data.domain.models

import com.pellatia.flight.data.domain.models.enums.FlightReservationItem
import java.io.Serializable

class PassengerSection(override var title: String?, override var subtitle: String?, override var items: List<Any>?, override var allowEmptySelection: Boolean = true, override var type: FlightReservationItem, var selection: SelectionProduct? = null) : Section(), Serializable {

    override fun toString(): String {
        // Prints only the item count, not the items, and leaves out type and selection.
        return "PassengerSection(title = $title, " +
                "subtitle = $subtitle, " +
                "items = ${items?.size}, " +
                "allowEmptySelection = $allowEmptySelection)\n"
    }
}
