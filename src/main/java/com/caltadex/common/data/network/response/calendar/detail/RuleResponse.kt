/*
 * Holds one rule object decoded with Moshi. Every field is nullable, so the type allows null for
 * any of them.
 */
package com.caltadex.common.data.network.response.calendar.detail

import com.squareup.moshi.Json

data class RuleResponse(
    @Json(name="name") var name:String?,
    @Json(name="description") var description:String?,
    @Json(name="icon") var icon:String?,
    @Json(name="ruleType") var ruleType:String?,
    @Json(name="rulePosition") var rulePosition:String?,
    @Json(name="ruleWarningType") var ruleWarningType:String?
)
