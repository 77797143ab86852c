package com.caltadex.common.domain.products

import java.io.Serializable

/**
 * A product as the product lists show it. Products with sub-products hold them in subProducts,
 * one level deep.
 */
data class ProductViewDTO(
    val id: Int? = null,
    val parentId: Int? = null,
    val link: String? = null,
    val image: String? = null,
    val title: String? = null,
    val description: String? = null,
    var price: Double? = null,
    val tags: List<String>? = null,
    val labelTag: String? = null,
    var shouldOpenDynamicCombinations: Boolean = false,
    var dealUrl: String? = null,
    var subProducts: List<ProductViewDTO>? = null,
    var buttonText: String? = null
) : Serializable
