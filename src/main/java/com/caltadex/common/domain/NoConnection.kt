/*
 * Singleton ViewModelState marking that no network connection is available.
 */
package com.caltadex.common.domain

object NoConnection : ViewModelState()
