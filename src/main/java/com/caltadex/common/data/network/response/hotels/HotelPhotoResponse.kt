/*
 * Describes one photo by url, size and type, all optional.
 */
package com.caltadex.common.data.network.response.hotels

import java.io.Serializable

data class HotelPhotoResponse(
    val url: String? = null,
    val size: String? = null,
    val type: String? = null
) : Serializable
