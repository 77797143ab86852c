/*
 * Author record with conversions from the network response and the domain Author, and back to the
 * domain model. It is embedded into ArticleEntity under the author_ prefix.
 */
package com.caltadex.articles.data.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.caltadex.articles.data.domain.models.Author
import com.caltadex.common.data.network.response.article.AuthorResponse

@Entity(tableName = "authors")
data class AuthorEntity(
    @PrimaryKey(autoGenerate = true)
    var id: Long? = null,
    var name: String? = null,
    var photoUrl: String? = null,
) {

    /**
     * Narrows the Long id to Int for the domain model; a null id stays null.
     */
    fun toAuthor() = Author(id?.toInt() , name, photoUrl)

    companion object {
        fun fromResponse(item: AuthorResponse): AuthorEntity {
            return AuthorEntity(
                item.id?.toLong(),
                item.name,
                item.photoUrl
            )
        }

        fun fromDomain(item: Author): AuthorEntity {
            return AuthorEntity(
                item.id?.toLong(),
                item.name,
                item.photoUrl
            )
        }
    }
}
