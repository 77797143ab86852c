/*
 * Holds one rule entry's name, code and free text; Moshi maps each property from the same-named
 * JSON key.
 */
package com.caltadex.common.data.network.response.flight

import com.squareup.moshi.Json

data class RuleCategory(
    @Json(name = "name")
    var name: String? = null,
    @Json(name = "code")
    var code: String? = null,
    @Json(name = "freeText")
    var freeText: String? = null,
)
