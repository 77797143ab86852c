/*
 * Base for the filter fragments. It borrows the view model of the host FlightsFilterActivity
 * instead of resolving its own, so it only works inside that activity, and it turns on
 * options-menu callbacks.
 */
package com.pellatia.flight.ui.flights.filter.search

import android.os.Bundle
import com.caltadex.common.ui.base.BaseFragment
import com.pellatia.flight.ui.flights.result.FlightsResultViewModel

abstract class FlightsFilterBaseFragment : BaseFragment() {
    val viewModel: FlightsResultViewModel by lazy { (activity as FlightsFilterActivity).viewModel }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }
}
