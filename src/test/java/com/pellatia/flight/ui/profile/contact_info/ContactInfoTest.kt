/*
 * Runs an end-to-end Robolectric test of editing the logged-in account's contact details. The main
 * screen is started, the seeded account logs in, and the Profile tab's contact item opens the
 * form. Two fields are changed and submitted, and the result is read back from the server's stored
 * user row. The wait on the country table must come before the form is opened, because the saved
 * billing country code is expected to be the synced one.
 */
package com.pellatia.flight.ui.profile.contact_info

import android.view.View
import com.caltadex.common.ui.custom.form.FormLinearLayout
import com.pellatia.flight.R
import com.pellatia.flight.data.database.dao.CountryDao
import com.pellatia.pelipecky.AppRun
import com.pellatia.pelipecky.TestPelipeckyApp
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.koin.java.KoinJavaComponent

@RunWith(RobolectricTestRunner::class)
@Config(application = TestPelipeckyApp::class)
class ContactInfoTest {
    @Test
    fun `contact details edited on the Profile tab are saved to the account`() {
        val main = AppRun.mainScreen(0)
        AppRun.logIn(main)
        // The account's country comes from the countries that the start-up sync stores
        val countries = KoinJavaComponent.get<CountryDao>(CountryDao::class.java)
        // Waits up to 40 seconds, longer than the 30-second default, because the countries are
        // stored only after the start-up sync. runBlocking brings the suspending DAO call into the
        // polling lambda.
        AppRun.waitUntil(40000) { runBlocking { countries.getByCode("SK") } != null }
        main.findViewById<View>(R.id.contactInfoMenuItem).findViewById<View>(R.id.selectableBackground).performClick()
        val screen = AppRun.started(ContactInfoActivity::class.java)
        val form = screen.findViewById<FormLinearLayout>(R.id.form)
        // Waiting for the stored street makes sure the account's data has reached the form before
        // any field is changed.
        AppRun.waitUntil { form.getFormInputByTag("street")?.text.toString() == "Hlavna 1" }
        form.getFormInputByTag("street")!!.text = "Obchodna 5"
        form.getFormInputByTag("phone")!!.text = "911222333"
        form.submitButton!!.performClick()

        AppRun.waitUntil { AppRun.shows(screen.window.decorView, screen.getString(R.string.profile_contact_info_update_success)) }
        // single fails the test if no row, or more than one row, matches the account.
        val user = AppRun.app.server.store.table("profile-users").single { it["userEmail"] == "jana.kovac@mail.example" }
        // One list of three values reports all of them together on a mismatch. The country is
        // expected to be unchanged.
        assertEquals(listOf("Obchodna 5", "911222333", "SK"), listOf(user["billingStreet"], user["userPhone"], user["billingCountryCode"]))
    }
}
