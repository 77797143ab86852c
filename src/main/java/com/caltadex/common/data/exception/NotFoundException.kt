/*
 * Exception whose message is the generic base error string from app resources.
 */
package com.caltadex.common.data.exception

import com.caltadex.BaseApp
import com.caltadex.common.R

class NotFoundException : Exception() {
    override val message
        get() = BaseApp.applicationContext.getString(R.string.common_base_error)
}
