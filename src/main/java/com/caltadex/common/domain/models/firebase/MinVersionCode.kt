/*
 * Holds one required integer minimum version code value.
 */
package com.caltadex.common.domain.models.firebase

data class MinVersionCode(
    val minVersionCode: Int
)
