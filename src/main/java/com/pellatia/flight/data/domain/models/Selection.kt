/*
 * A selectable option priced per person, with a flag for whether baggage was chosen; it never
 * provides an image.
 */
package com.pellatia.flight.data.domain.models

import android.content.Context
import android.graphics.drawable.Drawable

data class Selection(
    override var id: String,
    override var name: String,
    override var description: String?,
    override var price: Double,
    override var originalPrice: Double?,
    var hasSelectedBaggage: Boolean = false,
) : ReservationProduct(id, name, description, price, originalPrice) {

    /**
     * Declared in the body, so equals, hashCode and copy ignore it.
     */
    override var isSelected: Boolean = false

    override val isPerPerson: Boolean = true

    override fun getImage(context: Context): Drawable? {
        return null
    }
}
