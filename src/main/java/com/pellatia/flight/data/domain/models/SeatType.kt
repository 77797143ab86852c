/*
 * Seat type choice sold as a per-person reservation product. from maps a calendar detail seat type
 * option to a localized name and keeps the raw seatType string, which getImage later checks to
 * pick an icon.
 */
package com.pellatia.flight.data.domain.models

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.appcompat.content.res.AppCompatResources

import com.caltadex.BaseApp
import com.pellatia.flight.R
import com.pellatia.flight.data.domain.models.calendar.detail.CalendarDetail

data class SeatType(
    override var id: String,
    override var name: String,
    override var description: String?,
    override var price: Double,
    override var originalPrice: Double?,
    val seatType: String? = null,
    override var isSelected: Boolean
) : ReservationProduct(id, name, description, price, originalPrice, isSelected) {

    override val isPerPerson = true

    override fun getImage(context: Context): Drawable? {
        // Only the exact string PREMIUM gets the extra legroom icon; any other value, or null,
        // returns null.
        return if (seatType == "PREMIUM") {
            AppCompatResources.getDrawable(context, R.drawable.ic_legroom_extra)
        } else {
            null
        }
    }

    companion object {
        /**
         * Standard seating at a price of 0.0 with a null seatType, so it has no icon. Its
         * originalPrice is null, whereas from sets 0.0.
         */
        fun default() = SeatType(
            id = "",
            name = BaseApp.applicationContext.getString(R.string.order_seating_standard),
            description = null,
            price = 0.0,
            originalPrice = null,
            seatType = null,
            isSelected = false
        )
        /**
         * Names come from the PRIORITY, XL and PREMIUM strings. Any other value, including null,
         * gets an empty name but keeps its id, price and selection.
         */
        fun from(value: CalendarDetail.SeatTypeOption) = with(value) {
            SeatType(
                id = id,
                name = when (seatType) {
                    "PRIORITY" -> BaseApp.applicationContext.getString(R.string.order_seating_priority)
                    "XL" -> BaseApp.applicationContext.getString(R.string.order_seating_type_xl)
                    "PREMIUM" -> BaseApp.applicationContext.getString(R.string.order_seating_premium)
                    else -> ""
                },
                description = "",
                price = unitPrice,
                originalPrice = 0.0,
                seatType = seatType,
                isSelected = isSelected
            )
        }
    }
}
