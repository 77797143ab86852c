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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = TestPelipeckyApp::class)
class SavedPassengersTest {
    @Test
    fun `the account's passengers are listed, and one deleted there is gone from the account`() {
        val main = AppRun.mainScreen(0)
        AppRun.logIn(main)
        main.findViewById<View>(R.id.passengersMenuItem).findViewById<View>(R.id.selectableBackground).performClick()
        val screen = AppRun.started(PassengersActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        val shown = { (list.adapter as ReservationPassengerAdapter).items.mapNotNull { (it.data as? Passenger)?.run { "$firstName $lastName" } } }
        AppRun.waitUntil { shown().sorted() == listOf("Jana Kovac", "Peter Kovac") }

        val row = shown().indexOf("Peter Kovac")
        list.scrollToPosition(row)
        AppRun.waitUntil { list.findViewHolderForAdapterPosition(row) != null }
        (list.findViewHolderForAdapterPosition(row) as ReservationPassengerAdapter.PassengerViewHolder).passengerView.performClick()
        val detail = AppRun.started(AddPassengerActivity::class.java)
        AppRun.waitUntil { detail.findViewById<FormLinearLayout>(R.id.form).getViewByTag("deletePassenger") != null }
        detail.findViewById<FormLinearLayout>(R.id.form).getViewByTag("deletePassenger")!!.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        AppRun.waitUntil { AppRun.app.server.store.table("profile-passengers").none { it["firstName"] == "Peter" } }
        AppRun.returnResult(screen, detail)
        AppRun.waitUntil { shown() == listOf("Jana Kovac") }
    }
}
