/*
 * Carries airport and city codes, names and country; every field defaults to null.
 */
package com.caltadex.common.data.network.response.dynamicCombinations

import java.io.Serializable

data class AirportContainerResponse(
    val airportCode: String? = null,
    val cityCode: String? = null,
    val airport: String? = null,
    val city: String? = null,
    val country: String? = null
) : Serializable
