/*
 * Distinguishes the two kinds of entries on the reservations screen.
 */
package com.pellatia.products.ui.reservation.adapter

enum class ReservationItemType {
    Reservation,
    DynamicCombination
}
