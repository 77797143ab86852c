/*
 * Stateless BaseMapper objects, nested by target type and by source, turn network responses and
 * database entity lists into domain lists of categories, search keywords and articles. Each map
 * call converts the items one by one, and a null input gives an empty list rather than null.
 */
package com.caltadex.articles.data.domain.mapper

import com.caltadex.articles.data.database.entity.ArticleEntity
import com.caltadex.articles.data.database.entity.CategoryEntity
import com.caltadex.common.data.network.response.article.ArticlesResponse
import com.caltadex.common.data.network.response.category.CategoriesResponse
import com.caltadex.common.data.network.response.search.SearchResponse
import com.caltadex.common.domain.mapper.BaseMapper
import com.caltadex.common.domain.mapper.CommonMapper
import com.caltadex.articles.data.domain.models.Article as ArticleModel
import com.caltadex.common.domain.models.Search as SearchModel
import com.caltadex.common.domain.models.article.Category as CategoryModel

class ArticlesMapper : CommonMapper() {

    object Category {
        object FromResponse : BaseMapper<CategoriesResponse?, List<CategoryModel>> {
            override fun map(type: CategoriesResponse?): List<CategoryModel> {
                // A null response or a null categories list gives an empty list; each item must
                // map to non-null, because !! throws NullPointerException when
                // CategoryModel.fromApi returns null.
                return type?.categories?.map { CategoryModel.fromApi(it)!! }.orEmpty()
            }
        }
        object FromDb : BaseMapper<List<CategoryEntity>?, List<CategoryModel>> {
            override fun map(type: List<CategoryEntity>?): List<CategoryModel> {
                return type?.map { it.toCategory() }.orEmpty()
            }
        }
    }
    object Search {
        object FromResponse : BaseMapper<SearchResponse?, List<SearchModel>> {
            override fun map(type: SearchResponse?): List<SearchModel> {
                // A null at any of response, data or keywords gives an empty list.
                return type?.data?.keywords?.map { SearchModel.fromApi(it) }.orEmpty()
            }
        }
    }

    object Article {
        object FromResponse : BaseMapper<ArticlesResponse?, List<ArticleModel>> {
            override fun map(type: ArticlesResponse?): List<ArticleModel> {
                return type?.data?.map { ArticleModel.fromApi(it) }.orEmpty()
            }
        }
        object FromDb : BaseMapper<List<ArticleEntity>?, List<ArticleModel>> {
            override fun map(type: List<ArticleEntity>?): List<ArticleModel> {
                // Entities map one to one in input order, and a null list gives an empty one.
                return type?.map { ArticleModel.fromDb(it) }.orEmpty()
            }
        }
    }
}
