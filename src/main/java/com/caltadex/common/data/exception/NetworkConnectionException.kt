/*
 * Exception whose message is the no-internet string, looked up on each read.
 */
package com.caltadex.common.data.exception

import com.caltadex.BaseApp
import com.caltadex.common.R

class NetworkConnectionException : Exception() {
    override val message
        get() = BaseApp.applicationContext.getString(R.string.common_no_internet_connection)
}
