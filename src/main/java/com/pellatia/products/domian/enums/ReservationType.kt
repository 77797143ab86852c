/*
 * Reservation kinds, each with a numeric code, plus lookups from that number or from a short text
 * code.
 */
package com.pellatia.products.domian.enums

enum class ReservationType(val value: Int) {
    Unknown(0),
    OneWay(1),
    ReturnWay(2),
    OpenJaw(3),
    MultiCity(4),
    MultiTicket(5),
    Deal(6),
    Voucher(7);

    companion object {
        /**
         * first throws NoSuchElementException when no entry has the given number, for example 8.
         */
        fun fromValue(value: Int): ReservationType =
            ReservationType.values().first { it.value == value }

        /**
         * Any unmatched text maps to Unknown, so no text code here yields MultiCity, MultiTicket
         * or Deal.
         */
        fun typeByStringValue(value: String): ReservationType {
            return when (value) {
                "OW" -> OneWay
                "RT" -> ReturnWay
                "OJ" -> OpenJaw
                "VOUCHER" -> Voucher
                else -> Unknown
            }
        }
    }
}
