/*
 * Groups five nullable market strings, from base URL to wait, all initialized to null.
 */
package com.caltadex.common.domain.models.firebase

class Market {
    val baseUrl: String? = null
    val orderManagement: String? = null
    val prettyUrl: String? = null
    val thanks: String? = null
    val wait: String? = null
}
