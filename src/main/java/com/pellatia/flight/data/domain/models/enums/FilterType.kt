/*
 * Two filter kinds: a main one and a subtype.
 */
package com.pellatia.flight.data.domain.models.enums

enum class FilterType {
    Main,
    Subtype
}
