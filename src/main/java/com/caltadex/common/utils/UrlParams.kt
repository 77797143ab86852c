/*
 * Holds optional utm campaign, medium and source values, each defaulting to null.
 */
package com.caltadex.common.utils

data class UrlParams(
    val utm_campaign: String? = null,
    val utm_medium: String? = null,
    val utm_source: String? = null
)
