/*
 * A Section that carries a title, subtitle, item list and reservation item type, plus a selection
 * flag that starts false.
 */
package com.pellatia.flight.data.domain.models

import com.pellatia.flight.data.domain.models.enums.FlightReservationItem
import java.io.Serializable

class CustomSection(
    override var title: String?,
    override var subtitle: String?,
    override var items: List<Any>?,
    override var allowEmptySelection: Boolean = true,
    override var type: FlightReservationItem
) : Section(), Serializable {

    var isSelected: Boolean = false

    /**
     * Prints only the item count, or null when items is null; type and isSelected are left out.
     */
    override fun toString(): String {
        return "ProductSection(title = ${title}, subtitle = ${subtitle}, items = ${items?.size}, allowEmptySelection = ${allowEmptySelection})\n"
    }
}
