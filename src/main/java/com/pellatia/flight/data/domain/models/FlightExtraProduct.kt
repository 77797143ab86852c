/*
 * Models an optional extra as a ReservationProduct with unit, original and total prices, built by
 * from out of a calendar detail's optional variation. Every instance shows the same banner image,
 * and selection is kept in the mutable isSelected flag.
 */
package com.pellatia.flight.data.domain.models

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources
import com.caltadex.common.utils.extensions.getStringResourceByName
import com.pellatia.flight.R
import com.pellatia.flight.data.domain.models.calendar.detail.CalendarDetail
import java.util.Locale

data class FlightExtraProduct(override var id: String, override var name: String,
                              override var description: String?, override var price: Double,
                              override var originalPrice: Double?,
                              var totalPrice: Double) :
    ReservationProduct(id, name, description, price, originalPrice) {

    override var isSelected: Boolean = false

    override fun getImage(context: Context): Drawable? {
        return AppCompatResources.getDrawable(context, R.drawable.banner_premium_service_lc)
    }

    /**
     * True whenever the total differs from the unit price: a unit price of 10.0 with a total of
     * 30.0 counts as per person, while equal values do not.
     */
    override val isPerPerson: Boolean
        get() = totalPrice != price

    /**
     * Matches "lc" anywhere in the id, ignoring case, so "extra_LC" qualifies, and so does any id
     * that merely contains those two letters.
     */
    val isLowCost: Boolean
        get() = id.contains("lc", ignoreCase = true)

    override fun toString(): String {
        return "\nFlightExtraProduct[id = $id, name = $name, " +
                "price = $price, originalPrice = $originalPrice, " +
                "totalPrice = $totalPrice, isSelected: $isSelected, isPerson: $isPerPerson]"
    }

    companion object {
        /**
         * Missing prices become 0.0, so originalPrice is never null here. The id is lowercased,
         * but the resource keys embed the raw id, so a null id gives the key order_null_title.
         */
        fun from(optionalVariation: CalendarDetail.Optionals.OptionalsItem.OptionalVariation): FlightExtraProduct {
            val id = optionalVariation.id ?: ""
            return FlightExtraProduct(
                id = id.lowercase(Locale.getDefault()),
                name = "order_${optionalVariation.id}_title"
                    .lowercase(Locale.ROOT)
                    .getStringResourceByName(),
                description = "order_${optionalVariation.id}_desc"
                    .lowercase(Locale.ROOT)
                    .getStringResourceByName(),
                price = optionalVariation.unitPrice ?: 0.0,
                originalPrice = optionalVariation.originalUnitPrice ?: 0.0,
                totalPrice = optionalVariation.totalPrice ?: 0.0
            )
        }
    }
}
