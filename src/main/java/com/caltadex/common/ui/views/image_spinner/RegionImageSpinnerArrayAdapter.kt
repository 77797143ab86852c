package com.caltadex.common.ui.views.image_spinner

import android.content.Context
import com.caltadex.common.domain.models.Region

/**
 * [ImageSpinnerArrayAdapter] for use with list of [Region] items.
 * @param context Context.
 * @param items List of [Region] to display.
 * @param showDomainName If true, uses domain url as title in spinner list, otherwise the region's string form.
 */
class RegionImageSpinnerArrayAdapter(
    context: Context,
    override val items: List<Region>,
    private val showDomainName: Boolean = false
)
    : ImageSpinnerArrayAdapter<Region>(context, items) {

    override fun getItemTitle(region: Region?): String {
        // In domain mode a null region or URL gives an empty title. Otherwise Kotlin's nullable
        // toString applies.
        return if (showDomainName) region?.domainUrl ?: "" else region.toString()
    }
}
