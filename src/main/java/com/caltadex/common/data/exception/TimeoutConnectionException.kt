/*
 * Exception whose message is the connection-timeout string, looked up on each read.
 */
package com.caltadex.common.data.exception

import com.caltadex.BaseApp
import com.caltadex.common.R

class TimeoutConnectionException : Exception() {
    override val message
        get() = BaseApp.applicationContext.getString(R.string.common_connection_timeout)
}
