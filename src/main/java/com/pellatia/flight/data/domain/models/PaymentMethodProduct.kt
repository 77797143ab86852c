/*
 * Wraps a PriceCalculation.PaymentMethod as a per-person ReservationProduct. from builds the
 * product: the method type becomes the id, a resource-name lookup of the lowercased type becomes
 * the name, and the total becomes the price. getImagesNames later maps that id to drawable names.
 */
package com.pellatia.flight.data.domain.models

import android.content.Context
import android.graphics.drawable.Drawable
import com.caltadex.common.utils.extensions.getStringResourceByName
import com.pellatia.flight.data.domain.models.calendar.detail.PriceCalculation
import java.util.Locale

data class PaymentMethodProduct(
    override var id: String,
    override var name: String,
    override var description: String?,
    override var price: Double,
    override var originalPrice: Double?,
    var data: PriceCalculation.PaymentMethod
) : ReservationProduct(id, name, description, price, originalPrice) {

    override var isSelected: Boolean = false
    override val isPerPerson = true
    override fun getImage(context: Context): Drawable? = null
    fun getImagesNames(): List<String> {
        // A credit card yields one name per card type, so type "VISA" gives "card_visa". A null
        // card list gives an empty list, not a fallback logo.
        if (id == "CREDIT_CARD") {
            return data.creditCardTypes?.map {
                "card_${it.type}".lowercase(Locale.ROOT)
            } ?: emptyList()
        }
        // Any other id gives a single name, so "PAYPAL" becomes "logo_paypal".
        return listOf("logo_$id".lowercase(Locale.ROOT))
    }

    override fun toString(): String {
        return "\nPaymentMethodProduct[id = $id, name = $name, price = $price, originalPrice = $originalPrice, isSelected: $isSelected, isPerson: $isPerPerson, images = ${getImagesNames().size}]"
    }

    companion object {
        fun from(paymentMethod: PriceCalculation.PaymentMethod): PaymentMethodProduct {
            val paymentMethodName = paymentMethod.type.lowercase(Locale.ROOT).getStringResourceByName()
            val description = when (paymentMethod.type) {
                "CREDIT_CARD" -> {
                    // Each card name has its underscores turned to spaces and is lowercased, and
                    // then only its first character is uppercased, so "AMERICAN_EXPRESS" becomes
                    // "American express". The names are joined with ", ".
                    paymentMethod.creditCardTypes?.joinToString(transform = {
                        it.cardName
                            .replace("_", " ")
                            .lowercase(Locale.getDefault())
                            .replaceFirstChar { ch ->
                                if (ch.isLowerCase()) ch.uppercase(Locale.getDefault()) else ch.toString()
                            }
                    }) ?: ""
                }
                else -> ""
            }
            return PaymentMethodProduct(
                id = paymentMethod.type,
                name = paymentMethodName,
                description = description,
                price = paymentMethod.total ?: 0.0,
                originalPrice = null,
                data = paymentMethod
            )
        }
    }
}
