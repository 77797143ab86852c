/*
 * Pairs an optional code with a list of values. The default list is a new ArrayList for each
 * instance, so instances never share it.
 */
package com.caltadex.common.data.network.request

data class StopStay(
    val code: String? = null,
    val values: MutableList<String> = ArrayList())
