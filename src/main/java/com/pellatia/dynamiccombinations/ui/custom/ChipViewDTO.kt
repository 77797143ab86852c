/*
 * Holds a chip's code, label and checked state, all nullable, copied field for field from a filter
 * value response by fromApi.
 */
package com.pellatia.dynamiccombinations.ui.custom

import com.caltadex.common.data.network.response.dynamicCombinations.FilterValueResponse

data class ChipViewDTO(
    val code: String? = null,
    val name: String? = null,
    val checked: Boolean? = null
) {
    companion object {
        fun fromApi(response: FilterValueResponse) = ChipViewDTO(
            code = response.code,
            name = response.name,
            checked = response.checked
        )
    }
}
