/*
 * Holds a single-date or date-range choice for a calendar picker, falling back to the passed-in
 * dates until the user selects new ones.
 */
package com.pellatia.flight.ui.flights.activities

import android.content.Context
import com.caltadex.common.ui.base.CoViewModel
import org.threeten.bp.LocalDate

class FlightsCalendarViewModel(
    val context: Context,
    var isSingleDateSelection: Boolean,
    var isDepartureSelection: Boolean,
    var startDate: LocalDate? = null,
    var endDate: LocalDate? = null): CoViewModel() {

    var selectedStartDate: LocalDate? = null
    var selectedEndDate: LocalDate? = null
    val actualStartDate get() = selectedStartDate ?: startDate
    val actualEndDate get() = selectedEndDate ?: endDate

    /**
     * The fallback dates never count toward this: single selection needs a selected start, and
     * range selection needs both a selected start and a selected end.
     */
    val canSave: Boolean get() = if (isSingleDateSelection) selectedStartDate != null
        else selectedStartDate != null && selectedEndDate != null

}
