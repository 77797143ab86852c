/*
 * Models an insurance option as a ReservationProduct with a unit and an original price, built by
 * from out of a calendar detail's optional variation. Its picture depends on the id, and
 * isPerPerson starts false and nothing here sets it.
 */
package com.pellatia.flight.data.domain.models

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources
import com.caltadex.common.utils.extensions.getStringResourceByName
import com.pellatia.flight.R
import com.pellatia.flight.data.domain.models.calendar.detail.CalendarDetail
import java.util.Locale

data class InsuranceProduct(override var id: String, override var name: String,
                            override var description: String?,
                            override var price: Double,
                            override var originalPrice: Double?) :
    ReservationProduct(id, name, description, price, originalPrice) {

    override var isSelected: Boolean = false

    override var isPerPerson: Boolean = false

    override fun getImage(context: Context): Drawable? {
        // Uppercasing with Locale.ROOT makes the match ignore case, so "safe_trip_package" also
        // gets the golden image; every other id gets the gray one.
        return when(id.uppercase(Locale.ROOT)) {
            "SAFE_TRIP_PACKAGE" -> AppCompatResources.getDrawable(context, R.drawable.pelican_golden)
            else -> AppCompatResources.getDrawable(context, R.drawable.pelican_gray)
        }
    }

    override fun toString(): String {
        return "\nInsuranceProduct[id = $id, name = $name, " +
                "price = $price, originalPrice = $originalPrice, " +
                "isSelected: $isSelected, isPerson: $isPerPerson]"
    }

    companion object {
        fun from(optionalVariation: CalendarDetail.Optionals.OptionalsItem.OptionalVariation): InsuranceProduct {
            // Unlike FlightExtraProduct.from, this keeps the id in its original case. A null id
            // becomes an empty id, while the keys still read order_null_title and order_null_desc.
            val id = optionalVariation.id ?: ""
            val titleKey = "order_${optionalVariation.id}_title".lowercase(Locale.ROOT)
            val title = titleKey.getStringResourceByName()
            val descKey = "order_${optionalVariation.id}_desc".lowercase(Locale.ROOT)
            val desc = descKey.getStringResourceByName()
            // Missing prices default to 0.0, so originalPrice is never null on this path.
            return InsuranceProduct(
                id = id, name = title, description = desc,
                price = optionalVariation.unitPrice ?: 0.0,
                originalPrice = optionalVariation.originalUnitPrice ?: 0.0
            )
        }
    }
}
