/*
 * Checks the password-reset link end to end. The link intent is resolved through the package
 * manager to prove that it targets NewPasswordActivity, and the activity is built with that
 * intent. The form's length limit and validation messages are tested, a valid password is
 * submitted, and the new password is then used to log in. The order matters: mainScreen chooses
 * the region before the link is opened, and the server must have recorded exactly one reset
 * request before the new password is tried.
 */
package com.pellatia.flight.ui.profile.new_password

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import com.caltadex.common.ui.custom.form.FormLinearLayout
import com.caltadex.common.utils.managers.LoginManager
import com.pellatia.flight.R
import com.pellatia.pelipecky.ui.main.MainActivity
import com.pellatia.pelipecky.AppRun
import com.pellatia.pelipecky.TestPelipeckyApp
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = TestPelipeckyApp::class)
class NewPasswordTest {
    @Test
    fun `the link of the reset e-mail sets a new password that then logs in`() {
        AppRun.mainScreen(0)
        // The link of the e-mail that the seeded account's pending reset sent
        val link = Intent(Intent.ACTION_VIEW, Uri.parse(
            "https://travel-sk.example/new-password?email=jana.kovac%40mail.example&hash=5f2b9c0e7d1a4e3b8c6f0a9d2e4b7c1f"))
        // resolveActivity goes through the manifest's intent filters, so this asserts the link
        // routing itself rather than just naming the class.
        val target = AppRun.app.packageManager.resolveActivity(link, 0)!!.activityInfo.name
        assertEquals(NewPasswordActivity::class.java.name, target)
        // setClassName makes the intent explicit, so Robolectric builds exactly the resolved
        // activity. setup takes it through create, start and resume.
        val screen = Robolectric.buildActivity(NewPasswordActivity::class.java, link.setClassName(AppRun.app, target)).setup().get()
        assertEquals("jana.kovac@mail.example", screen.findViewById<TextView>(R.id.emailTextView).text.toString())
        val form = screen.findViewById<FormLinearLayout>(R.id.form)
        val password = form.getFormInputByTag("fieldPassword")!!
        val check = form.getFormInputByTag("fieldPasswordCheck")!!
        // Each field takes at most 128 letters
        listOf(password, check).forEach { it.text = "a".repeat(130); assertEquals(128, it.text!!.length) }
        // A too short password and a too short, then differing, confirmation show field errors and send nothing
        password.text = "abcdef"
        check.text = "abcde"
        form.submitButton!!.performClick()
        // The password field gets its own too-short message, while the confirmation gets the
        // generic minimum-length message formatted with 6.
        assertEquals(screen.getString(R.string.profile_new_password_too_short), password.error?.toString())
        assertEquals(screen.getString(R.string.common_min_length, 6), check.error?.toString())
        // With six letters the confirmation now has the right length, so only the mismatch error
        // remains.
        check.text = "abcdeg"
        form.submitButton!!.performClick()
        assertEquals(screen.getString(R.string.common_passwords_must_match), check.error?.toString())

        password.text = "Zima2025ba"
        check.text = "Zima2025ba"
        form.submitButton!!.performClick()

        AppRun.waitUntil { screen.isFinishing }
        // A count of exactly 1 shows that the invalid attempts above sent no request.
        assertEquals(1, AppRun.app.server.requests.count { it.endsWith("/security/web/reset-password") })
        assertEquals(screen.getString(R.string.profile_password_successfully_changed), ShadowToast.getTextOfLatestToast())
        AppRun.logIn(AppRun.started(MainActivity::class.java), password = "Zima2025ba")
        assertEquals("jana.kovac@mail.example", LoginManager.currentlyLoggedUserEmail)
    }
}
