/*
 * Seat location choice priced as a reservation product and marked per person. The from factory
 * turns a calendar detail option into a SeatLocation by matching its seatLocation string, reading
 * the localized name and description from the application context. Any other string falls back to
 * default(). getImage then picks an icon from the resulting option.
 */
package com.pellatia.flight.data.domain.models

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.appcompat.content.res.AppCompatResources

import com.caltadex.BaseApp
import com.pellatia.flight.R
import com.pellatia.flight.data.domain.models.calendar.detail.CalendarDetail

data class SeatLocation(
    override var id: String,
    override var name: String,
    override var description: String?,
    override var price: Double,
    override var originalPrice: Double?,
    override var isSelected: Boolean,
    val option: Option
) : ReservationProduct(id, name, description, price, originalPrice, isSelected) {

    enum class Option {
        Random,
        Window,
        Aisle,
        Together
    }

    /**
     * Always true for every seat location.
     */
    override val isPerPerson = true

    override fun getImage(context: Context): Drawable? {
        // Only Window and Aisle have icons; Random and Together return null.
        return when (option) {
            Option.Window -> AppCompatResources.getDrawable(context, R.drawable.ic_seating_window)
            Option.Aisle -> AppCompatResources.getDrawable(context, R.drawable.ic_seating_aisle)
            else -> null
        }
    }

    companion object {
        /**
         * Fallback for unmatched input: random seating at a price of 0.0, with an empty id and not
         * selected.
         */
        fun default() = SeatLocation(
            id = "",
            name = BaseApp.applicationContext
                .getString(R.string.order_seating_location_seating_location_by_chance),
            description = BaseApp.applicationContext
                .getString(R.string.common_random_seating_description),
            price = 0.0,
            originalPrice = 0.0,
            isSelected = false,
            option = Option.Random
        )

        /**
         * Matching is exact and case-sensitive, so lowercase "window" falls through to default(),
         * which drops the input's id, price and selection. Every branch sets originalPrice to 0.0.
         * A TOGETHER option keeps its own id, name and price but gets an empty description and
         * Option.Random, so getImage returns null for it.
         */
        fun from(value: CalendarDetail.SeatLocationOption): SeatLocation = when (value.seatLocation) {
            "WINDOW" -> SeatLocation(
                id = value.id,
                name = BaseApp.applicationContext.getString(
                    R.string.order_seating_window
                ),
                description = BaseApp.applicationContext.getString(R.string.common_window_seating_description),
                price = value.unitPrice,
                originalPrice = 0.0,
                isSelected = value.isSelected,
                option = Option.Window
            )
            "AISLE" -> SeatLocation(
                id = value.id,
                name = BaseApp.applicationContext.getString(R.string.order_seating_aisle),
                description = BaseApp.applicationContext.getString(R.string.common_aisle_seating_description),
                price = value.unitPrice,
                originalPrice = 0.0,
                isSelected = value.isSelected,
                option = Option.Aisle
            )
            "TOGETHER" -> SeatLocation(
                id = value.id,
                name = BaseApp.applicationContext.getString(R.string.order_seating_together),
                description = "",
                price = value.unitPrice,
                originalPrice = 0.0,
                isSelected = value.isSelected,
                option = Option.Random
            )
            else -> default()
        }
    }
}
