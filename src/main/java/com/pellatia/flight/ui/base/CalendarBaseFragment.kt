/*
 * Abstract base fragment for calendar screens that show a shared header, a calendar container and
 * a bottom price overview. In onViewCreated it sets the action bar's up icon from the subclass,
 * finds the views in the host activity's layout and then calls prepareHeader, so subclasses can
 * use those fields there. A CalendarViewModel scoped to the activity is shared by every fragment
 * using this base in the same activity, and validate runs on each resume.
 */
package com.pellatia.flight.ui.base

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.caltadex.common.ui.base.BaseFragment
import com.caltadex.common.ui.custom.CarrierView
import com.pellatia.flight.R
import com.pellatia.flight.data.domain.models.calendar.RequestCalendar
import com.pellatia.flight.ui.calendar.CalendarViewModel
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.koin.viewModel

abstract class CalendarBaseFragment : BaseFragment() {

    lateinit var calendarHeaderView: ConstraintLayout
    lateinit var calendarImageView: ImageView
    lateinit var calendarTitleTextView: TextView
    lateinit var calendarDescriptionTextView: TextView
    lateinit var calendarPriceTextView: TextView
    lateinit var calendarCarriersView: CarrierView

    lateinit var calendarContainer: FrameLayout

    lateinit var continueContainer: LinearLayout
    lateinit var calendarPriceOverview: LinearLayout

    lateinit var priceOverviewTextView:TextView
    lateinit var priceDescriptionTextView:TextView

    /**
     * Drawable resource id passed to setHomeAsUpIndicator, so it must be valid by onViewCreated.
     */
    abstract var backIcon: Int
    abstract var enableMenu: Boolean

    /**
     * The owner is the activity, so fragments in one activity share one instance; requireActivity
     * throws if the fragment is detached on first access.
     */
    val viewModel: CalendarViewModel by getKoin().viewModel(
        owner = { ViewModelOwner.from(requireActivity(), requireActivity()) }
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast throws unless the host is an AppCompatActivity; supportActionBar can be null,
        // hence the safe call.
        val actionBar = (activity as AppCompatActivity).supportActionBar

        actionBar?.setHomeAsUpIndicator(backIcon)

        val activity = (activity as AppCompatActivity)

        // IDs are looked up on the activity, not the fragment's view, so they must exist in the
        // activity's layout.
        calendarHeaderView = activity.findViewById(R.id.calendarHeaderView)
        calendarImageView = activity.findViewById(R.id.imageView)
        calendarTitleTextView = activity.findViewById(R.id.calendarTitleTextView)
        calendarDescriptionTextView = activity.findViewById(R.id.calendarDescriptionTextView)
        calendarPriceTextView = activity.findViewById(R.id.calendarPriceTextView)
        calendarCarriersView = activity.findViewById(R.id.calendarCarriersView)

        calendarContainer = activity.findViewById(R.id.calendarContainer)
        continueContainer = activity.findViewById(R.id.continueContainer)

        calendarPriceOverview = activity.findViewById(R.id.bottomPriceOverview)

        priceOverviewTextView = activity.findViewById(R.id.bottomPriceOverviewTextView)
        priceDescriptionTextView = activity.findViewById(R.id.bottomPriceDescriptionTextView)

        // Runs after all lookups; here item is null, the default.
        prepareHeader()
    }

    override fun onResume() {
        super.onResume()
        viewModel.validate()
    }

    abstract fun prepareHeader(item: RequestCalendar? = null)

    abstract fun showLoading(enable: Boolean)
}
