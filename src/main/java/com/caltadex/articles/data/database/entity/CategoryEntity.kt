/*
 * Room row for the categories table that is built from a network CategoryResponse or a domain
 * Category and turned back into a domain Category.
 */
package com.caltadex.articles.data.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.caltadex.common.data.network.response.category.CategoryResponse
import com.caltadex.common.domain.models.article.Category

@Entity(tableName = "categories")
data class CategoryEntity(
    @PrimaryKey(autoGenerate = true)
    var id: Int? = null,
    var name: String? = null,
    var order: Int? = null,
    var parent: Int? = null,
    var color: String? = null,
    var code: String?,
    var subCategories: List<Category> = emptyList()
) {
    companion object {
        /**
         * The response carries no order or parent, so both are stored as 0, and subCategories
         * stays empty.
         */
        fun fromResponse(item: CategoryResponse): CategoryEntity =
            CategoryEntity(item.id, item.name, 0, 0, item.colorHex, item.code)

        /**
         * subCategories is not copied, so toCategory on the result returns an empty list.
         */
        fun fromDomain(item: Category): CategoryEntity =
            CategoryEntity(item.id, item.name, item.order, item.parent, item.colorHex, item.code)
    }

    fun toCategory(): Category {
        return Category(id, name, order, parent, color, code, subCategories)
    }
}
