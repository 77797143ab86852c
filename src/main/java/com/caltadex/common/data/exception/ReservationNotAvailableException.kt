/*
 * Exception whose message is the reservation-not-available string, resolved from resources on each
 * read.
 */
package com.caltadex.common.data.exception

import com.caltadex.BaseApp
import com.caltadex.common.R

class ReservationNotAvailableException : Exception() {
    override val message
        get() = BaseApp.applicationContext.getString(R.string.reservations_reservation_not_available)
}
