package com.pellatia.flight.ui.flights.adapter

import com.pellatia.flight.data.domain.models.FlightObject

/**
 * A titled group of places (default airports, recent searches, most popular).
 */
class TitledSection(
    var title: String,
    var items: MutableList<FlightObject>? = mutableListOf()
) : Section()
