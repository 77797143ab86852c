/*
 * Groups up to four PaxTypeResponse bounds under the JSON keys adt, chd, inf and yth, any of which
 * may be null.
 */
package com.caltadex.common.data.network.response.calendar.days

import com.squareup.moshi.Json

data class PaxTypesResponse(
    @Json(name = "adt")
    val adt: PaxTypeResponse?,
    @Json(name = "chd")
    val chd: PaxTypeResponse?,
    @Json(name = "inf")
    val inf: PaxTypeResponse?,
    @Json(name = "yth")
    val yth: PaxTypeResponse?
)
