/*
 * Forwards a click on a bound row to the adapter's onClick handler, passing the FlightSection it
 * was built with.
 */
package com.pellatia.flight.ui.flights.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.pellatia.flight.data.domain.models.flight.FlightSection

class FlightSectionClickListener(
    private val current: FlightSection,
    private val adapter: FlightSectionAdapter,
    private val position: Int,
    private val holder: RecyclerView.ViewHolder,
    private val section: FlightSection
) : View.OnClickListener{
    override fun onClick(view: View?) {
        // Because onClick is nullable, a click does nothing while no handler is set.
        adapter.onClick?.invoke(section)
    }

}
