/*
 * Abstract serializable base for places shown to the user; chipText joins title and code, for
 * example "Rome (FCO)".
 */
package com.pellatia.flight.data.domain.models

import java.io.Serializable

abstract class FlightObject(
    open var title: String,
    open var subtitle: String? = null,
    open var code: String,
    open var isCity: Boolean = false
) : Serializable {

    val chipText get() = "$title ($code)"

}
