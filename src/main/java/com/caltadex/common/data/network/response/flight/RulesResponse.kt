/*
 * Stores rule categories as a list of groups plus an iata flag that defaults to false; getRules
 * flattens the groups.
 */
package com.caltadex.common.data.network.response.flight

import com.squareup.moshi.Json

data class RulesResponse(
    @Json(name = "iata")
    var iata: Boolean? = false,
    @Json(name = "ruleCategories")
    var ruleCategories: List<List<RuleCategory>>? = null,
) {
    /**
     * Flattens the groups in order into a new list, so [[a,b],[c]] gives [a,b,c]; a null outer
     * list gives an empty list.
     */
    fun getRules(): List<RuleCategory> {
        val rules: MutableList<RuleCategory> = ArrayList()
        // Copying to a local val lets the null check smart-cast the mutable property.
        val ruleCategories = this.ruleCategories
        if (ruleCategories != null) {
            for (rules2 in ruleCategories) {
                for (ruleCategory in rules2) {
                    rules.add(ruleCategory)
                }
            }
        }
        return rules
    }
}
