/*
 * Read-mostly view of a destination: city, optional date summary and background image.
 */
package com.caltadex.common.domain.interfaces

interface ReservationDestinationItem {
    var city: String?
    val dateSummary: String?
    val backgroundImage: String
}
