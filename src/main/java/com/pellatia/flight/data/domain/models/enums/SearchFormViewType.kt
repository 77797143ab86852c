/*
 * Names six search form fields; getOther pairs each origin field with its destination field.
 */
package com.pellatia.flight.data.domain.models.enums

enum class SearchFormViewType {
    DepartureFrom,
    DepartureTo,
    ReturnFrom,
    ReturnTo,
    DepartureDate,
    ReturnDate;

    /**
     * Swaps the two ends of the same leg; for example, ReturnTo gives ReturnFrom, and the date
     * fields give null.
     */
    fun getOther(): SearchFormViewType? =
        when (this) {
            DepartureFrom -> DepartureTo
            DepartureTo -> DepartureFrom
            ReturnFrom -> ReturnTo
            ReturnTo -> ReturnFrom
            else -> null
        }

}
