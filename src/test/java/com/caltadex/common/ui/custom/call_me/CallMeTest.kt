/*
 * Runs the call-back flow end to end on the test app. AppRun opens the main screen with a kept
 * reservation, and the phone button on its card opens CallMeDialogFragment. Submitting a number
 * must leave exactly one record in the test server's reservations-callme table. waitUntil sits
 * between the steps because the dialog and the success layout appear only after asynchronous work.
 */
package com.caltadex.common.ui.custom.call_me

import android.view.View
import android.widget.Button
import android.widget.EditText
import com.caltadex.common.R
import com.pellatia.pelipecky.AppRun
import com.pellatia.pelipecky.AppRun.waitUntil
import com.pellatia.pelipecky.TestPelipeckyApp
import com.pellatia.pelipecky.AppRun.reservationCards
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** From a reservation's card the traveller asks the call centre to call back. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestPelipeckyApp::class)
class CallMeTest {
    @Test
    fun `a call-back asked for from a reservation reaches the call centre with the phone and the reservation`() {
        val main = AppRun.mainScreen(0)
        // Keeps the reservation with this order id so the main screen shows exactly one
        // reservation card.
        AppRun.keepReservation("imsnCu6OSzqbVyA4kLGAbw")
        val card = reservationCards(main, 1).single()

        val phoneButton = card.findViewById<View>(R.id.phoneButton)
        assertEquals(View.VISIBLE, phoneButton.visibility)
        phoneButton.performClick()
        var dialog: CallMeDialogFragment? = null
        // Both the fragment and its view must exist before a field can be filled, so each poll
        // looks the dialog up again by its tag.
        waitUntil { dialog = main.supportFragmentManager.findFragmentByTag("CALL_ME_DIALOG") as? CallMeDialogFragment; dialog?.view != null }
        val view = dialog!!.requireView()
        view.findViewById<EditText>(R.id.callMeEditText).setText("+421 900 123 456")
        view.findViewById<Button>(R.id.positiveButton).performClick()

        waitUntil { view.findViewById<View>(R.id.successLayout).visibility == View.VISIBLE }
        // single fails if the submission stored no record or more than one.
        val asked = AppRun.app.server.store.table("reservations-callme").single()
        assertEquals("+421 900 123 456", asked["phone"])
        assertEquals("imsnCu6OSzqbVyA4kLGAbw", asked["orderId"])
    }
}
