/*
 * Holds a user's profile, billing, delivery and password-change values as one request object;
 * every property is nullable, mutable and defaults to null, so a caller can fill in only the
 * fields it has.
 */
package com.caltadex.common.data.network.response.user

/**
 * As a data class, equals, hashCode and copy cover all 22 properties, so changing any var after
 * storing an instance in a hash-based collection changes its hash.
 */
data class UserInfoRequest(
    var billingCity: String? = null,
    var billingCompanyId: String? = null,
    var billingCountryCode: String? = null,
    var billingIsCompany: Boolean? = null,
    var billingIsPrivatePerson: Boolean? = null,
    var billingName: String? = null,
    var billingStreet: String? = null,
    var billingTaxId: String? = null,
    var billingVatId: String? = null,
    var billingZip: String? = null,
    var deliveryEmail: String? = null,
    var deliveryName: String? = null,
    var deliveryPersonName: String? = null,
    var isVatPayer: Boolean? = null,
    var newPassword: String? = null,
    var oldPassword: String? = null,
    var userContactPerson: String? = null,
    var userEmail: String? = null,
    var userFirstName: String? = null,
    var userLastName: String? = null,
    var userPhone: String? = null,
    var userPhoneDial: String? = null
)
