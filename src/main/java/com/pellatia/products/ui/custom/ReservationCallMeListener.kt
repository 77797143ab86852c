/*
 * Forwards a click to the ReservationView's onCallMe with the item fixed when the listener was
 * built.
 */
package com.pellatia.products.ui.custom

import android.view.View
import com.pellatia.products.ui.reservation.adapter.ReservationFragmentItem

/**
 * The phone button of a [ReservationView]: asks for a call back about the given reservation
 * through the view's onCallMe.
 */
class ReservationCallMeListener(
    private val item: ReservationFragmentItem,
    private val reservationView: ReservationView
) : View.OnClickListener {
    override fun onClick(v: View) {
        // With no onCallMe set, the click does nothing.
        reservationView.onCallMe?.invoke(item)
    }
}
