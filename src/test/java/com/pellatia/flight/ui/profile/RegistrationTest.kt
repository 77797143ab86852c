/*
 * Fills the registration form on the log-in screen and submits it. It then checks that the server
 * holds one account with the given names, that LoginManager is logged in with its email, and that
 * the add-passenger screen opened. The log-in screen finishing marks the end of the flow, so the
 * checks wait on that first.
 */
package com.pellatia.flight.ui.profile

import android.view.View
import android.widget.CheckBox
import com.caltadex.common.ui.custom.form.FormLinearLayout
import com.caltadex.common.utils.managers.LoginManager
import com.pellatia.flight.R
import com.pellatia.flight.ui.reservation.passenger.AddPassengerActivity
import com.pellatia.pelipecky.AppRun
import com.pellatia.pelipecky.TestPelipeckyApp
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.junit.Assert.assertEquals

@RunWith(RobolectricTestRunner::class)
@Config(application = TestPelipeckyApp::class)
class RegistrationTest {
    @Test
    fun `a new registration creates the account, logs in with it and offers to save the user as a passenger`() {
        val login = AppRun.logInScreen(AppRun.mainScreen(0))
        // The same log-in screen switches to the registration form, which the form view then
        // holds.
        login.findViewById<View>(R.id.newRegistrationButton).performClick()
        val form = login.findViewById<FormLinearLayout>(R.id.form)
        form.getFormInputByTag("fieldEmail")!!.text = "eva.mrazova@mail.example"
        form.getFormInputByTag("fieldPassword")!!.text = "Hory2025vt"
        // The check field repeats the password exactly.
        form.getFormInputByTag("fieldPasswordCheck")!!.text = "Hory2025vt"
        form.getFormInputByTag("name")!!.text = "Eva"
        form.getFormInputByTag("familyName")!!.text = "Mrazova"
        (form.getViewByTag("fieldPrivacyPolicyCheckBox") as CheckBox).isChecked = true
        // The privacy box is ticked before the submit.
        form.submitButton!!.performClick()

        // The checks follow only once the log-in screen is finishing.
        AppRun.waitUntil { login.isFinishing }
        // single fails on zero rows or on two rows for the email, so the account must be created
        // exactly once.
        val user = AppRun.app.server.store.table("profile-users").single { it["userEmail"] == "eva.mrazova@mail.example" }
        assertEquals(listOf("Eva", "Mrazova"), listOf(user["userFirstName"], user["userLastName"]))
        assertEquals("eva.mrazova@mail.example", LoginManager.currentlyLoggedUserEmail)
        // The offer to save the user as a passenger is the add-passenger screen, expected among
        // the activities started.
        AppRun.started(AddPassengerActivity::class.java)
    }
}
