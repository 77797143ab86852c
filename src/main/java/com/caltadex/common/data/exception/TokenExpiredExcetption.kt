/*
 * Exception whose message is the generic base error string, read from resources.
 */
package com.caltadex.common.data.exception

import com.caltadex.BaseApp
import com.caltadex.common.R

class TokenExpiredExcetption : Exception() {
    override val message
        get() = BaseApp.applicationContext.getString(R.string.common_base_error)
}
