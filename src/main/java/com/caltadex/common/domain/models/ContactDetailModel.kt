/*
 * Typed counterpart of ContactDetailFormData, with one nullable field per form key. toFormData
 * converts it to the map form and fromFormData converts it back, both through the same key
 * constants. saveToProfile is not carried in either direction.
 */
package com.caltadex.common.domain.models

import com.caltadex.common.utils.extensions.findValue

class ContactDetailModel {
    var fullName: String? = null

    var entityType: Int? = null

    var phoneCountryCode: String? = null

    var phone: String? = null

    var email: String? = null

    var street: String? = null

    var city: String? = null

    var country: Country? = null

    var zipCode: String? = null

    var payerType: Int? = null

    var companyName: String? = null

    var ico: String? = null

    var dic: String? = null

    var vatTax: String? = null

    /**
     * Writes every field, nulls included, so the map gets an entry for all fourteen keys even when
     * the model is empty.
     */
    fun toFormData(): ContactDetailFormData {
        return ContactDetailFormData().apply {
            data[ContactDetailFormData.fullName] = fullName
            data[ContactDetailFormData.entityType] = entityType
            data[ContactDetailFormData.phoneCountryCode] = phoneCountryCode
            data[ContactDetailFormData.phone] = phone
            data[ContactDetailFormData.email] = email
            data[ContactDetailFormData.street] = street
            data[ContactDetailFormData.city] = city
            data[ContactDetailFormData.country] = country
            data[ContactDetailFormData.zipCode] = zipCode
            data[ContactDetailFormData.payerType] = payerType
            data[ContactDetailFormData.companyName] = companyName
            data[ContactDetailFormData.ico] = ico
            data[ContactDetailFormData.dic] = dic
            data[ContactDetailFormData.vatTax] = vatTax
        }
    }

    companion object {
        /**
         * A null form gives an empty model. Each value is cast with as?, so a wrongly typed entry
         * becomes null instead of throwing. For example, entityType stored as the String "1" reads
         * back as null, and a form rebuilt from this model would then report isPerson as true.
         */
        fun fromFormData(formData: ContactDetailFormData?): ContactDetailModel {
            if (formData == null) {
                return ContactDetailModel()
            }

            return ContactDetailModel().apply {
                fullName = formData.data.findValue(ContactDetailFormData.fullName) as? String
                entityType = formData.data.findValue(ContactDetailFormData.entityType) as? Int
                phoneCountryCode = formData.data.findValue(ContactDetailFormData.phoneCountryCode) as? String
                phone = formData.data.findValue(ContactDetailFormData.phone) as? String
                email = formData.data.findValue(ContactDetailFormData.email) as? String
                street = formData.data.findValue(ContactDetailFormData.street) as? String
                city = formData.data.findValue(ContactDetailFormData.city) as? String
                country = formData.data.findValue(ContactDetailFormData.country) as? Country
                zipCode = formData.data.findValue(ContactDetailFormData.zipCode) as? String
                payerType = formData.data.findValue(ContactDetailFormData.payerType) as? Int
                companyName = formData.data.findValue(ContactDetailFormData.companyName) as? String
                ico = formData.data.findValue(ContactDetailFormData.ico) as? String
                dic = formData.data.findValue(ContactDetailFormData.dic) as? String
                vatTax = formData.data.findValue(ContactDetailFormData.vatTax) as? String
            }
        }
    }
}
