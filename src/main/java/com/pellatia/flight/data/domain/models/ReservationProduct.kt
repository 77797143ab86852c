/*
 * Base of the bookable extras. It keeps the shared identity, price and selection values as
 * overridable properties. Each subclass decides whether the price scales with the number of
 * passengers and which drawable represents it.
 */
package com.pellatia.flight.data.domain.models

import android.content.Context
import android.graphics.drawable.Drawable
import java.io.Serializable

/**
 * A product the user can add to a flight reservation (baggage, seating, insurance, payment
 * method...). Subclasses are data classes that redeclare the constructor values; [isPerPerson]
 * tells whether [price] is charged once per passenger or once per order.
 */
abstract class ReservationProduct(
    open var id: String,
    open var name: String,
    open var description: String?,
    open var price: Double,
    open var originalPrice: Double?,
    open var isSelected: Boolean = false
) : Serializable {

    abstract val isPerPerson: Boolean

    /**
     * Takes a Context so the drawable can be resolved from resources, and may give null.
     */
    abstract fun getImage(context: Context): Drawable?
}
