/*
 * Describes one page of an offer search; by default it has no filters, viewType "ALL" and an
 * empty, non-null month.
 */
package com.caltadex.common.data.network.request

data class OffersRequest(
    var airports: List<String> = listOf(),
    var month: String? = "",
    var stopStays: List<StopStay> = listOf(),
    var tags: List<String> = listOf(),
    var viewType: String = "ALL",
    var size: Int? = pageSize,
    var page: Int? = 0
)

/**
 * Default page size, so a new OffersRequest asks for page 0 of 25 offers.
 */
const val pageSize = 25
