/*
 * Tests the forgotten-password flow from the log-in screen. The button reveals an e-mail form, and
 * submitting it shows a confirmation. Afterwards the server's stored user row must hold a reset
 * hash that differs from the seeded one. Waiting for the confirmation text means the server update
 * has finished before the row is read.
 */
package com.pellatia.flight.ui.profile.new_password

import android.view.View
import com.caltadex.common.ui.custom.form.FormLinearLayout
import com.pellatia.flight.R
import com.pellatia.pelipecky.AppRun
import com.pellatia.pelipecky.TestPelipeckyApp
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.junit.Assert.assertNotEquals

@RunWith(RobolectricTestRunner::class)
@Config(application = TestPelipeckyApp::class)
class ResetPasswordTest {
    @Test
    fun `asking for a password reset sends the account a new reset link`() {
        val login = AppRun.logInScreen(AppRun.mainScreen(0))
        login.findViewById<View>(R.id.forgottenPasswordButton).performClick()
        val form = login.findViewById<FormLinearLayout>(R.id.form)
        form.getFormInputByTag("fieldEmail")!!.text = "jana.kovac@mail.example"
        form.submitButton!!.performClick()

        // shows matches only text views that are visible, so the confirmation must really be on
        // screen, not just inflated.
        AppRun.waitUntil { AppRun.shows(login.window.decorView, login.getString(R.string.profile_password_reset_confirmation)) }
        val user = AppRun.app.server.store.table("profile-users").single { it["userEmail"] == "jana.kovac@mail.example" }
        // The seeded account had an older link; the reset replaced it
        assertNotEquals("5f112c48ae6d19acd6ebc52d2fb4aa78", user["userPasswordResetHash"])
    }
}
