/*
 * Holds a nullable base URL and a white-label id, both initialized to null.
 */
package com.caltadex.common.domain.models.firebase

class ApiUrlContainer {
    val BaseUrl: String? = null
    val whiteLabelId: String? = null
}
