package com.pellatia.flight.ui.profile

import com.caltadex.common.utils.managers.LoginManager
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
        // The log-in screen closes once the server's user (read on the session) is stored
        AppRun.logIn(main)
        assertEquals(2, LoginManager.currentlyLoggedUserId)
        assertEquals("jana.kovac@mail.example", LoginManager.currentlyLoggedUserEmail)
    }
}
