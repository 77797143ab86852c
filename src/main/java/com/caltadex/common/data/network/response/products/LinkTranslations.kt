/*
 * One language-tagged link value; both fields may be null.
 */
package com.caltadex.common.data.network.response.products

data class LinkTranslations(
    val lang: String? = null,
    val value: String? = null
)
