/*
 * Runs a multi-step flight reservation flow, showing one page fragment at a time in a container
 * and keeping a step indicator, a continue button and a price bar in sync. The page order comes
 * from pagesViewModel: nextStep asks the visible fragment to validate, gets the next page, and
 * replaceFragment commits it onto the back stack. The request and the session start time live in
 * the companion object and also travel through the saved-state bundle. Each page change and
 * unguarded back press first checks the session, and a failed check switches the screen to a
 * session-expired state that finishes the activity.
 */
package com.pellatia.flight.ui.reservation

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import com.caltadex.BaseApp
import com.caltadex.common.ui.base.BaseActivity
import com.caltadex.common.ui.custom.StateView
import com.caltadex.common.ui.custom.StepIndicatorView
import com.caltadex.common.utils.extensions.formatPrefixedPrice
import com.pellatia.flight.R
import com.pellatia.flight.data.domain.models.calendar.RequestCalendar
import com.pellatia.flight.data.domain.models.enums.ReservationPage
import com.pellatia.flight.ui.reservation.pages.ReservationBaggageFragment
import com.pellatia.flight.ui.reservation.pages.ReservationContactInfoFragment
import com.pellatia.flight.ui.reservation.pages.ReservationExtrasFragment
import com.pellatia.flight.ui.reservation.pages.ReservationPassengersFragment
import com.pellatia.flight.ui.reservation.pages.ReservationPaymentMethodFragment
import com.pellatia.flight.ui.reservation.pages.ReservationPriorityBoardingFragment
import com.pellatia.flight.ui.reservation.pages.ReservationSeatingFragment
import com.pellatia.flight.ui.reservation.pages.ReservationSubmitFragment
import com.pellatia.flight.ui.reservation.pages.ReservationSummaryFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import timber.log.Timber

class ReservationActivity : BaseActivity() {
    override val layoutId: Int? = R.layout.activity_reservation

    /**
     * Koin builds this lazily with the companion request, so request must be assigned before the
     * first access; onCreate sets it before either branch touches a view model.
     */
    private val viewModel: ReservationViewModel by viewModel {
        parametersOf(request, this@ReservationActivity)
    }

    lateinit var stepIndicator: StepIndicatorView

    /**
     * Once set, back presses end the activity instead of navigating between pages.
     */
    private var showingSessionExpired = false

    companion object {
        /**
         * Companion fields are shared by every instance and outlive a single activity, so onCreate
         * overwrites them on each creation.
         */
        var request: RequestCalendar? = null

        private var sessionStart = -1L
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowTitleEnabled(false)
        }

        stepIndicator = findViewById(R.id.stepIndicator)

        if (savedInstanceState == null) {
            // A fresh start takes the request from the launching intent and opens the first page.
            request = intent?.getSerializableExtra("argRequest") as RequestCalendar
            // replace fragment with the first step
            replaceFragment(ReservationPage.Passengers)
            // The session clock starts on fresh creation only; a recreated activity keeps the
            // saved value.
            sessionStart = System.currentTimeMillis()
        } else {
            request = savedInstanceState.getSerializable("argRequest") as RequestCalendar
            sessionStart = savedInstanceState.getLong("argSessionStart")
            // The fragment manager restores the page that was showing; only the session is checked again.
            validateSession()
        }

        // Example: with 6 pages and no stepper on the summary, the indicator shows 5 steps.
        pagesViewModel.reservationPages.observe(this) { currentPages ->
            val pagePosition = pagesViewModel.getPagePosition(pagesViewModel.currentPagePosition)
            // The summary page is left out of the step count unless the stepper is shown there
            val size = when (!pagesViewModel.showStepperInSummary && currentPages.size >= 1) {
                true -> currentPages.size - 1
                else -> currentPages.size
            }
            stepIndicator.setPages(size, pagePosition)
        }

        viewModel.updatePrice.observe(this) {
            Timber.i("updatePrice: $it")
            updatePrice(it)
        }

        findViewById<MaterialButton>(R.id.bottomContinueButton).apply {
            setText(R.string.common_next)
            setOnClickListener { nextStep() }
        }
        // Shows both the continue button and the price bar.
        toggleContinue(true, true)

        findViewById<StateView>(R.id.reservationStateView).apply {
            attacheContentView(this@ReservationActivity.findViewById<FrameLayout>(R.id.reservationContainer))
        }
    }

    override fun onResume() {
        super.onResume()
        // Resets the bottom bar on every return, since a page may have hidden it through
        // toggleContinue.
        toggleContinue(true, true)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.apply {
            putSerializable("argRequest", request)
            putLong("argSessionStart", sessionStart)
        }
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        savedInstanceState.apply {
            // onRestoreInstanceState runs after onCreate, so this reassigns the same values
            // already read there.
            getSerializable("argRequest")?.let { request = it as RequestCalendar }
            sessionStart = getLong("argSessionStart")
        }
    }

    fun replaceFragment(page: ReservationPage) {
        // On an expired session the page stays unchanged and the expired state is shown instead.
        if (!validateSession()) return
        val fragment: ReservationBaseFragment = when (page) {
            ReservationPage.Passengers -> ReservationPassengersFragment.newInstance()
            ReservationPage.Baggage -> ReservationBaggageFragment.newInstance()
            ReservationPage.PriorityBoarding -> ReservationPriorityBoardingFragment.newInstance()
            ReservationPage.Seating -> ReservationSeatingFragment.newInstance()
            ReservationPage.Extras -> ReservationExtrasFragment.newInstance()
            ReservationPage.ContactInfo -> ReservationContactInfoFragment.newInstance()
            ReservationPage.PaymentMethod -> ReservationPaymentMethodFragment.newInstance()
            ReservationPage.Summary -> ReservationSummaryFragment.newInstance()
            ReservationPage.Submit -> ReservationSubmitFragment.newInstance()
        }

        // Each page goes on the back stack, and onBackPressed relies on that count to decide
        // between popping and finishing.
        supportFragmentManager.beginTransaction()
            .replace(R.id.reservationContainer, fragment)
            .addToBackStack(null)
            .setCustomAnimations(R.anim.fast_fade_in, R.anim.fast_fade_out)
            .commit()
        // The commit runs later, so nextStep flushes pending transactions before reading the
        // visible fragment.
        pagesViewModel.currentPagePosition = page
    }

    private fun validateSession(): Boolean {
        return if (!viewModel.validate()) {
            // Recorded so onBackPressed skips a second check and just closes.
            showingSessionExpired = true
            findViewById<StateView>(R.id.reservationStateView)
                .sessionExpired(true) { finishAfterSessionExpiration() }
            false
        } else true
    }

    fun finishNotYetPaid() {
        // Sends the app to the reservation screen before closing this flow.
        BaseApp.sharedInstance.redirectToFragment(R.id.reservationFragment, activity = this)
        finish()
    }

    private fun finishAfterSessionExpiration() {
        setResult(6969)
        finish()
    }

    fun toggleContinue(show: Boolean, showWithPrice: Boolean = false) {
        // isInvisible keeps the price bar's space while hidden, but isGone collapses the continue
        // row; toggleContinue(true) shows the button with an empty gap where the price was.
        findViewById<LinearLayout>(R.id.bottomPriceOverview).isInvisible = !showWithPrice
        findViewById<LinearLayout>(R.id.continueContainer).isGone = !show
    }

    fun nextStep() {
        // Ensures a just-committed page is the one found in the container.
        supportFragmentManager.executePendingTransactions()
        // Every page created by replaceFragment is a ReservationBaseFragment, so the cast holds
        // for pages added here.
        val activeFragment = visibleFragment as ReservationBaseFragment
        if (!activeFragment.isValid()) return
        val pagePosition = pagesViewModel.getPagePosition(
            pagesViewModel.currentPagePosition
        )
        // A null next page leaves the flow on the current page.
        pagesViewModel.nextPage(pagePosition)?.let { replaceFragment(it) }
    }

    fun updateIndicator() {
        val pagePosition = pagesViewModel.getPagePosition(pagesViewModel.currentPagePosition)
        // The last page in the list is treated as the summary; an empty or missing list gives -1.
        // Example: 6 pages make index 5 hide the indicator.
        val summaryIndex = (pagesViewModel.reservationPages.value?.size ?: 0) - 1
        if (pagePosition == summaryIndex) {
            stepIndicator.isGone = true
        } else {
            stepIndicator.isVisible = true
            stepIndicator.setActive(pagePosition)
        }
    }

    private fun updatePrice(price: Double) {
        findViewById<TextView>(R.id.bottomPriceOverviewTextView).apply {
            text = formatPrefixedPrice(
                this@ReservationActivity, "+", price,
                prefixColor = R.color.textColorPrimary
            )
        }

        findViewById<TextView>(R.id.bottomPriceDescriptionTextView).apply {
            text = getString(R.string.reservation_total_price_for) +
                " " +
                resources.getQuantityString(R.plurals.persons, viewModel.passengersCount, viewModel.passengersCount) +
                " " +
                getString(R.string.common_including_fees)
        }
    }

    private val visibleFragment: Fragment?
        get() = supportFragmentManager.findFragmentById(R.id.reservationContainer)

    val pagesViewModel: ReservationPageViewModel by viewModel {
        parametersOf(request)
    }

    override fun onBackPressed() {
        // An unexpired session is checked here; a failed check shows the expired state and waits
        // for the next back press.
        if (!showingSessionExpired) {
            if (!validateSession()) return
        }
        if (showingSessionExpired) {
            finishAfterSessionExpiration()
        } else {
            // The submit page handles closing the activity itself.
            if (visibleFragment is ReservationSubmitFragment) {
                (visibleFragment as? ReservationSubmitFragment)?.closeActivity()
            } else {
                supportFragmentManager.run {
                    // The first page is also on the back stack, so a count of 1 means only that
                    // page is left; popping it would empty the container, so the activity finishes
                    // instead.
                    if (backStackEntryCount > 1) {
                        (visibleFragment as? ReservationContactInfoFragment)?.apply {
                            // Contact details are saved before their page is removed, so they
                            // persist when the user navigates back.
                            saveContactDetail()
                        }
                        popBackStackImmediate()
                        Timber.i("replaceFragment: onBackPressed")
                    } else {
                        finish()
                    }
                }
            }
        }
    }
}
