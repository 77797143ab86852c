/*
 * Holds one destination of a saved combination and, when built, derives a date summary from its
 * start and end dates.
 */
package com.pellatia.dynamiccombinations.data.db.entity

import com.caltadex.common.domain.interfaces.ReservationDestinationItem
import com.caltadex.common.utils.extensions.startToEndDateString
import com.caltadex.common.utils.extensions.toLocalDateTime
import java.util.Date

data class DestinationItem(
    override val backgroundImage: String,
    override var city: String?,
    var startDate: Date?,
    var endDate: Date? = null,
): ReservationDestinationItem {

    /**
     * Set only in init, so later changes to startDate or endDate leave this summary unchanged.
     */
    override var dateSummary: String? = null

    init {
        val startDate = startDate?.toLocalDateTime()

        dateSummary = startToEndDateString(startDate, endDate?.toLocalDateTime())
    }
}
