/*
 * Groups product entries under an optional section title.
 */
package com.caltadex.common.domain.products

import java.io.Serializable

class SubProductsViewDTO(
    val title: String? = null,
    var items: List<ProductViewDTO>? = null
) : Serializable
