/*
 * Three trip kinds whose toString returns a localized label from the app's string resources.
 */
package com.pellatia.flight.data.domain.models.enums

import com.caltadex.BaseApp
import com.caltadex.common.R

enum class SearchType {
    Return,
    OneWay,
    DifferentReturn;

    /**
     * BaseApp.applicationContext must be ready before any label is read, because each call looks
     * the string up through it.
     */
    override fun toString(): String =
        BaseApp.applicationContext.getString(when (this) {
            Return -> R.string.return_way
            OneWay -> R.string.flights_oneway
            DifferentReturn -> R.string.flights_different_return
        })

}
