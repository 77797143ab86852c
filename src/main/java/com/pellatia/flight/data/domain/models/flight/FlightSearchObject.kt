/*
 * Base type for search-screen list entries; each subclass overrides just one of the three nullable
 * fields: header title, form data or deal item.
 */
package com.pellatia.flight.data.domain.models.flight

import com.caltadex.common.data.network.response.flight.recommend.FlightDealResponse

open class FlightSearchObject(open var sectionHeaderTitle : String? = null,
                         open var formData : SearchFormModel? = null,
                         open var item : FlightDealResponse? = null
) {

    /**
     * Two instances are equal when all three fields match by value, with null matching only null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FlightSearchObject) return false

        if (sectionHeaderTitle != other.sectionHeaderTitle) return false
        if (formData != other.formData) return false
        if (item != other.item) return false

        return true
    }

    /**
     * Folds the three field hashes together, counting null as 0, so equal objects always hash
     * alike.
     */
    override fun hashCode(): Int {
        var result = sectionHeaderTitle?.hashCode() ?: 0
        result = 31 * result + (formData?.hashCode() ?: 0)
        result = 32 * result + (item?.hashCode() ?: 0)
        return result
    }

}
