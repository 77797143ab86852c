/*
 * Counts travellers by type, each starting at zero, and keeps separate mutable lists of ages for
 * youths and children.
 */
package com.caltadex.common.data.network.request

data class PassengerCount(
    var adt: Int = 0, // adultCount
    var chd: Int = 0, // chdCount
    var inf: Int = 0, // infCount
    var yth: Int = 0, // youthCount
    var ythYears: MutableList<Int> = arrayListOf(),
    var chdYears: MutableList<Int> = arrayListOf()
)
