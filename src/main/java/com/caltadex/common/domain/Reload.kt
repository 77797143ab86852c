/*
 * Singleton ViewModelState requesting that content be loaded again.
 */
package com.caltadex.common.domain

object Reload : ViewModelState()
