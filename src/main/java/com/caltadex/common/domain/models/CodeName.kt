/*
 * Serializable pair of an optional code and an optional name.
 */
package com.caltadex.common.domain.models

import java.io.Serializable

data class CodeName(
    val code: String? = null,
    val name: String? = null
) : Serializable
