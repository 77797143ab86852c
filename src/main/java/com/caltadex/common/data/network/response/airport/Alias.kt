/*
 * Holds an alternative airport name and its simple form.
 */
package com.caltadex.common.data.network.response.airport

import com.squareup.moshi.Json
import java.io.Serializable

data class Alias (
    @Json(name = "name") var name: String = "",
    @Json(name = "simpleName") var simpleName: String = ""
) : Serializable {
    /**
     * String conversion yields only simpleName, not the data class default.
     */
    override fun toString(): String {
        return simpleName
    }
}
