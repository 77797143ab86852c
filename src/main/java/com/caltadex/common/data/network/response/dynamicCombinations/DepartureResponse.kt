/*
 * Holds an optional departure airport and city; either may be null.
 */
package com.caltadex.common.data.network.response.dynamicCombinations

import com.caltadex.common.domain.models.CodeName
import java.io.Serializable

data class DepartureResponse(
    val airport: CodeName? = null,
    val city: CodeName? = null
) : Serializable
