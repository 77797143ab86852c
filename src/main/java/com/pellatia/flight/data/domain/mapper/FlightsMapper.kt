/*
 * Converts airport and airline network responses into domain lists through nested singleton
 * mappers, each a BaseMapper from a nullable response to a list. A null response or a null item
 * list gives an empty list, so callers never get null back.
 */
package com.pellatia.flight.data.domain.mapper

import com.caltadex.common.data.network.response.airlines.AirlinesResponse
import com.caltadex.common.data.network.response.airport.AirportsResponse
import com.caltadex.common.domain.mapper.BaseMapper
import com.caltadex.common.domain.mapper.CommonMapper
import com.pellatia.flight.data.domain.models.Airport
import com.pellatia.flight.data.domain.models.Carrier

class FlightsMapper : CommonMapper() {

    object Airports {
        object FromResponse : BaseMapper<AirportsResponse?, List<Airport>> {
            /**
             * Each response item goes through Airport.fromApi, so the airports come back in
             * response order with no id, city or distance.
             */
            override fun map(type: AirportsResponse?) = type?.items?.map { Airport.fromApi(it) } ?: listOf()
        }
    }

    object Airlines {
        object FromResponse : BaseMapper<AirlinesResponse?, List<Carrier>> {
            override fun map(type: AirlinesResponse?) = type?.airlines?.map { Carrier.fromApi(it) } ?: listOf()
        }
    }
}
