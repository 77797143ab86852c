/*
 * A FlightObject that also carries an optional Long id; its constructor hands title, subtitle,
 * code and isCity unchanged to the base class.
 */
package com.pellatia.flight.data.domain.models

import java.io.Serializable

data class LastSelected(
    var id: Long? = null, override var title: String,
    override var subtitle: String? = null,
    override var code: String,
    override var isCity: Boolean
) : FlightObject(title, subtitle, code, isCity), Serializable {

    override fun toString(): String {
        return "LastSelected(id=$id, title=$title, subtitle=$subtitle, code=$code, isCity=$isCity)"
    }

}
