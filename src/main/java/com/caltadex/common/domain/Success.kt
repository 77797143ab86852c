/*
 * Singleton ViewModelState marking success when there is no payload to return.
 */
package com.caltadex.common.domain

object Success : ViewModelState()
