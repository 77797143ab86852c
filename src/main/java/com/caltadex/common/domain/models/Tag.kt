/*
 * Serializable article tag built from the network TagResponse, with id, name and nameEn copied
 * unchanged; any of the three may be null.
 */
package com.caltadex.common.domain.models

import com.caltadex.common.data.network.response.article.TagResponse
import java.io.Serializable

data class Tag(
    var id: Int?,
    var name: String?,
    var nameEn: String?
): Serializable {
    companion object {
        fun fromApi(response: TagResponse): Tag {
            return Tag(
                    id = response.id,
                    name = response.name,
                    nameEn = response.nameEn
            )
        }
    }
}
