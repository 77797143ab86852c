/*
 * Search list entry that carries only one recommended flight deal.
 */
package com.pellatia.flight.data.domain.models.flight

import com.caltadex.common.data.network.response.flight.recommend.FlightDealResponse

data class FlightSearchItem(override var item: FlightDealResponse? = null) : FlightSearchObject()
