/*
 * Holds one user record as an immutable value: account login and profile, billing identity,
 * delivery address and a nested list of passenger records. Only the id must be supplied, and every
 * other field is nullable, so callers must handle absent data.
 */
package com.caltadex.common.data.network.response.user

/**
 * Most fields default to null, but billingIsCompany, billingIsPrivatePerson and userActive default
 * to false while isVatPayer defaults to null, so an omitted VAT flag stays distinguishable from
 * false. Timestamps such as created and modified are kept as unparsed strings, and data-class
 * equality compares every constructor field, including the passengers list.
 */
data class UserDTO(
    val id: Int,
    val userEmail: String? = null,
    val userPassword: String? = null,
    val billingCity: String? = null,
    val billingCompanyId: String? = null,
    val billingCountryCode: String? = null,
    val billingIsCompany: Boolean? = false,
    val billingIsPrivatePerson: Boolean? = false,
    val billingName: String? = null,
    val billingStreet: String? = null,
    val billingTaxId: String? = null,
    val billingVatId: String? = null,
    val billingZip: String? = null,
    val created: String? = null,
    val deliveryAddressId: Int? = null,
    val deliveryCity: String? = null,
    val deliveryCountryCode: String? = null,
    val deliveryEmail: String? = null,
    val deliveryName: String? = null,
    val deliveryPersonName: String? = null,
    val deliveryStreet: String? = null,
    val deliveryZip: String? = null,
    val domain: String? = null,
    val modified: String? = null,
    val oldDataId: Int? = null,
    val passengers: List<PassengerDTO>? = null,
    val postalAddressId: Int? = null,
    val sendReminder: String? = null,
    val userActive: Boolean? = false,
    val userContactPerson: String? = null,
    val userFirstName: String? = null,
    val userLastName: String? = null,
    val userPasswordResetHash: String? = null,
    val userPhone: String? = null,
    val userPhoneDial: String? = null,
    val userRegisterHash: String? = null,
    val userServiceGroupId: Int? = null,
    val userSex: String? = null,
    val userVip: String? = null,
    val usernote: String? = null,
    val isVatPayer: Boolean? = null
)
