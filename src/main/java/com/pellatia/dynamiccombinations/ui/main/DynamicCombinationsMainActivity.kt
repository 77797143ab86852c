/*
 * Runs a multi-step booking flow as fragments in one container, and keeps the current step in the
 * offer-detail view model so it survives activity recreation. The nested enum gives each step its
 * fragment tag, title, stepper position and neighbouring steps. replaceFragment adds a tagged
 * fragment or reuses an existing one, hides the visible fragment and refreshes the toolbar.
 * Fragments move the flow forward through the owner callbacks, and back or home walks backwards
 * until the subclass's initial step and then closes. Subclasses supply dealUrl, which
 * parameterizes two view models, and initialFragment.
 */
package com.pellatia.dynamiccombinations.ui.main

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.work.WorkManager
import com.caltadex.BaseApp
import com.caltadex.common.ui.base.AppActivityWithNetworkCallbacks
import com.caltadex.common.ui.base.BaseFragment
import com.caltadex.common.ui.base.InternetConnectionObserver
import com.caltadex.common.ui.custom.StepIndicatorView
import com.caltadex.common.utils.extensions.hideKeyboard
import com.pellatia.dynamiccombinations.R
import com.pellatia.dynamiccombinations.ui.fragments.DynamicCombinationsContactInfoFragment
import com.pellatia.flight.data.sync.FlightsSyncWorker
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

abstract class DynamicCombinationsMainActivity : AppActivityWithNetworkCallbacks(),
    DynamicCombinationFragmentOwner {

    /**
     * These two flags control onBackPressed: while sending, back is ignored, and once sent, back
     * leaves the flow.
     */
    private var reservationSending = false
    private var reservationSent = false

    /**
     * The tag is used as the fragment-manager tag for lookup and reuse. A null stepperIndex hides
     * the step indicator for that step.
     */
    enum class DynamicCombinationsFragment(val tag: String, val titleRes: Int?, val stepperIndex: Int?) {
        GalleryFragment(
            "GalleryFragment",
            R.string.deals_deal_detail_overview,
            null
        ),
        DateSelectionFragment(
            "DateSelectionFragment",
            R.string.deals_deal_detail_select_term,
            null
        ),
        FlightDetailFragment(
                "FlightDetailFragment",
                R.string.common_flight_schedule,
            0
        ),
        PassengerSelectionFragment(
            "PassengerSelectionFragment",
            R.string.common_passengers,
            1
        ),
        ContactInfoFragment(
            "ContactInfoFragment",
            R.string.order_contact_info,
            2
        ),
        SummaryFragment(
            "SummaryFragment",
            R.string.payment_order_summary,
            null
        );

        /**
         * This wraps around, so next from SummaryFragment is GalleryFragment.
         */
        val next: DynamicCombinationsFragment
            get() {
                return when (this) {
                    GalleryFragment -> DateSelectionFragment
                    DateSelectionFragment -> FlightDetailFragment
                    FlightDetailFragment -> PassengerSelectionFragment
                    PassengerSelectionFragment -> ContactInfoFragment
                    ContactInfoFragment -> SummaryFragment
                    SummaryFragment -> GalleryFragment
                }
            }

        /**
         * Only GalleryFragment has no previous step here, but previousFragment also stops at the
         * subclass's initialFragment.
         */
        val previous: DynamicCombinationsFragment?
            get() {
                return when (this) {
                    GalleryFragment -> null
                    DateSelectionFragment -> GalleryFragment
                    FlightDetailFragment -> DateSelectionFragment
                    PassengerSelectionFragment -> FlightDetailFragment
                    ContactInfoFragment -> PassengerSelectionFragment
                    SummaryFragment -> ContactInfoFragment
                }
            }

        companion object {

            /**
             * This is the page count given to the step indicator and matches stepper indices 0 to
             * 2.
             */
            const val stepsCount = 3

            /**
             * This is called only when no fragment with the step's tag exists yet, so each call
             * creates a new instance.
             */
            fun getNewInstance(fragment: DynamicCombinationsFragment): BaseFragment {
                // Fully qualified: the enum entries shadow the fragment class names
                return when (fragment) {
                    GalleryFragment -> com.pellatia.dynamiccombinations.ui.fragments.GalleryFragment.newInstance()
                    DateSelectionFragment -> com.pellatia.dynamiccombinations.ui.fragments.DateSelectionFragment.newInstance()
                    FlightDetailFragment -> com.pellatia.dynamiccombinations.ui.fragments.FlightDetailFragment.newInstance()
                    PassengerSelectionFragment -> com.pellatia.dynamiccombinations.ui.fragments.PassengerSelectionFragment.newInstance()
                    ContactInfoFragment -> DynamicCombinationsContactInfoFragment.newInstance()
                    SummaryFragment -> com.pellatia.dynamiccombinations.ui.fragments.SummaryFragment.newInstance()
                }
            }
        }
    }

    override val layoutId: Int = R.layout.activity_main_dynamic_combinations

    /**
     * Only the currently visible fragment is told about the change, and only if it implements the
     * observer interface.
     */
    override fun onNetworkAvailabilityChanged() {
        val fragment = visibleFragment

        if (fragment is InternetConnectionObserver) {
            fragment.onNetworkAvailabilityChanged()
        }
    }

    /**
     * After sending, the home button shows a close icon, and back redirects to the reservation
     * screen.
     */
    override fun reservationSent() {
        reservationSent = true
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close_24dp)
    }

    /**
     * The close icon shows while sending is true, and the back icon returns when it becomes false.
     */
    override fun reservationSending(sending: Boolean) {
        reservationSending = sending
        supportActionBar?.setHomeButtonEnabled(sending)
        supportActionBar?.setHomeAsUpIndicator(if (sending) R.drawable.ic_close_24dp else R.drawable.ic_back)
    }

    /**
     * The step advances from the view model's current step, for example PassengerSelectionFragment
     * to ContactInfoFragment.
     */
    override fun nextStep() {
        replaceFragment(offerDetailViewModel.currentFragment.next)
    }

    /**
     * The offer is initialized before advancing so that the next step can read it.
     */
    override fun continueToFlightDetail(offerId: String, dealUrl: String) {
        offerDetailViewModel.initWithOfferDetails(offerId, dealUrl)
        nextStep()
    }

    abstract val dealUrl: String

    /**
     * The parameters lambda reads dealUrl, which the subclass provides.
     */
    val viewModel by viewModel<DynamicCombinationsMainViewModel>(parameters = { parametersOf(dealUrl) })

    internal val offersViewModel by viewModel<DynamicCombinationsOffersViewModel>(parameters = { parametersOf(dealUrl) })

    /**
     * The activity itself is passed as the injection parameter.
     */
    val offerDetailViewModel: DynamicCombinationsOfferDetailViewModel by viewModel {
        parametersOf(
            this
        )
    }

    abstract val initialFragment: DynamicCombinationsFragment

    lateinit var toolbarTitle: AppCompatTextView
    lateinit var stepIndicator: StepIndicatorView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading these properties forces the lazily delegated view models to resolve during
        // onCreate.
        offersViewModel.loadingOffers
        viewModel.loadingDeal
        offerDetailViewModel.loadingOffer

        // This must run before any replaceFragment call, because updateToolbar uses the lateinit
        // views.
        initViews()

        // On a fresh start, the initial step is shown and the sync work is enqueued. On
        // recreation, the restored fragments are removed and the saved current step is rebuilt.
        if (savedInstanceState == null) {
            replaceFragmentInitial()
            val syncWorkRequest = FlightsSyncWorker.syncUserInfo()
            WorkManager.getInstance(this).enqueue(syncWorkRequest)
        } else {
            resetFragments()
            replaceFragment(offerDetailViewModel.currentFragment)
        }
    }

    /**
     * commitNow removes the restored fragments synchronously, so replaceFragment's tag lookup
     * afterwards creates a new fragment instead of finding a restored one.
     */
    private fun resetFragments() {
        if (supportFragmentManager.fragments.isNotEmpty()) {
            val transaction = supportFragmentManager.beginTransaction()
            supportFragmentManager.fragments.forEach {
                transaction.remove(it)
            }
            transaction.commitNow()
        }
    }

    fun replaceFragmentInitial() {
        replaceFragment(initialFragment)
    }

    private fun initViews() {
        toolbarTitle = findViewById(R.id.toolbarTitle)
        stepIndicator = findViewById(R.id.stepIndicator)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }

    /**
     * The new step is stored in the view model before updateToolbar runs, because updateToolbar
     * reads it from there.
     */
    fun replaceFragment(newFragmentEnum: DynamicCombinationsFragment) {
        hideKeyboard()

        // This is captured before the transaction so that the fragment now on screen gets hidden.
        val currentVisibleFragment = visibleFragment
        offerDetailViewModel.currentFragment = newFragmentEnum

        var fragment = supportFragmentManager.findFragmentByTag(newFragmentEnum.tag)
        val transaction = supportFragmentManager.beginTransaction()
        // An existing fragment with this tag is reused, which keeps its state across back and
        // forth navigation.
        if (fragment == null) {
            fragment = DynamicCombinationsFragment.getNewInstance(newFragmentEnum)
            transaction.add(R.id.container, fragment, newFragmentEnum.tag)
        }

        currentVisibleFragment?.let { transaction.hide(it) }
        transaction
            .show(fragment)
            .setCustomAnimations(
                com.pellatia.flight.R.anim.fast_fade_in,
                com.pellatia.flight.R.anim.fast_fade_out
            )
            .commit()
        updateToolbar()
    }

    /**
     * This returns the first fragment whose isVisible is true, so hidden steps are skipped, and it
     * returns null when none is visible.
     */
    private val visibleFragment: Fragment?
        get() {
            supportFragmentManager.fragments?.let {
                for (fragment in it) {
                    if (fragment.isVisible) {
                        return fragment
                    }
                }
            }
            return null
        }

    /**
     * Example: if the initialFragment is DateSelectionFragment, then at DateSelectionFragment this
     * returns null, so back finishes the activity instead of going to GalleryFragment.
     */
    private val previousFragment: DynamicCombinationsFragment?
        get() {

            return if (offerDetailViewModel.currentFragment == initialFragment) {
                null
            } else offerDetailViewModel.currentFragment.previous
        }

    /**
     * Method called on Back button pressed
     * Activity consume back button, going back to previous fragment, until first Fragment is shown
     */
    override fun onBackPressed() {

        // Once the reservation is sent, back redirects to the reservation screen and closes this
        // flow.
        if (reservationSent) {
            BaseApp.sharedInstance.redirectToFragment(R.id.reservationFragment, activity = this)
            finish()
        } else {

            // Back does nothing while a reservation is being sent.
            if (reservationSending) {
                return
            }
            // If there is a previous step, back moves to it; at the first step of the flow, the
            // activity finishes.
            previousFragment?.let {
                replaceFragment(it)
                updateToolbar()
            } ?: finish()
        }
    }

    /**
     * The icon is a back arrow when a previous step exists and a close icon otherwise.
     */
    private fun updateToolbar() {
        supportActionBar?.setHomeAsUpIndicator(
            if (previousFragment != null)
                R.drawable.ic_back
            else
                R.drawable.ic_close_24dp
        )
        // The indicator is visible only for steps with a stepperIndex, which are
        // FlightDetailFragment, PassengerSelectionFragment and ContactInfoFragment.
        offerDetailViewModel.currentFragment.stepperIndex.let {
            stepIndicator.visibility =
                if (it != null) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
        }
        // For ContactInfoFragment this calls setPages(3, 2).
        offerDetailViewModel.currentFragment.stepperIndex?.let {
            stepIndicator.setPages(DynamicCombinationsFragment.stepsCount, it)
        }
        // The title changes only for steps that define titleRes.
        offerDetailViewModel.currentFragment.titleRes?.let {
            setTitle(it)
        }
    }

    /**
     * Titles go to the custom toolbar TextView, because the action bar's own title is turned off
     * in initViews.
     */
    override fun setTitle(titleRes: Int) {
        toolbarTitle.text = getString(titleRes)
    }

    override fun setTitle(title: String?) {
        toolbarTitle.text = title
    }

    /**
     * Handle back button press event
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar home button goes through the same back logic as the system back button.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
