/*
 * Gives each flight class a fixed upper-case code through asString and a localized label through
 * toString.
 */
package com.pellatia.flight.data.domain.models.enums

import com.caltadex.BaseApp
import com.caltadex.common.R

enum class FlightClass {
    Economy,
    Business;

    fun asString(): String =
        when (this) {
            Economy -> "ECONOMY"
            Business -> "BUSINESS"
        }

    /**
     * String templates and logging use this label, read through the app-wide context, not the
     * constant name.
     */
    override fun toString(): String =
        BaseApp.applicationContext.getString(
            when (this) {
                Economy -> R.string.rtw_economy
                Business -> R.string.rtw_business
            }
        )

}
