/*
 * Shows calendar results for a filter given as a URL, reusing CalendarsFragment with a view model
 * that turns the URL into a request. The URL is read from the hosting activity's intent data, or
 * failing that its "argUrl" extra. It is passed to the view model as its constructor parameter
 * and, on first creation, through onNewUrl. The hosting activity calls onNewUrl again for URLs
 * from later intents.
 */
package com.pellatia.flight.ui.flights.calendars.url

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.caltadex.common.ui.custom.StateView
import com.caltadex.common.utils.extensions.isScrolledToTop
import com.pellatia.flight.R
import com.pellatia.flight.ui.flights.calendars.CalendarsFragment
import com.pellatia.flight.ui.flights.filter.calendar.CalendarsFilterActivity
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class CalendarsUrlFilterFragment : CalendarsFragment() {

    companion object {
        fun newInstance(): CalendarsUrlFilterFragment {
            return CalendarsUrlFilterFragment()
        }
    }

    override val inverse: Boolean
        get() = false

    /**
     * The lambda runs when Koin first resolves the view model, so the URL present in the
     * activity's intent at that moment becomes the view model's filterUrl.
     */
    override val calendarsViewModel by inject<CalendarsUrlFilterViewModel> {
        parametersOf(getUrlFromActivity())
    }

    /**
     * requireView throws if read before the view exists or after it is destroyed.
     */
    override val isScrolledToTop: Boolean get() {
        return requireView().findViewById<RecyclerView>(R.id.recyclerView).isScrolledToTop()
    }

    // The url comes either as the intent data or as an extra
    private fun getUrlFromActivity(): String? {
        return activity?.intent?.data?.toString() ?: activity?.intent?.getStringExtra("argUrl")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // After recreation this is skipped, so the URL does not trigger a second fetch. A missing
        // URL triggers no fetch here.
        if (savedInstanceState == null) {
            val url = getUrlFromActivity()
            if (url != null) {
                calendarsViewModel.onNewUrl(url)
            }
        }
    }

    /**
     * Overridden with an empty body, so this screen takes no action when a list is submitted.
     */
    override fun onListSubmitted() {

    }

    override fun showEmptyView() {
        requireView().findViewById<StateView>(R.id.recyclerViewState).empty(true)
    }

    /**
     * Opens the filter screen with "argFilterViewType" set to 1.
     */
    override fun startFilterActivity() {
        startActivity(Intent(requireActivity(), CalendarsFilterActivity::class.java).apply {
            putExtra("argFilterViewType", 1)
        })
    }

    /**
     * A null URL is ignored.
     */
    fun onNewUrl(url: String?) {
        url?.let {
            calendarsViewModel.onNewUrl(it)
        }
    }
}
