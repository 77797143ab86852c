/*
 * Holds mutable class-level fixture data: a list of identifier strings and a list of login
 * entries, each an untyped string map keyed by name, reservationCode and loginType.
 */
package com.pellatia.products.develop

import org.koin.core.component.KoinComponent

class  Develop: KoinComponent {
    companion object{
        /**
         * Declared var, so any caller can swap the whole list at runtime, though the list itself
         * is read-only.
         */
        var RESERVATIONS =
            listOf(
                "imsnCu6OSzqbVyA4kLGAbw",
                "c-iiXCr9TQeDs0fjEGjvFA",
                "wS9LJhiXQUysqibgdneKTQ",
                "tY8AYu9JR_uKYjYJ4zTr_g",
                "b-aDm0CFQJ-WjyMul8j7pg",
                "myZ95j5zR4WJ4eSNGRbS4Q"
            )
        var logins : List<Map<String, String>> = listOf(

            mapOf("name" to "Lindqvist","reservationCode" to "Y5FHYZ", "loginType" to "NAME_RESERVATION"),
            mapOf("name" to "Marlow", "reservationCode" to "IB6P20", "loginType" to "NAME_RESERVATION"),

        )
    }
}
