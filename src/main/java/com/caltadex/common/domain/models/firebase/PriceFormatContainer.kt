/*
 * Nests the decimal points setting under a nullable numbers field.
 */
package com.caltadex.common.domain.models.firebase

class PriceFormatContainer {
    val numbers: DecimalPointsContainer? = null
}
