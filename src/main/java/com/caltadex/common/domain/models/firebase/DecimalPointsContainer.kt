/*
 * Holds a nullable decimal point count, initialized to null.
 */
package com.caltadex.common.domain.models.firebase

class DecimalPointsContainer {
    val decimalPoints: kotlin.Int? = null
}
