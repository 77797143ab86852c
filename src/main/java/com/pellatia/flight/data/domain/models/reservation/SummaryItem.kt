/*
 * Models one booking-summary row that may nest child rows, with getValueText choosing its display
 * text.
 */
package com.pellatia.flight.data.domain.models.reservation

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import com.caltadex.common.utils.extensions.formatPrefixedPrice
import com.caltadex.common.utils.extensions.priceExactSpannable

data class SummaryItem(
    var title: String,
    var value: String? = null,
    var price: Double? = null,
    var count: Int? = null,
    var list: MutableList<SummaryItem>? = null,
    var type: Type = Type.Product,
    var expandable: Boolean = true,
    var withInset: Boolean = false
) {

    fun getValueText(context: Context): Spannable? {
        // A set price takes precedence over value: count 2 gives formatPrefixedPrice the prefix
        // "2× ", no count formats the price alone; with no price, a null value returns null.
        return if(price != null){
            if(count != null) formatPrefixedPrice(context, "${count}× ", price!!) else price?.priceExactSpannable(null, false, true)
        }else{
           value?.let { SpannableString.valueOf(it) }
        }
    }

    enum class Type{
        Passenger, Product, Summary, SubItem, SubSubItem
    }
}
