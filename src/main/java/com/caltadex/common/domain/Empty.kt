/*
 * Singleton ViewModelState marking a state that has no content to show.
 */
package com.caltadex.common.domain

object Empty : ViewModelState()
