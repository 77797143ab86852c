/*
 * Mutable header data: a required image string plus an optional title, subtitle and expiry flag.
 */
package com.caltadex.common.ui.custom

data class ReservationHeaderSection(
    var image: String,
    var title: String? = null,
    var subtitle: String? = null,
    var isExpired: Boolean = false
)
