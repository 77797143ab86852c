/*
 * Moshi model of a session reply: token and server id may both be absent, alongside the inherited
 * error fields.
 */
package com.caltadex.common.data.network.response.calendar

import com.caltadex.common.data.network.response.base.BaseResponse
import com.squareup.moshi.Json

data class SessionResponse(
    @Json(name = "sessionToken")
    val sessionToken: String?,
    @Json(name = "serverId")
    val serverId: String?
): BaseResponse()
