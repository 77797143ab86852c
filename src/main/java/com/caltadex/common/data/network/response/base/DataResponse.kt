/*
 * Base for Moshi-mapped bodies whose payload of type T sits under the data key.
 */
package com.caltadex.common.data.network.response.base

import com.squareup.moshi.Json

abstract class DataResponse<T>: BaseResponse() {
    /**
     * Null when the response carries no data key.
     */
    @Json(name = "data")
    var data: T? = null
}
