/*
 * Holds the there and back date strings, each null by default.
 */
package com.caltadex.common.data.network.response.dynamicCombinations

import java.io.Serializable

data class DatesResponse(
    val there: String? = null,
    val back: String? = null
) : Serializable
