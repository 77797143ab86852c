/*
 * Loads the passengers to show, converts each to a Passenger and passes the mutable list to the
 * repository callback.
 */
package com.pellatia.flight.data.database.repository

import com.pellatia.flight.data.domain.models.Passenger

internal suspend fun PassengerRepository.deliverPassengersToShow() =
    callback(dao.getPassengersToShow().map { Passenger.fromDb(it) }.toMutableList())
