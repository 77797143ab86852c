/*
 * Serializable hotel feature flags, each a nullable Boolean defaulting to null, so an unset flag
 * stays null rather than false.
 */
package com.caltadex.common.data.network.response.hotels

import java.io.Serializable

data class HotelServiceResponse(
    val demanding: Boolean? = null,
    val delegate: Boolean? = null,
    val sandyBeach: Boolean? = null,
    val sunbedIncluded: Boolean? = null,
    val directFlight: Boolean? = null,
    val kidsFriendly: Boolean? = null,
    val wellness: Boolean? = null,
    val outdoorPool: Boolean? = null,
    val allInclusive: Boolean? = null,
    val waterSports: Boolean? = null,
    val sports: Boolean? = null
) : Serializable
