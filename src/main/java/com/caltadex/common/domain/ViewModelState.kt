/*
 * Open base type extended by the loading, success, failure and connection states.
 */
package com.caltadex.common.domain

open class ViewModelState
