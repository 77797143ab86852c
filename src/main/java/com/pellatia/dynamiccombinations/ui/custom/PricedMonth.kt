/*
 * Holds one month's entry: a label, a code, an optional price and a changeable selection flag.
 */
package com.pellatia.dynamiccombinations.ui.custom

data class PricedMonth(
    val title: String? = null,
    val code: String? = null,
    val price: Double? = null,
    var checked: Boolean? = null
)
