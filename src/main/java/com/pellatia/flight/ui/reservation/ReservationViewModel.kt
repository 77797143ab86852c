package com.pellatia.flight.ui.reservation

import com.caltadex.common.domain.enums.PassengerType
import com.pellatia.flight.data.domain.models.Passenger

// Sorts the list in place, then returns the first adult passenger, if any.
private fun MutableList<Passenger>.firstAdult(): Passenger? {
    this.sort()
    // Returns null when the list is empty or holds no adult.
    return this.firstOrNull { it.passengerType == PassengerType.Adult }
}
