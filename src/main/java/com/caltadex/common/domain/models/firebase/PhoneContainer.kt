/*
 * Holds a nullable flight support phone number string, initially null.
 */
package com.caltadex.common.domain.models.firebase

class PhoneContainer {
    val flightSupportPhone: String? = null
}
