/*
 * Turns the keywords payload carried by a DataResponse into Search domain models, one model per
 * keyword, through Search.fromApi.
 */
package com.caltadex.common.data.network.response.search

import com.caltadex.common.data.network.response.base.DataResponse
import com.caltadex.common.domain.models.Search

class SearchResponse : DataResponse<KeywordsResponse>() {
    fun getItems(): List<Search> {
        // A null data value or null keywords list yields an empty list, so callers never get null.
        return data?.keywords?.map {
            Search.fromApi(it)
        } ?: emptyList()
    }
}
