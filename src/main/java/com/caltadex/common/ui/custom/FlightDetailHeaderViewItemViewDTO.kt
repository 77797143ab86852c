/*
 * Holds one airport code-name plus a flag that tells the view whether to show an arrow.
 */
package com.caltadex.common.ui.custom

import com.caltadex.common.domain.models.CodeName

data class FlightDetailHeaderViewItemViewDTO(
    val airport: CodeName,
    val showArrow: Boolean
)
