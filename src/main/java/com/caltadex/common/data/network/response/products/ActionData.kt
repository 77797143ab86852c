/*
 * Optional action target for a product: localized link texts plus a deal URL.
 */
package com.caltadex.common.data.network.response.products

data class ActionData(
    val linkTranslations: List<LinkTranslations>? = ArrayList(),
    val dealUrl: String? = null
)
