/*
 * Base for list payloads, where subclasses fix T and data defaults to empty.
 */
package com.caltadex.common.data.network.response.base

import com.squareup.moshi.Json

abstract class ListDataResponse<T>: BaseResponse() {
    @Json(name = "data")
    var data: List<T> = listOf()
}
