/*
 * Tests the saved-passengers screen of the Profile tab in two scenarios that share peterOpened.
 * That helper logs in, opens the list, waits for both seeded travellers and opens the second one's
 * detail. One test deletes the passenger through a confirmation dialog and checks the server
 * table. The other edits the first name, saves through the menu, and checks that a PUT comes
 * before a later passenger GET. Each test ends by handing the detail's result back with
 * returnResult and waiting for the list to show the expected names.
 */
package com.pellatia.flight.ui.profile.passangers

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.caltadex.common.ui.custom.form.FormLinearLayout
import com.pellatia.flight.R
import com.pellatia.flight.data.domain.models.Passenger
import com.pellatia.flight.ui.reservation.adapter.ReservationPassengerAdapter
import com.pellatia.flight.ui.reservation.passenger.AddPassengerActivity
import com.pellatia.pelipecky.AppRun
import com.pellatia.pelipecky.TestPelipeckyApp
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = TestPelipeckyApp::class)
class SavedPassengersTest {
    @Test
    fun `the account's passengers are listed, and one deleted there is gone from the account`() {
        val (screen, detail) = peterOpened()
        // getViewByTag gives null until the form has built the delete view, so the test waits for
        // it before clicking.
        AppRun.waitUntil { detail.findViewById<FormLinearLayout>(R.id.form).getViewByTag("deletePassenger") != null }
        detail.findViewById<FormLinearLayout>(R.id.form).getViewByTag("deletePassenger")!!.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // Confirming the dialog's positive button starts the deletion, and the server table is
        // polled until no row has that first name.
        AppRun.waitUntil { AppRun.app.server.store.table("profile-passengers").none { it["firstName"] == "Peter" } }
        // The detail's result is handed to the list screen before the list is checked.
        AppRun.returnResult(screen, detail)
        AppRun.waitUntil { shown(screen) == listOf("Jana Kovac") }
    }

    @Test
    fun `a passenger edited there is sent to the account and stays edited after the sync`() {
        val (screen, detail) = peterOpened()
        val form = detail.findViewById<FormLinearLayout>(R.id.form)
        AppRun.waitUntil { form.getFormInputByTag("firstName")?.text.toString() == "Peter" }
        form.getFormInputByTag("firstName")!!.text = "Petr"
        shadowOf(detail).clickMenuItem(R.id.actionSave)
        AppRun.waitUntil { detail.isFinishing }

        // Sent with PUT, then the sync asks the server for the account's passengers
        val requests = AppRun.app.server.requests
        AppRun.waitUntil {
            // indexOf finds the first PUT and lastIndexOf finds the newest GET. For example, a GET
            // at index 2 and a PUT at 5 keep the wait going until a GET arrives at index 7.
            val put = requests.indexOf("PUT /sk/api/registeredusers/web/passenger")
            put >= 0 && requests.lastIndexOf("GET /sk/api/registeredusers/web/passengers") > put
        }
        assertTrue(AppRun.app.server.store.table("profile-passengers").any { it["firstName"] == "Petr" })
        AppRun.returnResult(screen, detail)
        // Sorting makes the check independent of the order of the rows.
        AppRun.waitUntil { shown(screen).sorted() == listOf("Jana Kovac", "Petr Kovac") }
    }

    /** The passengers screen, opened from the Profile tab once logged in, and Peter Kovac's detail opened from its list. */
    private fun peterOpened(): Pair<PassengersActivity, AddPassengerActivity> {
        val main = AppRun.mainScreen(0)
        AppRun.logIn(main)
        main.findViewById<View>(R.id.passengersMenuItem).findViewById<View>(R.id.selectableBackground).performClick()
        val screen = AppRun.started(PassengersActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // Both travellers must be listed before a row index is taken, or indexOf would give -1.
        AppRun.waitUntil { shown(screen).sorted() == listOf("Jana Kovac", "Peter Kovac") }

        val row = shown(screen).indexOf("Peter Kovac")
        // RecyclerView binds only the rows in its laid-out range, so the row is scrolled to and
        // its view holder is waited for before the cast.
        list.scrollToPosition(row)
        AppRun.waitUntil { list.findViewHolderForAdapterPosition(row) != null }
        (list.findViewHolderForAdapterPosition(row) as ReservationPassengerAdapter.PassengerViewHolder).passengerView.performClick()
        return screen to AppRun.started(AddPassengerActivity::class.java)
    }

    /**
     * Builds "first last" names from rows whose data is a Passenger. mapNotNull drops every other
     * row type.
     */
    private fun shown(screen: PassengersActivity) = (screen.findViewById<RecyclerView>(R.id.recyclerView).adapter as ReservationPassengerAdapter)
        .items.mapNotNull { (it.data as? Passenger)?.run { "$firstName $lastName" } }
}
