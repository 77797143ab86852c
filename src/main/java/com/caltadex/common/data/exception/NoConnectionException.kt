/*
 * An IOException carrying the no-internet string, so IOException handlers also catch it.
 */
package com.caltadex.common.data.exception

import com.caltadex.BaseApp
import com.caltadex.common.R

import java.io.IOException

class NoConnectionException : IOException() {
    override val message
        get() = BaseApp.applicationContext.getString(R.string.common_no_internet_connection)
}
