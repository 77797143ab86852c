/*
 * Holds a passenger form's field values in a mutable map keyed by the string constants in the
 * companion object, and logs each read and write through Timber. Callers write with updateField
 * and read back with findValue. The map starts with one entry, the gender set to female.
 */
package com.caltadex.common.domain.models

import com.caltadex.common.domain.enums.Gender
import com.caltadex.common.utils.extensions.findValue
import timber.log.Timber

class PassengerDetailModel {

    companion object {
        const val personGender = "personGender"
        const val personGenderMale = "personGenderMale"
        const val personGenderFemale = "personGenderFemale"
        const val firstName = "firstName"
        const val familyName = "familyName"
        const val nationality = "nationality"
        const val passportCountry = "passportCountry"
        const val passportNumber = "passportNumber"
        const val passportExpireDate = "passportExpireDate"
        const val birthDate = "birthDate"
        const val passengerDelete = "deletePassenger"
    }

    fun findValue(key: String): Any? {
        val value: Any? = data.findValue(key)
        Timber.i("findValue $key -> ${value?.javaClass?.simpleName} -> $value")
        return value
    }

    /**
     * Assigning a new map to data drops the default gender entry unless the new map sets it again.
     */
    var data: MutableMap<String, Any?> = mutableMapOf(personGender to Gender.Female)

    fun updateField(key: String, value: Any?) {
        Timber.i("updateField $key -> ${value?.javaClass?.simpleName} -> $value")
        // put overwrites any earlier value for the key, and a null value still leaves the key
        // present.
        data.put(key, value)
    }
}
