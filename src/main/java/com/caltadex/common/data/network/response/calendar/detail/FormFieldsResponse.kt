/*
 * Moshi reads a group of form-field flags into this holder, covering note, passport details,
 * nationality, discount and birthday. Every flag defaults to false, while button is a nullable
 * string rather than a flag.
 */
package com.caltadex.common.data.network.response.calendar.detail

import com.squareup.moshi.Json

data class FormFieldsResponse(
    @Json(name = "note")
    var note: Boolean = false,
    @Json(name = "passportNumber")
    var passportNumber: Boolean = false,
    @Json(name = "nationality")
    var nationality: Boolean = false,
    @Json(name = "passportCountryOfIssue")
    var passportCountryOfIssue: Boolean = false,
    @Json(name = "passportExpiryDate")
    var passportExpiryDate: Boolean = false,
    @Json(name = "discount")
    var discount: Boolean = false,
    @Json(name = "button")
    var button: String?,
    @Json(name = "birthDay")
    var birthDay: Boolean = false,
)
