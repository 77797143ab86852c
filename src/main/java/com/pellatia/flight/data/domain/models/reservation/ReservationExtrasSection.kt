/*
 * Describes one reservation extras section: titled, optionally subtitled ReservationProduct items
 * of one FlightReservationItem type, optionally allowing no selection.
 */
package com.pellatia.flight.data.domain.models.reservation

import com.pellatia.flight.data.domain.models.ReservationProduct
import com.pellatia.flight.data.domain.models.enums.FlightReservationItem

class ReservationExtrasSection(
    var title: String,
    var subtitle: String? = null,
    var data: List<ReservationProduct> = mutableListOf(),
    var type: FlightReservationItem,
    var allowEmptySelection : Boolean = false
)
