/*
 * Holds one comparison row: its title plus header and isOnlyForIstota flags.
 */
package com.pellatia.flight.data.domain.models.reservation

data class ComparisonItem(
    var title: String,
    var isHeader: Boolean = false,
    var isOnlyForIstota: Boolean = false
)
