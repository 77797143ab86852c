/*
 * Section for a product list that adds a mutable selection flag and a short string form.
 */
package com.pellatia.flight.data.domain.models

import com.pellatia.flight.data.domain.models.enums.FlightReservationItem

import java.io.Serializable

class ProductSection(
    override var title: String?,
    override var subtitle: String?,
    override var items: List<Any>?,
    override var allowEmptySelection: Boolean = true,
    override var type: FlightReservationItem
) : Section(), Serializable {

    var isSelected: Boolean = false

    override fun toString(): String {
        // Shows the item count, or null when items is null; type and isSelected are not printed.
        return "ProductSection(title = $title, subtitle = $subtitle, items = ${items?.size}, allowEmptySelection = $allowEmptySelection)\n"
    }
}
