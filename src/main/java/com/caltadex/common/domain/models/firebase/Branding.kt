/*
 * Holds the app name as a single required string value.
 */
package com.caltadex.common.domain.models.firebase

data class Branding(
    val AppName: String
)
