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
        val target = AppRun.app.packageManager.resolveActivity(link, 0)!!.activityInfo.name
        assertEquals(NewPasswordActivity::class.java.name, target)
        val screen = Robolectric.buildActivity(NewPasswordActivity::class.java, link.setClassName(AppRun.app, target)).setup().get()
        assertEquals("jana.kovac@mail.example", screen.findViewById<TextView>(R.id.emailTextView).text.toString())
        val form = screen.findViewById<FormLinearLayout>(R.id.form)
        form.getFormInputByTag("fieldPassword")!!.text = "Zima2025ba"
        form.getFormInputByTag("fieldPasswordCheck")!!.text = "Zima2025ba"
        form.submitButton!!.performClick()

        AppRun.waitUntil { screen.isFinishing }
        assertEquals(screen.getString(R.string.profile_password_successfully_changed), ShadowToast.getTextOfLatestToast())
        AppRun.logIn(AppRun.started(MainActivity::class.java), password = "Zima2025ba")
        assertEquals("jana.kovac@mail.example", LoginManager.currentlyLoggedUserEmail)
    }
}
