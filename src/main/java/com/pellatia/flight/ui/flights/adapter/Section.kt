package com.pellatia.flight.ui.flights.adapter

/**
 * One row of the airport picker list ([AirportSectionAdapter]); the subclass decides how the row
 * is shown.
 */
abstract class Section
