/*
 * A flight result row of the LoadMore type that holds its loading state and remaining count.
 */
package com.pellatia.dynamiccombinations.data.models

class LoadMoreButtonViewDTO(
    var loading: Boolean = false,
    var remainingItems: Int? = null
): FlightResultView(FlightResultViewType.LoadMore)
