/*
 * Menu entry with an optional link and name, both null when absent.
 */
package com.caltadex.common.data.network.response.article

import java.io.Serializable

data class ArticleMenuItemResponse(
    val link: String? = null,
    val name: String? = null,
) : Serializable
