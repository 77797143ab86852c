/*
 * Region model that feeds an image spinner through Imagable and is labelled by its best available
 * text.
 */
package com.caltadex.common.domain.models

import com.caltadex.common.ui.views.image_spinner.Imagable

data class Region(
        var title: String? = null,
        var code: String? = null,
        var iconUrl: String? = null,
        var domainUrl: String? = null,
        var uuid: String) : Imagable {
    override fun toString(): String {
        // Elvis binds looser than +, so a non-null title wins, else domainUrl, then code, then
        // empty; e.g. title null and code "DE" gives "DE".
        return title?.let { it } ?:  "" + (domainUrl ?: code ?: "")
    }

    override val imageUrl: String?
        get() = iconUrl ?: ""
    override val thumbnailUrl: String?
        get() = null
}
