/*
 * Holds optional social links and branding for an instance; toRegion reads only appName and
 * iconUrl, and iconUrl is the one mutable field.
 */
package com.caltadex.common.domain.models.appsetings

data class InstanceData(
    val facebookUrl: String? = null,
    val twitterUrl: String? = null,
    val instagramUrl: String? = null,
    val linkedinUrl: String? = null,
    var iconUrl : String? = null,
    val appName : String? = null,
    val fbName : String? = null,
    val fbId : String? = null,
    val listQuery: String? = null
    )
