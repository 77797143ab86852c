/*
 * Tests that a reservation kept on the device appears as the only card on the reservations tab.
 * The card must show its destination and the not-paid state, and the tab must have asked the
 * server for the reservation's payments.
 */
package com.pellatia.products.ui.reservation

import android.widget.TextView
import com.pellatia.pelipecky.AppRun
import com.pellatia.pelipecky.AppRun.reservationCards
import com.pellatia.pelipecky.AppRun.shows
import com.pellatia.pelipecky.TestPelipeckyApp
import com.pellatia.products.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The reservations tab shows the reservations kept on this device, with their route and payment. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestPelipeckyApp::class)
class ReservationsListTest {
    @Test
    fun `a reservation booked on this device shows on the reservations tab with its route and payment state`() {
        val main = AppRun.mainScreen(0)
        // A reservation kept on this device, as after its booking
        AppRun.keepReservation("imsnCu6OSzqbVyA4kLGAbw")

        // single() fails if more than one card shows, for example a duplicate of the kept
        // reservation.
        val card = reservationCards(main, 1).single()
        // Comparing against the string resource keeps the check valid in any language.
        assertEquals(main.getString(R.string.reservations_reservation_not_paid), card.findViewById<TextView>(R.id.paymentStatusTextView).text)
        assertTrue(shows(card, "Barcelona"))
        // The tab asked the server whether the unpaid reservation has been paid meanwhile
        assertTrue("GET /sk/api/reservation/imsnCu6OSzqbVyA4kLGAbw/payments" in AppRun.app.server.requests)
    }
}
