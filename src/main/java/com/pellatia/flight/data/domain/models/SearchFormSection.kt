/*
 * Section that carries search form data alongside the common section fields; unlike
 * ProductSection, allowEmptySelection has no default and must always be passed.
 */
package com.pellatia.flight.data.domain.models

import com.pellatia.flight.data.domain.models.enums.FlightReservationItem
import com.pellatia.flight.data.domain.models.flight.SearchFormModel

import java.io.Serializable

class SearchFormSection(
    override var title: String?,
    override var subtitle: String?,
    override var items: List<Any>?,
    override var allowEmptySelection: Boolean,
    override var type: FlightReservationItem,
    var formData: SearchFormModel
) : Section(), Serializable {

}
