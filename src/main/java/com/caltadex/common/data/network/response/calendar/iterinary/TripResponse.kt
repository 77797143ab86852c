/*
 * Holds one trip from a Moshi-parsed itinerary response, keeping its dates as integer lists and
 * deriving a duration text and a travel-class key from them.
 */
package com.caltadex.common.data.network.response.calendar.iterinary

import com.caltadex.common.utils.extensions.toLocalDateWithFull
import com.caltadex.common.utils.extensions.toText
import com.squareup.moshi.Json
import java.io.Serializable
import org.threeten.bp.Duration
import timber.log.Timber

/**
 * from, to and travelClass have no defaults, while every other field falls back to zero, false or
 * an empty list.
 */
data class TripResponse(
  @Json(name = "id") val id: Int = 0,
  @Json(name = "from") val from: String,
  @Json(name = "to") val to: String,
  @Json(name = "departureDateTime") val departureDateTime: List<Int> = arrayListOf(),
  @Json(name = "arrivalDateTime") val arrivalDateTime: List<Int> = arrayListOf(),
  @Json(name = "carrierCodes") val carrierCodes: List<String> = arrayListOf(),
  @Json(name = "dateOffset") val dateOffset: Int = 0,
  @Json(name = "changeCodes") val changeCodes: List<String> = arrayListOf(),
  @Json(name = "duration") val duration: Int = 0,
  @Json(name = "travelClass") val travelClass: String,
  @Json(name = "travelClasses") val travelClasses: List<String> = arrayListOf(),
  @Json(name = "available") val available: Boolean = false,
  @Json(name = "highlight") val highlight: Boolean = false,
  @Json(name = "price") val price: Double = 0.0,
  @Json(name = "segments") val segments: List<SegmentResponse> = arrayListOf()
) : Serializable {

  /**
   * Converts both date lists with toLocalDateWithFull, takes the gap with Duration.between
   * (negative if arrival comes first) and formats it with toText; any exception is logged and
   * gives an empty string.
   */
  fun toDuration(): String {
    return try {
      val depature =  departureDateTime.toLocalDateWithFull()
      val arrival = arrivalDateTime.toLocalDateWithFull()
      val between: Duration = Duration.between(depature, arrival)
      between.toText()
    } catch (e: Exception) {
      Timber.e(e)
      ""
    }
  }

  fun getTravelClassStringRes(): String {
    // Prefixes the raw class unchanged, so "economy" becomes "flight_economy".
    return "flight_$travelClass"
  }
}
