/*
 * Holds a stop's duration and airport-change flag, nested in SegmentResponse.
 */
package com.caltadex.common.data.network.response.calendar.iterinary

import java.io.Serializable

data class StopResponse(
    var duration: Int = 0,
    var airportChange: Boolean = false
) : Serializable
