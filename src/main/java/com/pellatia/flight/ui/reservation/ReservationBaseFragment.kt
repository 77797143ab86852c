/*
 * Serves as the base for the pages of the reservation flow inside ReservationActivity, where
 * subclasses supply the title, the page and the header logic. In onCreate the fragment stores its
 * "argRequest" argument in a static field. In onActivityCreated it binds views owned by the
 * activity, such as the app bar, the toolbar title and the bottom price bar. It then sets the
 * title and calls prepareHeader, which runs again on every onResume. All pages share one
 * activity-scoped ReservationViewModel. Up navigation depends on the current page held by the
 * activity's pagesViewModel.
 */
package com.pellatia.flight.ui.reservation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton
import com.caltadex.common.ui.base.BaseFragment
import com.pellatia.flight.R
import com.pellatia.flight.data.domain.models.calendar.RequestCalendar
import com.pellatia.flight.data.domain.models.enums.ReservationPage
import kotlin.LazyThreadSafetyMode
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.koin.getViewModel
import timber.log.Timber

abstract class ReservationBaseFragment : BaseFragment() {

    companion object {
        /**
         * This field lives in the companion object, so one value is shared by every instance of
         * every subclass, and the most recently created page overwrites it.
         */
        var requestCalendar: RequestCalendar? = null
    }

    // Shared with the hosting activity
    open val viewModel: ReservationViewModel by lazy(LazyThreadSafetyMode.NONE) {
        // Scoping the view model to the activity gives every page in the same activity one
        // instance. requireActivity throws if the fragment is not attached. NONE skips locking, so
        // the property must only be read on the main thread.
        getKoin().getViewModel(owner = { ViewModelOwner.from(requireActivity(), requireActivity()) } )
    }

    lateinit var appBarLayout: AppBarLayout
    lateinit var toolbarTitle: TextView

    /**
     * The cast throws if the host is not a ReservationActivity or the fragment is detached.
     */
    val currentSelectItemId: ReservationPage get() = (activity as ReservationActivity).pagesViewModel.currentPagePosition

    @get:StringRes
    abstract val titleRes: Int
    abstract val page: ReservationPage
    abstract val enableBottom: Boolean
    abstract fun prepareHeader(item: RequestCalendar? = null)
    abstract fun isValid(): Boolean
    abstract fun showLoading(enable: Boolean)

    lateinit var reservationContainer: FrameLayout
    lateinit var continueContainer: LinearLayout

    lateinit var calendarPriceOverview: LinearLayout
    lateinit var priceOverviewTextView: TextView
    lateinit var priceDescriptionTextView: TextView
    lateinit var continueButton: MaterialButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The safe cast yields null when the argument is missing or has another type, and it still
        // replaces the shared value.
        requestCalendar = arguments?.getSerializable("argRequest") as? RequestCalendar
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Without this call, the fragment never receives the home item in onOptionsItemSelected.
        setHasOptionsMenu(true)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val currentActivity = activity as AppCompatActivity
        currentActivity.supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back)
        // These lateinit views come from the activity layout, so any member that uses them, such
        // as updateBottomPrice, fails if it is called before this point.
        appBarLayout = currentActivity.findViewById(R.id.appBarLayout)
        toolbarTitle = currentActivity.findViewById(R.id.toolbarTitle)
        reservationContainer = currentActivity.findViewById(R.id.reservationContainer)
        continueContainer = currentActivity.findViewById(R.id.continueContainer)

        calendarPriceOverview = currentActivity.findViewById(R.id.bottomPriceOverview)
        priceOverviewTextView = currentActivity.findViewById(R.id.bottomPriceOverviewTextView)
        priceDescriptionTextView = currentActivity.findViewById(R.id.bottomPriceDescriptionTextView)
        continueButton = currentActivity.findViewById(R.id.bottomContinueButton)


        toolbarTitle.setText(titleRes)
        appBarLayout.setSelected(false)
        // No item is passed, so subclasses receive the default null here.
        prepareHeader()
    }

    override fun onResume() {
        super.onResume()
        prepareHeader()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // Passengers uses finish with transition, Submit uses finishAffinity to also close
                // activities below it with the same affinity, and every other page steps back.
                currentSelectItemId.apply {
                    when (this) {
                        ReservationPage.Passengers -> {
                            activity?.supportFinishAfterTransition()
                        }
                        ReservationPage.Submit -> {
                            activity?.finishAffinity()
                        }
                        else -> {
                            activity?.onBackPressed()
                        }
                    }
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    fun updateBottomPrice(enable: Boolean , price: Double? = null) {
        Timber.i("updateBottomPrice enable: $enable, price: $price")
        continueButton.isEnabled = enable
        priceOverviewTextView.visibility = if (enable) View.VISIBLE else View.GONE
        // The text is plain Double.toString, so 1000.0 shows as "1000.0" with no currency
        // formatting, and a null price clears the text.
        priceOverviewTextView.text = price?.toString()
        // Disabling hides both text views but leaves calendarPriceOverview visible.
        priceDescriptionTextView.visibility = if (enable) View.VISIBLE else View.GONE
    }
}
