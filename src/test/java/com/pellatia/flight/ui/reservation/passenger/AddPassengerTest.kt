/*
 * Tests adding a new passenger inside a booking for one adult, without logging in. The last row of
 * the passenger list, the add row, opens the passenger form. The form is filled with names, the
 * birth-date picker's preset date and the region's nationality, and then saved. The result is
 * handed back to the reservation, the new passenger must appear as selected, and continuing must
 * reach the baggage page.
 */
package com.pellatia.flight.ui.reservation.passenger

import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.caltadex.common.ui.custom.form.FormLinearLayout
import com.pellatia.flight.R
import com.pellatia.flight.data.domain.models.Passenger
import com.pellatia.flight.ui.reservation.ReservationActivity
import com.pellatia.flight.ui.reservation.adapter.ReservationPassengerAdapter
import com.pellatia.flight.ui.reservation.pages.ReservationBaggageFragment
import com.pellatia.pelipecky.AppRun
import com.pellatia.pelipecky.AppRun.waitUntil
import com.pellatia.pelipecky.TestPelipeckyApp
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A passenger added inside a booking, with what the flight's form fields require, is saved and booked. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestPelipeckyApp::class)
class AddPassengerTest {
    @Test
    fun `a passenger added in the booking with the nationality the flight requires fills its place and the booking goes on`() {
        val main = AppRun.mainScreen(0)
        AppRun.openFlight(main, 1).findViewById<View>(R.id.bookFlightButton).performClick()
        val reservation = AppRun.started(ReservationActivity::class.java)
        // The list is taken once from the first page's fragment and reused for the rest of the
        // test.
        val list = reservation.supportFragmentManager.findFragmentById(R.id.reservationContainer)!!.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // A lambda, so every call sees the adapter's current items.
        val rows = { (list.adapter as ReservationPassengerAdapter).items }
        // Waiting until the last item has the Add type makes sure the list is built before its
        // last row is clicked.
        waitUntil { rows().lastOrNull()?.type == ReservationPassengerAdapter.PassengerViewType.Add }
        // size - 1 is the last row, the add row checked above.
        AppRun.rowAt(list, rows().size - 1).performClick()

        val form = AppRun.started(AddPassengerActivity::class.java)
        val fields = form.findViewById<FormLinearLayout>(R.id.form)
        // The form's inputs exist only after this wait, so the first one is waited for before any
        // field is filled.
        waitUntil { fields.getFormInputByTag("firstName") != null }
        fields.getFormInputByTag("firstName")!!.text = "Eva"
        fields.getFormInputByTag("familyName")!!.text = "Hruba"
        // The birth date picker opens on an adult's default birth date, taken as it is
        fields.getFormInputByTag("birthDate")!!.editText!!.performClick()
        // The dialog fragment can exist before its dialog is created, so the wait checks the
        // dialog itself. mdtp_ok then accepts the preset date.
        waitUntil { (form.supportFragmentManager.findFragmentByTag("DatePickerDialog") as? DialogFragment)?.dialog != null }
        (form.supportFragmentManager.findFragmentByTag("DatePickerDialog") as DialogFragment).dialog!!
            .findViewById<View>(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick()
        AppRun.pickNationality(form)
        shadowOf(form).clickMenuItem(R.id.actionSave)
        waitUntil { form.isFinishing }

        AppRun.returnResult(reservation, form)
        // isSelected being true means the new passenger was taken into the booking, not just
        // listed.
        waitUntil { rows().any { (it.data as? Passenger)?.run { firstName == "Eva" && isSelected == true } == true } }
        reservation.findViewById<View>(R.id.bottomContinueButton).performClick()
        // Reaching the baggage fragment shows that the passenger page accepted the selection.
        waitUntil { reservation.supportFragmentManager.findFragmentById(R.id.reservationContainer) is ReservationBaggageFragment }
    }
}
