/*
 * Holds one key/name/value entry decoded by Moshi; value is Any? so any JSON type fits.
 */
package com.caltadex.common.data.network.response.calendar.detail

import com.squareup.moshi.Json

data class AttributeResponse(
    @Json(name = "key") var key: String?,
    @Json(name = "name") var name: String?,
    @Json(name = "value") var value: Any?
)
