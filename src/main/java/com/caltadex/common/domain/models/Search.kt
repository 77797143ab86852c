/*
 * Keyword search result holding a name and its hit count, built from the network KeywordResponse
 * by fromApi, which copies both fields unchanged.
 */
package com.caltadex.common.domain.models

import com.caltadex.common.data.network.response.search.KeywordResponse

/**
 * Model class describing a single search
 */
data class Search(
    var count: Int = 0,
    var name: String? = null) {

    companion object {
        fun fromApi(item: KeywordResponse) = Search(
            item.count, item.name
        )
    }
}
