/*
 * Serializable author model built from a database entity or a network response; fromDb converts
 * the entity id with toInt, while fromApi returns null for a null response rather than an empty
 * Author.
 */
package com.caltadex.articles.data.domain.models

import com.caltadex.articles.data.database.entity.AuthorEntity
import com.caltadex.common.data.network.response.article.AuthorResponse
import java.io.Serializable

data class Author(
    var id: Int?,
    var name: String?,
    var photoUrl: String?
) : Serializable {
    companion object {

        fun fromDb(item: AuthorEntity) = Author(
            id = item.id?.toInt(),
            name = item.name,
            photoUrl = item.photoUrl
        )
        fun fromApi(item: AuthorResponse?) = item?.let {
            Author(
                id = it.id,
                name = it.name,
                photoUrl = it.photoUrl
            )
        }
    }
}
