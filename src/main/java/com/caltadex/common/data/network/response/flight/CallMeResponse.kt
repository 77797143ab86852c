/*
 * Pairs a nullable error flag with a CallMeData payload; both default to null.
 */
package com.caltadex.common.data.network.response.flight

data class CallMeResponse (

    var error: Boolean? = null,

    var data: CallMeData? = null

)
