/*
 * Turns a CalendarDetail.PriorityBoardingOption into a selectable per-person ReservationProduct
 * with a queue icon. from carries over the id, unit price and selection state, and fills in the
 * texts from string resources.
 */
package com.pellatia.flight.data.domain.models

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources
import com.caltadex.BaseApp
import com.caltadex.common.utils.extensions.getStringResourceByName
import com.pellatia.flight.R
import com.pellatia.flight.data.domain.models.calendar.detail.CalendarDetail
import java.util.Locale

data class PriorityBoardingItemProduct(
    override var id: String,
    override var name: String,
    override var description: String?,
    override var price: Double,
    override var originalPrice: Double?
) : ReservationProduct(id, name, description, price, originalPrice) {

    override var isSelected: Boolean = false
    override val isPerPerson = true

    override fun getImage(context: Context): Drawable? {
        // The lookup uses the context passed in, unlike from, which reads its description through
        // the global BaseApp.applicationContext.
        return AppCompatResources.getDrawable(context, R.drawable.ic_queue)
    }

    override fun toString(): String {
        return "\nPriorityBoardingItem[id = $id, name = $name, price = $price, originalPrice = $originalPrice, isSelected: $isSelected, isPerson: $isPerPerson]"
    }

    companion object {
        fun from(value: CalendarDetail.PriorityBoardingOption): PriorityBoardingItemProduct {
            return PriorityBoardingItemProduct(
                id = value.id,
                name = value.id.lowercase(Locale.ROOT).getStringResourceByName(),
                description = BaseApp.applicationContext.getString(R.string.order_priority_boarding_title),
                price = value.unitPrice,
                originalPrice = 0.0
            ).apply {
                // isSelected is not a constructor parameter, so the option's selection is copied
                // on after construction.
                isSelected = value.isSelected
            }
        }
    }
}
