/*
 * Converts a price-calculation network response into serializable, mutable domain models that keep
 * its nested shape. That shape is top-level totals, a separate v1 content block, price items with
 * recursive sub-items, payment methods with their card types, and a discount result. Each nested
 * type has a companion fromApi that its parent's fromApi calls, so conversion runs top-down in one
 * pass. Null responses at the top, v1 and discount levels become null, while the item, payment
 * method and card converters take non-null input.
 */
package com.pellatia.flight.data.domain.models.calendar.detail

import com.caltadex.common.data.network.response.calendar.detail.CreditCardTypeResponse
import com.caltadex.common.data.network.response.calendar.detail.DiscountResultResponse
import com.caltadex.common.data.network.response.calendar.detail.PaymentMethodResponse
import com.caltadex.common.data.network.response.calendar.detail.PriceCalculationResponse
import com.caltadex.common.data.network.response.calendar.detail.PriceContentResponse
import com.caltadex.common.data.network.response.calendar.detail.PriceItemResponse
import java.io.Serializable
import java.util.Date

/**
 * Holds the same totals, items, payment methods and discount result as PriceContent, plus version,
 * the v1 block and optionals; discountResult defaults to null so direct construction may leave it
 * out.
 */
data class PriceCalculation(
    var version: String?,
    var v1: PriceContent?,
    var totalPrice: Double?,
    var totalPriceWithoutPaymentFee: Double?,
    var acceptedDiscountCodes: List<String>?,
    var optionals: CalendarDetail.Optionals?,
    var items: List<PriceItem>?,
    var paymentMethods: List<PaymentMethod>?,
    var discountResult: DiscountResult? = null
): Serializable {

    companion object {
        /**
         * Returns null for a null response; each list is mapped element by element and stays null
         * when absent, so null and empty lists stay distinct. acceptedDiscountCodes is passed
         * through as the response's own list, whereas PriceContent.fromApi makes a new list.
         */
        fun fromApi(item: PriceCalculationResponse?): PriceCalculation? =
            if (item == null) null else PriceCalculation(
                version = item.version,
                v1 = PriceContent.fromApi(item.v1),
                totalPrice = item.totalPrice,
                totalPriceWithoutPaymentFee = item.totalPriceWithoutPaymentFee,
                acceptedDiscountCodes = item.acceptedDiscountCodes,
                optionals = CalendarDetail.Optionals.fromApi(item.optionals),
                items = item.items?.map { PriceItem.fromApi(it) },
                paymentMethods = item.paymentMethods?.map { PaymentMethod.fromApi(it) },
                discountResult = DiscountResult.fromApi(item.discountResult)
            )
    }


    data class PriceContent (
        var totalPrice: Double?,
        var totalPriceWithoutPaymentFee: Double?,
        var acceptedDiscountCodes: List<String>?,
        var items: List<PriceItem>?,
        var paymentMethods: List<PaymentMethod>?,
        var discountResult: DiscountResult?
    ): Serializable {
        companion object {
            /**
             * toMutableList builds a new list, so later changes to the response's
             * acceptedDiscountCodes do not reach this model.
             */
            fun fromApi(item: PriceContentResponse?): PriceContent? =
                if (item == null) null else PriceContent(
                    totalPrice = item.totalPrice,
                    totalPriceWithoutPaymentFee = item.totalPriceWithoutPaymentFee,
                    acceptedDiscountCodes = item.acceptedDiscountCodes?.toMutableList(),
                    items = item.items?.map { PriceItem.fromApi(it) },
                    paymentMethods = item.paymentMethods?.map { PaymentMethod.fromApi(it) },
                    discountResult = DiscountResult.fromApi(item.discountResult)
                )
        }


    }
    /**
     * A named price line whose subItems nest further PriceItems to any depth; quantity defaults to
     * null.
     */
    data class PriceItem (
        var name: String,
        var price: Double,
        var quantity: Double? = null,
        var subItems: List<PriceItem>?,
    ): Serializable
    {
        companion object {
            /**
             * Calls itself for each sub-item, so a tree three levels deep is converted through
             * three nested calls; a branch ends where subItems is null.
             */
            fun fromApi(item: PriceItemResponse): PriceItem =
                PriceItem(
                    name = item.name,
                    price = item.price,
                    quantity = item.quantity,
                    subItems = item.subItems?.map { fromApi(it) }
                )
        }

    }
    data class PaymentMethod (
        var type: String,
        var creditCardTypes: List<CreditCardType>?,
        var fee: Double?,
        var total: Double?,
        var predefined: Boolean?,
        var dueDate: Date?,
        var url: String?,
        var order: Int?,
    ): Serializable
    {

        companion object {
            /**
             * Maps creditCardTypes through CreditCardType.fromApi and assigns every other field
             * directly, so dueDate refers to the same Date object as the response.
             */
            fun fromApi(item: PaymentMethodResponse): PaymentMethod =
                PaymentMethod (
                    type = item.type,
                    creditCardTypes = item.creditCardTypes?.map { CreditCardType.fromApi(it) },
                    fee = item.fee,
                    total = item.total,
                    predefined = item.predefined,
                    dueDate = item.dueDate,
                    url = item.url,
                    order = item.order
                )
        }

        // selected defaults to false only on direct construction; fromApi always passes the
        // response's value.
        data class CreditCardType(
            var type: String,
            var fee: Double,
            var total: Double,
            var cardName: String,
            var selected: Boolean? = false,
            var cardType: String?
        ): Serializable
        {
            companion object {
                fun fromApi(item: CreditCardTypeResponse): CreditCardType =
                    CreditCardType(
                        type = item.type,
                        fee = item.fee,
                        total = item.total,
                        cardName = item.cardName,
                        selected = item.selected,
                        cardType = item.cardType
                    )
            }
        }
    }
    /**
     * codeResults keeps the response type DiscountCodeResponse instead of a domain model, held in
     * a mutable list.
     */
    data class DiscountResult (
        var codeResults: MutableList<DiscountResultResponse.DiscountCodeResponse>?,
        var invalidDiscountCodes: List<String>?,
        var validDiscountCodes: List<String>?,
        var totalDiscount: Double?
    ): Serializable {
        companion object {
            /**
             * Returns null for a null response; codeResults is copied into a new mutable list,
             * while both code lists are shared with the response.
             */
            fun fromApi(item: DiscountResultResponse?): DiscountResult? =
                if (item == null) null else DiscountResult(
                    codeResults = item.codeResults?.toMutableList(),
                    totalDiscount = item.totalDiscount,
                    invalidDiscountCodes = item.invalidDiscountCodes,
                    validDiscountCodes = item.validDiscountCodes
                )

        }
    }

    /**
     * Returns null both when discountResult is null and when the list itself is absent, so callers
     * cannot tell those cases apart; the same holds for the next accessor.
     */
    fun getInvalidDiscountCodes(): List<String>? = discountResult?.invalidDiscountCodes
    fun getValidDiscountCodes(): List<String>? = discountResult?.validDiscountCodes

}
