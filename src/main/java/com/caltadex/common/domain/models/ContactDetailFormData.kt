/*
 * Holds contact and billing form input as an untyped key-to-value map, with the companion
 * constants as keys. Fields are written with updateField, then read back through findValue and
 * casts. toBilling turns the map into a ReservationCreate.Billing, and toString(context) turns it
 * into display text. ContactDetailModel converts between this map and typed fields.
 */
package com.caltadex.common.domain.models

import android.content.Context
import com.caltadex.common.R
import com.caltadex.common.data.network.request.ReservationCreate
import com.caltadex.common.utils.extensions.findValue
import com.caltadex.common.utils.extensions.md5
import java.util.Objects

class ContactDetailFormData {

    /**
     * Values are untyped, so every reader casts with as? and gets null when the stored type
     * differs.
     */
    var data = mutableMapOf<String, Any?>()
    var saveToProfile = false

    /**
     * Anything other than exactly 1, including a missing entry, counts as a person; for example
     * null or 0 gives true.
     */
    fun isPerson(): Boolean {
        return findValue(entityType) != 1
    }

    /**
     * True only when payerType holds 0; null or any other value gives false.
     */
    fun isVatPayer(): Boolean {
        return findValue(payerType) == 0
    }

    /**
     * For the country key the value is narrowed to Country, so a wrongly typed entry reads as
     * null; other keys return the raw value.
     */
    fun findValue(key: String): Any? {
        return when (key) {
            country -> data.findValue(key) as? Country
            else -> data.findValue(key)
        }
    }

    fun updateField(key: String, value: Any?) {
        data[key] = value
    }

    /**
     * Fields with the wrong type map to null, and isCompany is true only for entityType 1.
     */
    fun toBilling(paymentMethod: String? = null): ReservationCreate.Billing {
        // payerType becomes a Boolean that is true only for 0, matching isVatPayer;
        // invoiceRequired is fixed to true, and the Country object is reduced to its code.
        return ReservationCreate.Billing(
            email = data.findValue(email) as? String,
            city = data.findValue(city) as? String,
            zipCode = data.findValue(zipCode) as? String,
            company = data.findValue(companyName) as? String,
            isCompany = data.findValue(entityType) == 1,
            street = data.findValue(street) as? String,
            payerType = data.findValue(payerType) == 0,
            phone = data.findValue(phone) as? String,
            paymentMethod = paymentMethod,
            invoiceRequired = true,
            country = (data.findValue(country) as? Country)?.code,
            phoneDial = data.findValue(phoneCountryCode) as? String,
            companyRegistrationNumber = data.findValue(ico) as? String,
            taxId = data.findValue(dic) as? String,
            name = data.findValue(fullName) as? String
        )
    }

    /**
     * Only email, full name and city are compared, so forms that differ just in phone or company
     * are equal; hashCode hashes the same three values to stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is ContactDetailFormData) return false
        return this.data.findValue(email) == other.data.findValue(email)  &&
                this.data.findValue(fullName) == other.data.findValue(fullName)  &&
                this.data.findValue(city) == other.data.findValue(city)
    }

    /**
     * Name and email each add a labelled line ending in a newline. The address part appears only
     * if street, city or zip code is set, with each set part after one space and no trailing
     * newline. For example, street "Main 1" and zip "11000" with no city give "<label>: Main 1
     * 11000".
     */
    fun toString(context: Context): String {
        var result = ""
        data.findValue(fullName)?.let {
            result += context.getString(R.string.common_contact_name_and_surname) + ": " + it + "\n"
        }
        data.findValue(email)?.let {
            result += context.getString(R.string.common_contact_email) + ": " + it + "\n"
        }
        if (addressAtLeastPartiallyFilled()) {
            result += context.getString(R.string.contact_data_billing_data) + ":"
            data.findValue(street)?.let {
                result += " " + it
            }
            data.findValue(city)?.let {
                result += " " + it
            }
            data.findValue(zipCode)?.let {
                result += " " + it
            }
        }

        return result
    }

    private fun addressAtLeastPartiallyFilled(): Boolean =
        data.findValue(
            street
            ) != null || data.findValue(
            city
            ) != null || data.findValue(zipCode) != null

    override fun hashCode(): Int {
        return Objects.hash(data.findValue(email), data.findValue(fullName), data.findValue(city))
    }

    /**
     * Keys into data; the form writes under these strings and ContactDetailModel reads under them,
     * so a change here affects both.
     */
    companion object {
        const val fullName = "name"
        const val entityType = "entityType"
        const val entityTypePerson = "entityTypePerson"
        const val entityTypeLegal = "entityTypeLegal"
        const val country = "country"
        const val phoneCountryCode = "phoneCountryCode"
        const val phone = "phone"
        const val email = "email"
        const val street = "street"
        const val city = "city"
        const val zipCode = "zipCode"
        const val payerType = "payerType"
        const val payerTypeVatPayer = "payerTypeVatPayer"
        const val payerTypeNoVatPayer = "payerTypeNoVatPayer"
        const val companyName = "company"
        const val ico = "vatId"
        const val dic = "vatNo"
        const val vatTax = "vatTax"
        const val saveToProfile = "saveToProfile"
    }
}
