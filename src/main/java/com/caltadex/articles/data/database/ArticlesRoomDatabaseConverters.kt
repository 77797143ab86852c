/*
 * Converts lists of calendars, products, menu items and categories to and from JSON strings, so
 * that Room can store each list in one text column. Each element type has one Moshi adapter, built
 * once per converter instance from the moshi shared by the base class. Writing turns a null or
 * empty list into an empty string. Reading turns a null or empty string, or JSON that parses to
 * null, back into an empty list, so a stored empty list and a missing value read back the same.
 */
package com.caltadex.articles.data.database

import androidx.room.TypeConverter
import com.caltadex.articles.data.domain.models.ArticleMenuItem
import com.caltadex.common.data.database.BaseDatabaseConverters
import com.caltadex.common.domain.models.article.Category
import com.caltadex.common.domain.models.calendar.RtwCalendar
import com.caltadex.common.domain.products.ProductViewDTO
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types

class ArticlesRoomDatabaseConverters: BaseDatabaseConverters() {

    /**
     * Types.newParameterizedType gives Moshi the element type, which List<...> loses to erasure at
     * runtime.
     */
    private val jsonMenuItemListAdapter: JsonAdapter<List<ArticleMenuItem>> = BaseDatabaseConverters.Companion.moshi.adapter(
        Types.newParameterizedType(List::class.java, ArticleMenuItem::class.java))

    private val jsonProductViewListAdapter: JsonAdapter<List<ProductViewDTO>> = BaseDatabaseConverters.Companion.moshi.adapter(
        Types.newParameterizedType(List::class.java, ProductViewDTO::class.java))

    private val categoryListAdapter: JsonAdapter<List<Category>> = BaseDatabaseConverters.Companion.moshi.adapter(
        Types.newParameterizedType(List::class.java, Category::class.java))

    private val jsonRtwCalendarListAdapter: JsonAdapter<List<RtwCalendar>> = BaseDatabaseConverters.Companion.moshi.adapter(
        Types.newParameterizedType(List::class.java, RtwCalendar::class.java))



    @TypeConverter
    fun fromRtwCalendars(json: String?): List<RtwCalendar> {
        // Null or "" returns emptyList() without calling Moshi. "[]" goes through fromJson and
        // also yields an empty list. Malformed JSON makes fromJson throw, and this method does not
        // catch it.
        return if (json.isNullOrEmpty()) emptyList() else jsonRtwCalendarListAdapter.fromJson(json) ?: emptyList()
    }

    @TypeConverter
    fun toRtwCalendars(nestedData: List<RtwCalendar>?): String {
        // Empty lists are stored as "" rather than "[]", so both null and empty lists read back as
        // emptyList().
        return if (nestedData.isNullOrEmpty()) "" else jsonRtwCalendarListAdapter.toJson(nestedData)
    }

    @TypeConverter
    fun fromProducts(json: String?): List<ProductViewDTO> {
        return if (json.isNullOrEmpty()) emptyList() else jsonProductViewListAdapter.fromJson(json) ?: emptyList()
    }

    @TypeConverter
    fun toProducts(nestedData: List<ProductViewDTO>?): String {
        return if (nestedData.isNullOrEmpty()) "" else jsonProductViewListAdapter.toJson(nestedData)
    }

    @TypeConverter
    fun fromMenuItems(json: String?): List<ArticleMenuItem> {
        return if (json.isNullOrEmpty()) emptyList() else jsonMenuItemListAdapter.fromJson(json) ?: emptyList()
    }

    @TypeConverter
    fun toMenuItems(nestedData: List<ArticleMenuItem>?): String {
        return if (nestedData.isNullOrEmpty()) "" else jsonMenuItemListAdapter.toJson(nestedData)
    }

    @TypeConverter
    fun fromCategories(json: String?): List<Category> {
        return if (json.isNullOrEmpty()) emptyList() else categoryListAdapter.fromJson(json) ?: emptyList()
    }

    @TypeConverter
    fun toCategories(nestedData: List<Category>?): String {
        return if (nestedData.isNullOrEmpty()) "" else categoryListAdapter.toJson(nestedData)
    }
}
