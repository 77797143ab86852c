/*
 * Describes one product from the network, with optional link details held in actionData.
 */
package com.caltadex.common.data.network.response.products

/**
 * Every property defaults to null, so any subset of fields can be supplied.
 */
data class ProductResponse(
        val id: Int? = null,
        val description: String? = null,
        val title: String? = null,
        val type: String? = null,
        val action: String? = null,
        val actionData: ActionData? = null,
        val image: String? = null,
        val parentId: Int? = null,
        val price: Double? = null,
        val tags: List<String>? = null,
        val labelTag: String? = null
)
