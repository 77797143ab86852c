/*
 * Contract for a checkable itinerary entry with a mutable code and count text.
 */
package com.pellatia.dynamiccombinations.ui.custom

interface ItineraryItem {
    var code: String?
    val title: String
    val subtitle: String?
    var checked: Boolean
    val countText: String?
}
