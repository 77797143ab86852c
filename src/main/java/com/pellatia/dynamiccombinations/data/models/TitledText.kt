/*
 * Builds a titled list of text items from one of two deal responses, a content container or an
 * FAQ. Each one passes its title through and maps its items with TextItem.fromResponse.
 */
package com.pellatia.dynamiccombinations.data.models

import com.caltadex.common.data.network.response.dynamicCombinations.DealResponse
import com.pellatia.dynamiccombinations.ui.fragments.GalleryFragmentDataModel.TextItem

data class TitledText(
        val title: String? = null,
        val textItems: List<TextItem?>? = emptyList()
) {
        companion object {
                fun fromResponse(response: DealResponse.ContentDataContainer): TitledText {
                        return TitledText(response.name,
                                response.structuredContent?.map {
                                        // Null entries stay as null items, so list positions are
                                        // kept. A null content list gives null, not the empty
                                        // default.
                                        it?.let { it1 -> TextItem.fromResponse(it1) }
                                })
                }

                fun fromResponse(response: DealResponse.FAQResponse): TitledText {
                        return TitledText(response.title,
                                response.contents?.map { TextItem.fromResponse(it) })
                }
        }
}
