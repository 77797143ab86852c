/*
 * Joins flight objects into a comma-separated string of codes or titles.
 */
package com.pellatia.flight.data.domain.models

fun List<FlightObject>.getTitleString(codesOnly: Boolean): String {
    return joinToString(", ") { if (codesOnly) it.code else it.title }
}
