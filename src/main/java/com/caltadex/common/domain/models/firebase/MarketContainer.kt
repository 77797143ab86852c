/*
 * Wraps one nullable Market value, initialized to null.
 */
package com.caltadex.common.domain.models.firebase

class MarketContainer {
    val market: Market? = null
}
