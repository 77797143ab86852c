/*
 * Optional error text plus a product list that defaults to empty rather than null.
 */
package com.caltadex.common.data.network.response.products

data class ProductsResponse(
    val error: String? = null,
    val products: List<ProductResponse> = ArrayList()
)
