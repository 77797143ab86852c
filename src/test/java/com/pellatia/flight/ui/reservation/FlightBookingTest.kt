/*
 * Drives the whole reservation wizard for two adults. It logs in, opens a flight with openFlight,
 * and then on each page selects the passengers, a bag, priority boarding, a seat and the premium
 * extra. It confirms the contact details and card payment and agrees to the terms. The local
 * helpers read the fragment currently in reservationContainer, so each lookup sees the newest
 * page, and readable asserts that no text on it is a raw key or id. Finally the server's orders
 * table is checked for the passengers with bags, the total price and the unpaid flag.
 */
package com.pellatia.flight.ui.reservation

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.caltadex.common.ui.custom.form.FormLinearLayout
import com.caltadex.common.utils.managers.BasePreferencesManager
import com.pellatia.flight.R
import com.pellatia.flight.data.domain.models.Passenger
import com.pellatia.flight.ui.reservation.adapter.ReservationPassengerAdapter
import com.pellatia.flight.ui.reservation.pages.ReservationSubmitFragment
import com.pellatia.flight.ui.reservation.passenger.AddPassengerActivity
import com.pellatia.pelipecky.AppRun
import com.pellatia.pelipecky.AppRun.rowAt
import com.pellatia.pelipecky.AppRun.waitUntil
import com.pellatia.pelipecky.TestPelipeckyApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** A flight booked through the reservation wizard, every page of it, to a created unpaid order. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestPelipeckyApp::class)
class FlightBookingTest {
    @Test
    fun `two adults with a bag each, priority boarding, a seat and premium service make an unpaid order priced for all of it`() {
        val main = AppRun.mainScreen(0)
        AppRun.logIn(main)
        val detail = AppRun.openFlight(main, 2)
        // The account's contact details with their country, as the account's sync (again on the detail) stores them
        waitUntil(40000) { GlobalContext.get().get<BasePreferencesManager>().contactDetail?.findValue("country") != null }
        detail.findViewById<View>(R.id.bookFlightButton).performClick()
        val reservation = AppRun.started(ReservationActivity::class.java)
        // next clicks continue and then runs a single polling round: waitUntil { true } idles the
        // main looper once and returns, so the posted fragment change is applied.
        val next = { reservation.findViewById<View>(R.id.bottomContinueButton).performClick(); waitUntil { true } }
        // This is a function, not a value, because the fragment in the container changes with each
        // page.
        fun page() = reservation.supportFragmentManager.findFragmentById(R.id.reservationContainer)!!.requireView()
        // The words of the page on show: none a resource key, a price line's name or an option's bare id
        val ids = AppRun.app.server.store.table("reservations-extras").map { it["id"].toString() } + listOf("CARD", "BANK_TRANSFER")
        // Asserts on each text and also returns the texts, so callers can count words. The failure
        // message is the offending text.
        fun readable() = texts(page()).onEach { assertFalse(it, it.startsWith("order_") || it.startsWith("PAX#") || ids.any { id -> id.equals(it, true) }) }
        // Pages nest two lists: the outer RecyclerView holds sections, and each section holds its
        // own RecyclerView. For example, item(1, 1) is the second row of the second section.
        fun item(section: Int, row: Int) = rowAt(rowAt(page().findViewById(R.id.recyclerView), section).findViewById(R.id.recyclerView), row)

        // Passengers: the account's two travellers, each completed with the nationality the flight requires
        for (name in listOf("Jana", "Peter")) {
            val list = page().findViewById<RecyclerView>(R.id.recyclerView)
            // A lambda, so each call reads the adapter's current items. It gives -1 while the
            // traveller is not listed.
            val row = { (list.adapter as ReservationPassengerAdapter).items.indexOfFirst { (it.data as? Passenger)?.firstName == name } }
            waitUntil { row() >= 0 }
            // Scrolls the row into view so that its view holder exists for the cast below.
            rowAt(list, row())
            (list.findViewHolderForAdapterPosition(row()) as ReservationPassengerAdapter.PassengerViewHolder).passengerView.switchButton.run { isPressed = true; performClick() }
            // The system's permission request that the app started meanwhile is left unanswered
            shadowOf(AppRun.app).clearNextStartedActivities()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // One looper round lets the dialog's confirmation start the passenger form.
            waitUntil { true }
            val form = AppRun.started(AddPassengerActivity::class.java)
            AppRun.pickNationality(form)
            shadowOf(form).clickMenuItem(R.id.actionSave)
            waitUntil { form.isFinishing }
            // The form's result goes to the reservation activity, and the loop then waits until
            // the traveller is marked as selected.
            AppRun.returnResult(reservation, form)
            waitUntil { (list.adapter as ReservationPassengerAdapter).items.any { (it.data as? Passenger)?.run { firstName == name && isSelected == true } == true } }
        }
        next()

        // Baggage, the same for both travellers (the page's default): one checked bag (the second option), +2 x 25 in the price bar
        val bagChosen = { item(1, 1).findViewById<MaterialCardView>(R.id.cardView).isChecked }
        // Parsed as (itemCount ?: 0) > 0, so a missing list counts as empty. The bag card must
        // also be unchecked, so the click below selects it rather than unselecting it.
        waitUntil { page().findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.itemCount ?: 0 > 0 && !bagChosen() }
        item(1, 1).performClick()
        waitUntil { bagChosen() }
        // Two travellers at 25 each make 50. The check looks only for 50 somewhere in the price
        // bar's text.
        assertTrue(reservation.findViewById<TextView>(R.id.bottomPriceOverviewTextView).text.contains("50"))
        next()
        readable()
        item(0, 0).performClick() // priority boarding
        next()
        item(0, 1).performClick() // a window seat
        next()
        readable()
        item(1, 0).performClick() // the premium service of the extras
        next()

        // Contact details of the account, then payment by card
        val contact = page().findViewById<FormLinearLayout>(R.id.form)
        // The contact form is submitted only after the account's street has been filled in.
        waitUntil { contact.getFormInputByTag("street")?.text.toString() == "Hlavna 1" }
        contact.submitButton!!.performClick()
        // One looper round lets the payment page replace the contact form.
        waitUntil { true }
        readable()
        // The first row of the first section, which the section comment above names as card
        // payment.
        item(0, 0).performClick()
        next()

        // Summary: a line a traveller (named) with the ticket, bag, priority boarding and seat under it, the premium service once
        waitUntil { page().findViewById<View>(R.id.agreeTosCheckbox) != null && texts(page()).count { it == "Ticket" } == 2 }
        val lines = readable()
        // Each extra chosen per traveller must appear twice. The word is the assertion's message.
        for (word in listOf("Baggage", "Priority boarding", "Window")) assertEquals(word, 2, lines.count { it == word })
        assertEquals(1, lines.count { it == "Premium service" })
        // The terms agreed, the order sent
        page().findViewById<CheckBox>(R.id.agreeTosCheckbox).isChecked = true
        page().findViewById<View>(R.id.nextButton).performClick()
        // Lets half a second pass on the app's clock, so delayed work after the click runs before
        // polling.
        AppRun.passTime(500)
        waitUntil { reservation.supportFragmentManager.findFragmentById(R.id.reservationContainer) is ReservationSubmitFragment }
        waitUntil { AppRun.app.server.store.table("reservations-orders").any { it["email"] == "jana.kovac@mail.example" } }

        val order = AppRun.app.server.store.table("reservations-orders").single { it["email"] == "jana.kovac@mail.example" }
        // Both travellers with their bag
        assertEquals(listOf("Jana", "Peter"), (order["passengers"] as List<*>).map { it as Map<*, *> }.filter { it["baggageId"] != null }.map { it["firstName"] }.sortedBy { it.toString() })
        // Flights 2 x 39, bags 2 x 25, priority boarding 2 x 7, window seats 2 x 6, premium service 14 an order
        assertEquals(168.0, order["price"])
        assertEquals(false, order["paid"])
    }

    /**
     * Collects the trimmed text of every TextView below view, in child order. A ViewGroup
     * contributes only its children's texts, and any other view contributes nothing.
     */
    private fun texts(view: View): List<String> =
        (view as? ViewGroup)?.children?.flatMap { texts(it) }?.toList() ?: listOfNotNull((view as? TextView)?.text?.toString()?.trim())
}
