/*
 * Wraps a single mutable flag, messageSent, which is null unless set.
 */
package com.caltadex.common.data.network.response.flight

data class CallMeData (

    var messageSent: Boolean? = null

)
