/*
 * Singleton ViewModelState signalling that work is still in progress.
 */
package com.caltadex.common.domain

object Loading : ViewModelState()
