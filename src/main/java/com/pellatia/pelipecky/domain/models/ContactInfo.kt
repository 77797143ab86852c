/*
 * Serializable contact and billing record for a payer, holding name, email, phone, address,
 * company, country and VAT fields. Every field is nullable and defaults to null. payerType and
 * vatTax are fixed at construction, while all other fields stay mutable.
 */
package com.pellatia.pelipecky.domain.models

import com.caltadex.common.domain.models.Country
import java.io.Serializable

data class ContactInfo(var entityType: Int? = null,
					   val payerType: Int? = null,
					   var fullName: String? = null,
					   var email: String? = null,
					   var phoneCountryCode: String? = null,
					   var phoneNumber: String? = null,
					   var company: String? = null,
					   var street: String? = null,
					   var city: String? = null,
					   var postalCode: String? = null,
					   var country: Country? = null,
					   var vat: String? = null,
					   var vatNo: String? = null,
					   val vatTax: String? = null
): Serializable
