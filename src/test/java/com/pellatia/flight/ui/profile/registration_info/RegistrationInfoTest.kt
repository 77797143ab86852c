/*
 * Tests changing the account's first name and password from the log-in info form on the Profile
 * tab. After logging in, the test waits for the form to show the stored first name, then sets the
 * name and all three password fields. It waits for the success message before checking the
 * server's user row for the new name and a changed password hash.
 */
package com.pellatia.flight.ui.profile.registration_info

import android.view.View
import com.caltadex.common.ui.custom.form.FormLinearLayout
import com.pellatia.flight.R
import com.pellatia.pelipecky.AppRun
import com.pellatia.pelipecky.TestPelipeckyApp
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals

@RunWith(RobolectricTestRunner::class)
@Config(application = TestPelipeckyApp::class)
class RegistrationInfoTest {
    @Test
    fun `a new name and password set on the Profile tab are saved to the account`() {
        val main = AppRun.mainScreen(0)
        AppRun.logIn(main)
        main.findViewById<View>(R.id.loginInfoMenuItem).findViewById<View>(R.id.selectableBackground).performClick()
        val screen = AppRun.started(RegistrationInfoActivity::class.java)
        val form = screen.findViewById<FormLinearLayout>(R.id.form)
        // Waiting for the stored name makes sure the form has loaded before it is edited.
        AppRun.waitUntil { form.getFormInputByTag("fieldFirstName")?.text.toString() == "Jana" }
        form.getFormInputByTag("fieldFirstName")!!.text = "Janka"
        // The old password is the one logIn uses by default. The new password and its confirmation
        // are given the same value.
        form.getFormInputByTag("fieldOldPassword")!!.text = "Leto2024sk"
        form.getFormInputByTag("fieldNewPassword")!!.text = "Jesen2025ke"
        form.getFormInputByTag("fieldPasswordCheck")!!.text = "Jesen2025ke"
        form.submitButton!!.performClick()

        AppRun.waitUntil { AppRun.shows(screen.window.decorView, screen.getString(R.string.profile_registration_info_update_success)) }
        val user = AppRun.app.server.store.table("profile-users").single { it["userEmail"] == "jana.kovac@mail.example" }
        assertEquals("Janka", user["userFirstName"])
        // The seeded password's hash was replaced by the new password's
        assertNotEquals("351ab389e67fd0dd1a1a34dde5c2e7909a5a297b0bf99d6a5d882da7fd193063", user["passwordHash"])
    }
}
