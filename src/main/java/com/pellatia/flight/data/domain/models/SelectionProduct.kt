/*
 * Groups Selection items under one per-person reservation product, with a PassengerChooseView
 * variant that defaults to SameForEveryOne; it supplies no image.
 */
package com.pellatia.flight.data.domain.models

import android.content.Context
import android.graphics.drawable.Drawable
import com.pellatia.flight.ui.custom.passenger.PassengerChooseView

data class SelectionProduct(
    override var id: String,
    override var name: String,
    override var description: String?,
    override var price: Double,
    override var originalPrice: Double?,
    var variant: PassengerChooseView.Variant = PassengerChooseView.Variant.SameForEveryOne,
    var items: List<Selection>,
) : ReservationProduct(id, name, description, price, originalPrice) {

    /**
     * Kept out of the constructor, so selection state does not affect equality, hashing or copies.
     */
    override var isSelected: Boolean = false

    override val isPerPerson: Boolean = true

    override fun getImage(context: Context): Drawable? {
        return null
    }
}
