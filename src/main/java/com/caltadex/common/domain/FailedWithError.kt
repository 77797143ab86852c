/*
 * ViewModelState for a failure, carrying an optional Exception, an optional Throwable, or both.
 */
package com.caltadex.common.domain

data class FailedWithError(val error: Exception? = null, val throwable: Throwable? = null) :
    ViewModelState()
