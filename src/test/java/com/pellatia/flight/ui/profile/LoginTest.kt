/*
 * Logs in from the Profile tab. It first checks that a too-short password is refused on the form,
 * then runs the shared logIn helper and reads the logged user from LoginManager. The refused
 * screen is finished before logIn opens its own log-in screen.
 */
package com.pellatia.flight.ui.profile

import com.caltadex.common.ui.custom.form.FormLinearLayout
import com.caltadex.common.utils.managers.LoginManager
import com.pellatia.flight.R
import com.pellatia.pelipecky.AppRun
import com.pellatia.pelipecky.TestPelipeckyApp
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.junit.Assert.assertEquals

@RunWith(RobolectricTestRunner::class)
@Config(application = TestPelipeckyApp::class)
class LoginTest {
    @Test
    fun `logging in on the Profile tab opens a session that gives the app the account's user`() {
        val main = AppRun.mainScreen(0)
        // A password shorter than six letters is refused on the form with an error
        val refused = AppRun.logInScreen(main)
        val form = refused.findViewById<FormLinearLayout>(R.id.form)
        form.getFormInputByTag("fieldEmail")!!.text = "jana.kovac@mail.example"
        // Five characters, one under the minimum of six that the expected error names.
        form.getFormInputByTag("fieldPassword")!!.text = "Leto2"
        form.submitButton!!.performClick()
        // The expected text is the min-length string formatted with 6, compared with the field's
        // error after submit.
        assertEquals(refused.getString(R.string.common_min_length, 6), form.getFormInputByTag("fieldPassword")!!.error?.toString())
        refused.finish()
        // The log-in screen closes once the server's user (read on the session) is stored
        AppRun.logIn(main)
        // The id and email come from the server's user, read after the session was opened.
        assertEquals(2, LoginManager.currentlyLoggedUserId)
        assertEquals("jana.kovac@mail.example", LoginManager.currentlyLoggedUserEmail)
    }
}
