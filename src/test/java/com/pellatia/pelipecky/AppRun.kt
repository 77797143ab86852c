/*
 * Holds the helpers that every UI test here uses to drive the app on Robolectric. waitUntil is the
 * core: it idles the main looper and polls a condition while the app's background threads keep
 * running. started pairs with each click that starts an activity, taking the next started intent
 * from the shadow application and building that activity. returnResult stands in for the system's
 * result delivery. The higher-level helpers chain these: mainScreen picks a region, logIn goes
 * through the Profile tab, and openFlight uses searchFlights and pickAirport to reach a flight
 * detail.
 */
package com.pellatia.pelipecky

import android.app.Activity
import android.os.Looper
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.pellatia.flight.ui.flights.activities.FlightsCalendarActivity
import com.pellatia.flight.ui.flights.airports.FlightsAirportsActivity
import com.pellatia.flight.ui.flights.result.FlightsResultActivity
import org.threeten.bp.LocalDate
import android.widget.Button
import android.widget.Spinner
import com.caltadex.common.ui.instance_selection.InstanceSelectionActivity
import com.caltadex.common.ui.splash.SplashActivity
import com.pellatia.pelipecky.ui.main.MainActivity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltadex.common.ui.custom.form.FormLinearLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.pellatia.flight.ui.profile.LoginActivity
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import com.pellatia.flight.R as FR
import com.caltadex.common.data.repository.AppSettingsRepository
import com.pellatia.products.database.repository.ReservationRepository
import com.pellatia.products.ui.ReservationsProductsFragment
import com.pellatia.products.ui.custom.ReservationView
import com.pellatia.products.ui.reservation.ReservationsFragment
import kotlinx.coroutines.runBlocking
import org.koin.core.context.GlobalContext
import androidx.fragment.app.DialogFragment
import com.caltadex.common.domain.enums.CountryType
import com.pellatia.flight.ui.calendar.detail.CalendarFlightDetailActivity
import com.pellatia.flight.ui.reservation.passenger.AddPassengerActivity

/** Test helpers that drive the app as a user on a device would, against the stand-in server. */
object AppRun {
    /**
     * The Robolectric application cast to the test app, which gives access to its server's
     * requests and stored tables.
     */
    val app get() = RuntimeEnvironment.getApplication() as TestPelipeckyApp

    /** Runs the main looper until [done] holds, while the app's background work (network, Room, workers) goes on. */
    fun waitUntil(timeoutMillis: Long = 30000, done: () -> Boolean) {
        // The deadline is in wall-clock time, because background work runs in real time, not
        // looper time.
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            // Runs every main-looper task that is due before each check, so callbacks posted by
            // background work are delivered.
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            // On timeout, check throws with every request the server saw, which shows how far the
            // app got.
            check(System.currentTimeMillis() < end) { "Timed out; server saw: ${app.server.requests}" }
            // A short real sleep gives background threads time between rounds. A condition that is
            // already true returns after one idle, with no sleep.
            Thread.sleep(20)
        }
    }

    /** The activity that the app started last, as the system would create and show it. */
    fun <T : Activity> started(type: Class<T>): T {
        // nextStartedActivity takes the intent off a queue, so each started activity must be read
        // exactly once and in order. A null intent fails the class-name assertion.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(type.name, intent?.component?.className)
        // The activity is built from the recorded intent so its extras reach it, and setup brings
        // it to the resumed state.
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** First start: the region screen, region [index] chosen (0 Pelipecky SK, 1 Pelipecky CZ); the main screen it opens. */
    fun mainScreen(index: Int = 1): MainActivity {
        // The splash is only set up. The region screen it starts is taken by started below.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val selection = started(InstanceSelectionActivity::class.java)
        val spinner = selection.findViewById<Spinner>(com.caltadex.common.R.id.regionsSpinner)
        // The spinner gets its adapter only once the regions are available, so the selection waits
        // for it.
        waitUntil { spinner.adapter != null }
        spinner.setSelection(index)
        selection.findViewById<Button>(com.caltadex.common.R.id.button_confirm).performClick()
        return started(MainActivity::class.java)
    }

    /** Hands the result that the finished [callee] set back to [caller], as the system does for an activity started for a result. */
    fun returnResult(caller: Activity, callee: Activity) {
        // check throws IllegalStateException unless callee is finishing, so a result is passed on
        // only after finish was called.
        check(callee.isFinishing) { "${callee.javaClass.simpleName} has not finished" }
        // The callee's own intent tells the shadow which startActivityForResult call the result
        // answers.
        shadowOf(caller).receiveResult(callee.intent, shadowOf(callee).resultCode, shadowOf(callee).resultIntent)
    }

    /** Opens the Profile tab of [main]. */
    fun profileTab(main: MainActivity) {
        // Setting selectedItemId switches tabs as a tap would. Waiting for the log-in button means
        // this needs no account to be logged in.
        main.findViewById<BottomNavigationView>(com.pellatia.flight.R.id.bottomNavigationView).selectedItemId = com.pellatia.flight.R.id.profileFragment
        waitUntil { main.findViewById<View>(com.pellatia.flight.R.id.loginButton) != null }
    }

    /** The log-in screen, opened with the log-in button of the Profile tab of [main]. */
    fun logInScreen(main: MainActivity): LoginActivity {
        profileTab(main)
        main.findViewById<View>(com.pellatia.flight.R.id.loginButton).performClick()
        return started(LoginActivity::class.java)
    }

    /** Logs in on the log-in screen opened from the Profile tab of [main]; the account is one of profile-users.json. */
    fun logIn(main: MainActivity, email: String = "jana.kovac@mail.example", password: String = "Leto2024sk"): LoginActivity {
        // The defaults are the seeded account's credentials.
        val login = logInScreen(main)
        val form = login.findViewById<FormLinearLayout>(com.pellatia.flight.R.id.form)
        form.getFormInputByTag("fieldEmail")!!.text = email
        form.getFormInputByTag("fieldPassword")!!.text = password
        form.submitButton!!.performClick()
        // The log-in screen finishing is taken as the sign that the log-in succeeded.
        waitUntil { login.isFinishing }
        return login
    }

    /** Whether a shown text view below [root] reads [text]. */
    fun shows(root: View, text: String): Boolean = when {
        // isShown is false when the view or any ancestor is not visible, so hidden subtrees never
        // match.
        !root.isShown -> false
        root is TextView -> root.text.toString() == text
        root is ViewGroup -> (0 until root.childCount).any { shows(root.getChildAt(it), text) }
        else -> false
    }

    /** The search form of the Flights tab of [main], the tab opened. */
    fun searchForm(main: Activity): View {
        // The form is looked up only after the tab has built it.
        main.findViewById<View>(FR.id.flightsFragment).performClick()
        waitUntil { main.findViewById<View>(FR.id.flightSearchFormView) != null }
        return main.findViewById(FR.id.flightSearchFormView)
    }

    /**
     * On the Flights tab of [main]: a one-way search from Bratislava to the city or airport that [query] finds with
     * code [to], on [day] (the 14th to the 22nd of a month), as a user fills the form (airport screens, date picker); the results screen it opens.
     */
    fun searchFlights(main: Activity, query: String, to: String, day: LocalDate): FlightsResultActivity {
        val form = searchForm(main)
        // The destination is picked first, before the origin's preset chips are cleared.
        pickAirport(main, form.findViewById(FR.id.departureAirportTo), query, to)
        // From Bratislava: the default departure airports (from the synced presets) are closed first
        val from = form.findViewById<View>(FR.id.departureAirportFrom)
        val chips = from.findViewById<ChipGroup>(FR.id.chipGroup)
        // The preset chips come with the auto-presets request, so clearing waits until that
        // request was sent.
        waitUntil { app.server.requests.any { it.endsWith("/airport/auto-presets") } }
        // Closes the first chip and waits for the count to drop before closing the next, so every
        // close is applied. For example, two chips take two rounds.
        while (chips.childCount > 0) {
            val count = chips.childCount
            (chips.getChildAt(0) as Chip).performCloseIconClick()
            waitUntil { chips.childCount < count }
        }
        pickAirport(main, from, "brat", "BTS")
        form.findViewById<View>(FR.id.oneWay).performClick()
        form.findViewById<View>(FR.id.departureDate).performClick()
        val calendar = started(FlightsCalendarActivity::class.java)
        // The months follow each other from this one; a day from the 14th to the 22nd shows once in each month
        check(day.dayOfMonth in 14..22)
        val cells = viewsShowing(calendar.window.decorView, day.dayOfMonth.toString())
        // The month offset picks the cell. For example, a day two months after the current month
        // gives index 2, the third cell showing that day's number.
        cells[org.threeten.bp.temporal.ChronoUnit.MONTHS.between(LocalDate.now().withDayOfMonth(1), day.withDayOfMonth(1)).toInt()].performClick()
        returnResult(main, calendar)
        // One looper round applies the returned date before the search is sent.
        waitUntil { true }
        form.findViewById<View>(FR.id.searchSubmit).performClick()
        return started(FlightsResultActivity::class.java)
    }

    /**
     * Opens the airport screen from field and types query until a row showing code appears, then
     * taps it. It leaves the screen, returns its result to main, and ends once the field shows a
     * chip.
     */
    private fun pickAirport(main: Activity, field: View, query: String, code: String) {
        field.findViewById<View>(FR.id.rootLayout).performClick()
        val airports = started(FlightsAirportsActivity::class.java)
        val list = airports.findViewById<RecyclerView>(FR.id.recyclerView)
        val search = airports.findViewById<EditText>(FR.id.searchEditText)
        // The search starts only after the airport export has been requested.
        waitUntil { app.server.requests.any { it.endsWith("/api/v1/article/export/geo") } }
        // Typing, and again as a user does while the downloaded airports are still being stored, until they are found
        var typed = 0L
        waitUntil {
            // false.also runs the retyping as a side effect and still yields false, so the wait
            // continues. Retyping happens at most once per second, so with 20 ms rounds it happens
            // about every fiftieth round.
            viewsShowing(list, code).isNotEmpty() || false.also {
                // Clearing first makes the text change again, so the same query is searched anew.
                if (System.currentTimeMillis() - typed > 1000) search.run { setText(""); setText(query); typed = System.currentTimeMillis() }
            }
        }
        viewsShowing(list, code).first().performClick()
        // A pick either closes the screen or adds a selected-city chip while it stays open. In the
        // second case back is pressed so that it finishes.
        waitUntil { airports.isFinishing || airports.findViewById<ChipGroup>(FR.id.selectedCities).childCount > 0 }
        if (!airports.isFinishing) airports.onBackPressed()
        returnResult(main, airports)
        waitUntil { field.findViewById<ChipGroup>(FR.id.chipGroup).childCount > 0 }
    }

    /** The views under [root] that show [text] and are shown, in layout order; each as the clickable view around it. */
    fun viewsShowing(root: View, text: String): List<View> = when {
        // A matching visible TextView yields the nearest view with a click listener, itself or an
        // ancestor, or nothing if none has one. generateSequence walks up the parents until one is
        // not a View.
        root is TextView && root.text.toString() == text && root.isShown -> listOfNotNull(generateSequence(root as View) { it.parent as? View }.firstOrNull { it.hasOnClickListeners() })
        // Children are searched in index order, which gives the layout order.
        root is ViewGroup -> (0 until root.childCount).flatMap { viewsShowing(root.getChildAt(it), text) }
        else -> emptyList()
    }

    /** As on a test device with animations off: endless ones (loading shimmers) end at once instead of keeping the main looper busy. */
    fun animationsOff() = android.animation.ValueAnimator.setDurationScale(0f)

    /** Lets [millis] pass on the app's clock, running the main thread's delayed work (posts, coroutine delays). */
    fun passTime(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** A reservation this device keeps, as after its booking or after adding it by code: the app's repository loads and stores it. */
    fun keepReservation(superOrderId: String) {
        // runBlocking waits for the repository to load and store the reservation before the test
        // goes on.
        runBlocking { GlobalContext.get().get<ReservationRepository>().reservationDetails(superOrderId) }
    }

    /** The region's market settings (payment and reservation web addresses), synced as the app's background sync does. */
    fun syncMarketSettings() = runBlocking { GlobalContext.get().get<AppSettingsRepository>().syncAppSettings(true) }

    /** Row [position] of [list], scrolled into view as a user would. */
    fun rowAt(list: RecyclerView, position: Int): View {
        // Scrolls, waits for the row to be bound, then returns its view. The !! holds because the
        // wait has seen a non-null holder.
        list.scrollToPosition(position)
        waitUntil { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Opens the Reservations tab of [main] (its Reservations page) and waits for [count] reservation cards. */
    fun reservationCards(main: MainActivity, count: Int): List<ReservationView> {
        // Selecting the item switches to the tab. The list is then found through the tab's
        // fragment and its child fragment, either of which may not exist yet.
        main.findViewById<BottomNavigationView>(FR.id.bottomNavigationView).selectedItemId = FR.id.reservationFragment
        // A var, so the lambda can keep the list it found last.
        var list: RecyclerView? = null
        waitUntil(30000) {
            list = main.supportFragmentManager.fragments.filterIsInstance<ReservationsProductsFragment>().firstOrNull()
                ?.childFragmentManager?.fragments?.filterIsInstance<ReservationsFragment>()?.firstOrNull()
                ?.view?.findViewById(FR.id.recyclerView)
            // A missing list gives null, and null == count is false, so the wait goes on.
            list?.adapter?.itemCount == count
        }
        // Scrolls each row into view in turn and returns the reservation view inside it.
        return (0 until count).map { rowAt(list!!, it).findViewById(FR.id.rootReservationView) }
    }

    /**
     * On the Flights tab of [main]: a one-way search for [adults] adults from Bratislava to London on a day on which only
     * Ryanair (no checked bag in its fare) flies there; the detail of the flight found.
     */
    fun openFlight(main: MainActivity, adults: Int): CalendarFlightDetailActivity {
        // adults picks a button from a three-item list, so values outside 1 to 3 throw
        // IndexOutOfBoundsException.
        searchForm(main).findViewById<View>(listOf(FR.id.one, FR.id.two, FR.id.three)[adults - 1]).performClick()
        // ISO dayOfWeek runs from Monday as 1 to Sunday as 7, so value % 2 == 0 keeps Tuesdays,
        // Thursdays and Saturdays that fall on the 14th to the 22nd, starting two days ahead.
        val day = generateSequence(LocalDate.now().plusDays(2)) { it.plusDays(1) }.first { it.dayOfWeek.value % 2 == 0 && it.dayOfMonth in 14..22 }
        val list = searchFlights(main, "lond", "LON", day).findViewById<RecyclerView>(FR.id.recyclerView)
        // The first result row is clicked once any row is laid out.
        waitUntil { list.childCount > 0 }
        list.getChildAt(0).performClick()
        val detail = started(CalendarFlightDetailActivity::class.java)
        // A non-empty price is taken as the sign that the detail has loaded.
        waitUntil { detail.findViewById<TextView>(FR.id.priceTextView)?.text?.isNotEmpty() == true }
        return detail
    }

    /** On the passenger form [screen]: the nationality picked in the country sheet, the region's country (listed first). */
    fun pickNationality(screen: AddPassengerActivity) {
        // The nationality input exists only after the form has built its fields.
        waitUntil { screen.findViewById<FormLinearLayout>(FR.id.form).getFormInputByTag("nationality") != null }
        screen.findViewById<FormLinearLayout>(FR.id.form).getFormInputByTag("nationality")!!.editText!!.performClick()
        // The sheet's tag is built from CountryType.Nationality, and the wait ends once its dialog
        // shows the country row.
        waitUntil {
            (screen.supportFragmentManager.findFragmentByTag("sheet_${CountryType.Nationality}") as? DialogFragment)?.dialog?.window?.decorView
                ?.let { viewsShowing(it, "Slovakia (SK)").isNotEmpty() } == true
        }
        val sheet = screen.supportFragmentManager.findFragmentByTag("sheet_${CountryType.Nationality}") as DialogFragment
        viewsShowing(sheet.dialog!!.window!!.decorView, "Slovakia (SK)").first().performClick()
        // Ends when the chosen country's name shows in the field, so callers can save right away.
        waitUntil { screen.findViewById<FormLinearLayout>(FR.id.form).getFormInputByTag("nationality")!!.text.toString().contains("Slovakia") }
    }
}
