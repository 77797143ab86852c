/*
 * Top-level notification payload: BaseResponse fields plus a data object that carries the
 * notification list.
 */
package com.caltadex.common.data.network.response.notification

import com.caltadex.common.data.network.response.base.BaseResponse
import com.squareup.moshi.Json

data class NotificationResponse(
    @Json(name = "data") var data: NotificationData?
) : BaseResponse()
