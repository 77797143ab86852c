/*
 * Request body with one required integer rating and no default value.
 */
package com.caltadex.common.data.network.request

data class RatingRequest(
    var rating: Int
)
