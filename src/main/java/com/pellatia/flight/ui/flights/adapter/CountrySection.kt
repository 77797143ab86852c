/*
 * Holds one titled group of cities as a Section entry.
 */
package com.pellatia.flight.ui.flights.adapter

import com.pellatia.flight.data.domain.models.City

data class CountrySection(

    var title: String,
    var cities: MutableList<City> = mutableListOf()

) : Section()
