/*
 * Drives the flight-plus-hotel deal screens end to end under Robolectric, using the test app's
 * fake server and its request log and store. Most steps wait on a condition through waitUntil
 * instead of assuming timing, and they find views by walking only the shown part of the view tree.
 * openDeal and openOffer bring a deal or one of its dated offers on screen, and the later tests
 * build on them. Activities started for a result are built by hand from the recorded intent, and
 * their results are handed back with AppRun.returnResult.
 */
package com.pellatia.dynamiccombinations.ui.main

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.caltadex.BaseApp
import com.caltadex.common.domain.enums.PassengerType
import com.caltadex.common.ui.custom.ReservationSubmitView
import com.caltadex.common.ui.custom.form.FormLinearLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.card.MaterialCardView
import com.pellatia.dynamiccombinations.R
import com.pellatia.dynamiccombinations.ui.custom.ExpandableFlightResultItemView
import com.pellatia.dynamiccombinations.ui.custom.HotelListItem
import com.pellatia.dynamiccombinations.ui.fragments.hotel.HotelDetailActivity
import com.pellatia.dynamiccombinations.ui.fragments.hotel.reviews.ReviewsActivity
import com.pellatia.flight.ui.flights.activities.FlightsPassengerActivity
import com.pellatia.flight.ui.reservation.passenger.AddPassengerActivity
import com.pellatia.pelipecky.AppRun
import com.pellatia.pelipecky.AppRun.started
import com.pellatia.pelipecky.AppRun.waitUntil
import com.pellatia.pelipecky.TestPelipeckyApp
import com.pellatia.pelipecky.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Flight + hotel deal: the deal's overview and dates, its flights and hotels, the offline reservation. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestPelipeckyApp::class, qualifiers = "h1600dp")
class DynamicCombinationsTest {

    @Test
    fun `a deal shows its overview, then its dates, and a chosen date opens that offer`() {
        val deal = openDeal("bali-a-singapur")
        waitUntil { deal.findViewById<TextView>(R.id.toolbarTitle).text == "Bali a Singapur" }
        val continueButton = deal.findViewById<Button>(R.id.continueButton)
        waitUntil { continueButton.text == "Termíny (2)" }

        continueButton.performClick()
        val dates = waitForViews<ExpandableFlightResultItemView>(deal, 2)
        // Only digits are kept and compared by prefix, so separators and decimals don't matter:
        // for example "1 277,00 €" becomes "127700", which starts with "1277".
        assertTrue(dates.map { it.findViewById<TextView>(R.id.priceTextView).text.filter(Char::isDigit) }.let { it[0].startsWith("689") && it[1].startsWith("749") })
        assertEquals(listOf("Viedeň", "Budapešť"), dates.map { it.findViewById<TextView>(R.id.fromCityTextView).text.toString() })

        dates[1].findViewById<View>(R.id.selectButton).performClick()
        // The server's request log holds entries as method plus path, so the chosen date is
        // confirmed by its offer request.
        waitUntil { "GET /sk/api/rtw/v1/offer/bali-0414" in AppRun.app.server.requests }
        assertEquals(deal.getString(R.string.common_flight_schedule), deal.findViewById<TextView>(R.id.toolbarTitle).text)
    }

    @Test
    fun `an offer's link shows its flights and hotels, a hotel's detail its reviews, and the chosen hotel is priced with the flight`() {
        AppRun.mainScreen(0)
        // A deal's link with an offer, opened from a browser or another app
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://travel-sk.example/multicity/bali-a-singapur/offer/bali-0310"))
        // Resolving through the package manager checks that the manifest routes the link to the
        // deeplink activity. The activity is then built explicitly with that class name.
        val target = AppRun.app.packageManager.resolveActivity(link, 0)!!.activityInfo
        assertEquals(DynamicCombinationsMainActivityDeeplink::class.java.name, target.name)
        val deal = Robolectric.buildActivity(DynamicCombinationsMainActivityDeeplink::class.java, link.setClassName(target.packageName, target.name)).setup().get()
        assertEquals("Viedeň", shownView<TextView>(deal, R.id.departureCityTextView).text)
        // The flight there takes 16 h 45 min
        assertEquals("16h 45m", shownView<TextView>(deal, R.id.flightTimeTextView).text.toString())
        val hotel = waitForViews<HotelListItem>(deal, 2).first()
        assertEquals("Kuta Beach Resort", hotel.findViewById<TextView>(R.id.titleView).text)

        hotel.findViewById<MaterialCardView>(R.id.cardView).performClick()
        // Robolectric records the start-for-result without launching anything, so the hotel detail
        // is built from the recorded intent.
        val request = shadowOf(deal).nextStartedActivityForResult
        val detail = Robolectric.buildActivity(HotelDetailActivity::class.java, request.intent).setup().get()
        assertEquals("Kuta Beach Resort", detail.findViewById<CollapsingToolbarLayout>(R.id.toolbarLayout).title)
        // Its reviews beyond the first three: all of them on their own screen
        detail.findViewById<View>(R.id.seeAllReviewsButton).performClick()
        val reviews = started(ReviewsActivity::class.java)
        // The safe call allows for the list not having been inflated yet; the wait ends once five
        // review rows are laid out.
        waitUntil { reviews.findViewById<RecyclerView>(R.id.recyclerView)?.childCount == 5 }
        // Turned, the screen is built anew and keeps the hotel's name in its toolbar
        val turned = Robolectric.buildActivity(ReviewsActivity::class.java, reviews.intent).setup().recreate().get()
        assertEquals("Kuta Beach Resort", turned.findViewById<TextView>(R.id.toolbarTitle).text)
        detail.findViewById<View>(R.id.fab).performClick()
        // The detail's result carries the chosen hotel back to the deal screen, whose total then
        // includes it.
        AppRun.returnResult(deal, detail)

        // One adult, 14 nights: flight 689 + hotel 14 x 42 = 1277
        val total = deal.findViewById<TextView>(R.id.bottomPriceOverviewTextView)
        // The worked total is 689 + 14 × 42 = 689 + 588 = 1277. The prefix match ignores trailing
        // decimal digits.
        waitUntil { total.text.toString().filter { it.isDigit() }.startsWith("1277") }
    }

    @Test
    fun `the offer's travellers take no more infants than adults`() {
        val deal = openOffer("bali-a-singapur", 0)
        shownView<View>(deal, R.id.passengerView).performClick()
        val picker = started(FlightsPassengerActivity::class.java)
        // The index of the infant entry in the view model's list is used as the row position in
        // the recycler view, so the two orders must match.
        val infants = picker.viewModel.passengers.list.indexOfFirst { it.type == PassengerType.Infant }
        // One adult: the first infant is added, a second is refused
        repeat(2) { AppRun.rowAt(picker.findViewById(R.id.recyclerView), infants).findViewById<View>(R.id.passengerAddButton).performClick() }
        assertEquals(1, picker.viewModel.passengers.infCount)
    }

    @Test
    fun `a passenger and contact details send the offline reservation, which the server keeps`() {
        // The cast is needed because step() takes a DynamicCombinationsMainActivity.
        val deal = openOffer("bali-a-singapur", 0) as DynamicCombinationsMainActivityNormal
        waitUntil { "POST /sk/api/rtw/v1/calendar/reservation-summary/bali-0310" in AppRun.app.server.requests }
        step(deal, "FlightDetailFragment").findViewById<Button>(R.id.bottomContinueButton).performClick()

        // Passengers: the list has only its header and the row that adds one
        val passengers = step(deal, "PassengerSelectionFragment").findViewById<RecyclerView>(R.id.recyclerView)
        // The wait ends only when every adapter item is bound as a child, so the last child below
        // really is the last row.
        waitUntil { passengers.adapter != null && passengers.adapter!!.itemCount > 0 && passengers.childCount == passengers.adapter!!.itemCount }
        passengers.getChildAt(passengers.childCount - 1).performClick()
        val add = started(AddPassengerActivity::class.java)
        val passengerForm = add.findViewById<FormLinearLayout>(R.id.form)
        waitUntil { passengerForm.getFormInputByTag("firstName") != null }
        passengerForm.getFormInputByTag("firstName")!!.text = "Jana"
        passengerForm.getFormInputByTag("familyName")!!.text = "Nováková"
        passengerForm.getFormInputByTag("birthDate")!!.editText!!.performClick()
        var picker: DialogFragment? = null
        waitUntil { picker = add.supportFragmentManager.findFragmentByTag("DatePickerDialog") as? DialogFragment; picker?.view != null }
        // OK accepts the picker's preselected date, which is enough to fill birthDate.
        picker!!.requireView().findViewById<View>(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick()
        // Save is triggered through the toolbar menu action, the same path as tapping it.
        add.toolbar!!.menu.performIdentifierAction(R.id.actionSave, 0)
        waitUntil { add.isFinishing }
        // The passenger form's result is passed back to the deal screen; the continue button
        // enables only after that.
        AppRun.returnResult(deal, add)
        val continueButton = step(deal, "PassengerSelectionFragment").findViewById<Button>(R.id.bottomContinueButton)
        waitUntil { continueButton.isEnabled }
        continueButton.performClick()

        // Contact details
        val contact = step(deal, "ContactInfoFragment").findViewById<FormLinearLayout>(R.id.form)
        waitUntil { contact.getFormInputByTag("street") != null }
        mapOf("name" to "Jana Nováková", "email" to "jana@example.sk", "phone" to "901234567", "street" to "Hlavná 1",
            "city" to "Bratislava", "zipCode" to "81101").forEach { (tag, text) -> contact.getFormInputByTag(tag)!!.text = text }
        contact.getFormInputByTag("country")!!.editText!!.performClick()
        var countries: RecyclerView? = null
        // The country picker is a child fragment of ContactInfoFragment tagged COUNTRY, so it is
        // looked up in that fragment's child manager, with a longer wait limit than elsewhere.
        waitUntil(40000) {
            countries = deal.supportFragmentManager.findFragmentByTag("ContactInfoFragment")!!.childFragmentManager
                .findFragmentByTag("COUNTRY")?.view?.findViewById(R.id.recyclerView)
            (countries?.childCount ?: 0) > 0
        }
        // Any country will do, so the first row is taken; the next wait confirms that the choice
        // reached the form.
        countries!!.getChildAt(0).performClick()
        waitUntil { !contact.getFormInputByTag("country")!!.text.isNullOrEmpty() }
        contact.submitButton!!.performClick()

        // Summary: agree to the terms and send
        val summary = step(deal, "SummaryFragment")
        summary.findViewById<CheckBox>(R.id.agreeTosCheckbox).isChecked = true
        summary.findViewById<Button>(R.id.submitOrderButton).performClick()
        // Time is advanced before polling the store, so that the submission can reach the server.
        AppRun.passTime(300)
        val reservations = AppRun.app.server.store.table("dc-reservations")
        waitUntil { reservations.isNotEmpty() }
        // The table is read again after the wait, and single() fails unless exactly one
        // reservation was kept.
        val sent = AppRun.app.server.store.table("dc-reservations").single()["reservationRequest"] as Map<*, *>
        assertEquals("bali-0310", sent["offerKey"])
        assertEquals("jana@example.sk", (sent["billing"] as Map<*, *>)["email"])
        assertEquals("Jana", ((sent["passengers"] as List<*>).single() as Map<*, *>)["firstName"])

        // Sent: closing leads to the reservations
        val close = summary.findViewById<ReservationSubmitView>(R.id.reservationSubmitView).findViewById<Button>(R.id.closeButton)
        // The close button has to be both shown and labelled with the close text, which marks the
        // finished submission state.
        waitUntil { close.isShown && close.text == deal.getString(R.string.common_close) }
        close.performClick()
        // Closing starts MainActivity through the application context, so the intent is read from
        // the application's shadow.
        val reservationsTab = shadowOf(AppRun.app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, reservationsTab.component?.className)
        // If the tab extra were missing, getIntExtra would return 0, which cannot equal the
        // resource id.
        assertEquals(R.id.reservationFragment, reservationsTab.getIntExtra("CurrentTabKey", 0))
    }

    /** The view of the deal's step (its fragment's tag) once the step is shown. */
    private fun step(deal: DynamicCombinationsMainActivity, tag: String): View {
        // The comparison with true also covers the fragment not existing yet.
        waitUntil { deal.supportFragmentManager.findFragmentByTag(tag)?.isVisible == true }
        return deal.supportFragmentManager.findFragmentByTag(tag)!!.requireView()
    }

    /** The first shown view of [id] on the activity's screen, once there is one. */
    private inline fun <reified T : View> shownView(activity: Activity, id: Int): T {
        // The last match is kept outside the lambda, because waitUntil only receives the boolean.
        var found: T? = null
        waitUntil {
            found = shown(activity.window.decorView).filterIsInstance<T>().firstOrNull { it.id == id }
            found != null
        }
        return found!!
    }

    /** The deal's screen as the app opens it from an article or product (BaseApp.startDynamicCombinations), in region SK. */
    private fun openDeal(dealUrl: String): Activity {
        val main = AppRun.mainScreen(0)
        BaseApp.sharedInstance.startDynamicCombinations(dealUrl, main)
        return started(DynamicCombinationsMainActivityNormal::class.java)
    }

    /** The deal's offer at [index] of its dates, chosen as the user does. */
    private fun openOffer(dealUrl: String, index: Int): Activity {
        val deal = openDeal(dealUrl)
        val continueButton = deal.findViewById<Button>(R.id.continueButton)
        // Only the label's prefix is awaited, because the number of dates differs between deals.
        waitUntil { continueButton.text.startsWith("Termíny (") }
        continueButton.performClick()
        // Waiting for index + 1 rows makes sure the row at index exists before it is clicked.
        waitForViews<ExpandableFlightResultItemView>(deal, index + 1)[index].findViewById<View>(R.id.selectButton).performClick()
        return deal
    }

    /** Waits until the activity shows at least [count] views of type [T], and returns the shown ones. */
    private inline fun <reified T : View> waitForViews(activity: Activity, count: Int): List<T> {
        // All shown views of type T are returned, which can be more than count.
        var found = emptyList<T>()
        waitUntil {
            found = shown(activity.window.decorView).filterIsInstance<T>()
            found.size >= count
        }
        return found
    }

    /**
     * Depth-first, parent before children in child order, so "first" in the helpers means first in
     * this walk. A hidden view's whole subtree is skipped, since none of its descendants can be
     * shown.
     */
    private fun shown(view: View): List<View> = if (!view.isShown) emptyList() else
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { shown(group.getChildAt(it)) } } ?: emptyList())
}
