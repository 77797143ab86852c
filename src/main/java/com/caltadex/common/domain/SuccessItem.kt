/*
 * ViewModelState for a successful result that carries its payload as content.
 */
package com.caltadex.common.domain

data class SuccessItem<T>(val content: T) : ViewModelState()
