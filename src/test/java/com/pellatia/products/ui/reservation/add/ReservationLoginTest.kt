/*
 * Tests adding a reservation by last name and code. The tab's floating button opens
 * ReservationLoginActivity, and the form on the code tab is filled and submitted. The activity
 * must finish with RESULT_OK after a login request, with the reservation stored in the database.
 * Its result is then returned to the main screen, whose list must show the new card.
 */
package com.pellatia.products.ui.reservation.add

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.caltadex.common.ui.custom.form.FormInputLayout
import com.caltadex.common.ui.custom.form.FormLinearLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.pellatia.pelipecky.AppRun
import com.pellatia.pelipecky.AppRun.started
import com.pellatia.pelipecky.AppRun.waitUntil
import com.pellatia.pelipecky.TestPelipeckyApp
import com.pellatia.products.R
import com.pellatia.products.database.dao.ReservationDao
import com.pellatia.products.ui.ReservationsProductsFragment
import com.pellatia.products.ui.reservation.ReservationsFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A reservation made elsewhere is added to the app by the traveller's last name and reservation code. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestPelipeckyApp::class)
class ReservationLoginTest {
    @Test
    fun `a reservation found by last name and code is loaded, kept on the device and shown on the tab at once`() {
        val main = AppRun.mainScreen(0)
        main.findViewById<BottomNavigationView>(com.caltadex.all.R.id.bottomNavigationView).selectedItemId = com.caltadex.all.R.id.reservationFragment
        var page: ReservationsFragment? = null
        // The page is a child fragment of ReservationsProductsFragment. Both the page and its view
        // are awaited, because the tab's fragments are created after the selection.
        waitUntil {
            page = main.supportFragmentManager.fragments.filterIsInstance<ReservationsProductsFragment>().firstOrNull()
                ?.childFragmentManager?.fragments?.filterIsInstance<ReservationsFragment>()?.firstOrNull()
            page?.view != null
        }
        page!!.requireView().findViewById<ExtendedFloatingActionButton>(R.id.fab).performClick()
        val login = started(ReservationLoginActivity::class.java)

        // The "reservation code" tab: last name and code
        login.findViewById<TabLayout>(R.id.tabLayout).getTabAt(0)!!.select()
        val pager = login.findViewById<ViewPager2>(R.id.viewPager)
        var name: FormInputLayout? = null
        // The form's fields are found by tag inside the pager. The wait repeats until the name
        // field has been laid out.
        waitUntil { name = pager.findViewWithTag("fieldName"); name != null }
        name!!.text = "lindqvist"
        pager.findViewWithTag<FormInputLayout>("fieldReservationCode").text = "Y5FHYZ"
        // The loop walks up the parents from the name field to the enclosing FormLinearLayout,
        // whose submit button sends the form. The cast to View fails if no ancestor is such a
        // layout.
        var form: View = name!!
        while (form !is FormLinearLayout) form = form.parent as View
        form.submitButton!!.performClick()

        // The activity is awaited until it is finishing, because it finishes only after the login
        // answer is handled.
        waitUntil { login.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertTrue("POST /sk/api/reservation/login" in AppRun.app.server.requests)
        // The reservation is read straight from the ReservationDao inside runBlocking. A missing
        // row gives null through the safe calls below, and the assertion then fails.
        val kept = runBlocking { GlobalContext.get().get<ReservationDao>().getById("imsnCu6OSzqbVyA4kLGAbw") }
        assertEquals("Bratislava - Barcelona", kept?.reservation?.caption)

        // Back on the tab, it shows at once
        AppRun.returnResult(main, login)
        // The list comes from the page found earlier. An item count of 1 means the returned result
        // reached the tab.
        val cards = page!!.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { cards.adapter?.itemCount == 1 }
    }
}
