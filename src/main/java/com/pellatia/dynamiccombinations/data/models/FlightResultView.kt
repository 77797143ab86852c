/*
 * Base of each row model here; each passes a fixed FlightResultViewType to tell rows apart.
 */
package com.pellatia.dynamiccombinations.data.models

open class FlightResultView(open val type: FlightResultViewType)
