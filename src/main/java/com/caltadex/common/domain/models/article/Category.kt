/*
 * Models an article category that is built from either of two API response types. The hex color is
 * parsed once, at construction, into a color int. That int then decides the text color resources
 * and the ColorStateLists used by menus and chips. A bad or missing color falls back to the
 * default hex. The title property replaces the name with a localized string for two fixed ids.
 */
package com.caltadex.common.domain.models.article

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import androidx.core.content.ContextCompat
import com.caltadex.BaseApp
import com.caltadex.common.R
import com.caltadex.common.data.network.response.category.CategoryResponse
import com.caltadex.common.data.network.response.post.PostCategoryResponse
import com.caltadex.common.utils.extensions.isDarkColor
import com.caltadex.common.utils.extensions.isDarkTheme
import java.io.Serializable

data class Category(
    var id: Int?,
    var name: String?,
    var order: Int?,
    var parent: Int?,
    var colorHex: String? = "#ef6c00",
    var code: String?,
    var subCategories: List<Category>?
) : Serializable {
    /**
     * Set only in init, so assigning colorHex later does not change it or textColorResource.
     */
    private val parsedColor: Int
    val textColorResource: Int

    init {
        // Normalize the hex value and fall back to the default color when it cannot be parsed
        this.parsedColor = try {
            // A null colorHex gives null here, not false, so it skips the prefix step; "ef6c00"
            // becomes "#ef6c00" and is written back to the property.
            if (this.colorHex?.contains("#") == false) {
                this.colorHex = "#" + this.colorHex
            }

            Color.parseColor(this.colorHex ?: "#ef6c00")
        } catch (e: IllegalArgumentException) {
            Color.parseColor("#ef6c00")
        }

        // This choice ignores the theme; getTextColorRes also takes the theme into account.
        this.textColorResource = if (this.parsedColor.isDarkColor) {
            R.color.textColorPrimaryInverse
        } else {
            R.color.textColorPrimary
        }
    }

    val color: Int
        get() = parsedColor

    /**
     * Traced: a dark category color gives textColorPrimaryInverse under a light theme and
     * textColorPrimary under a dark theme; a light color gives the reverse.
     */
    fun getTextColorRes(context: Context) = when {
        this.parsedColor.isDarkColor -> {
            when {
                context.isDarkTheme() -> R.color.textColorPrimary
                else -> R.color.textColorPrimaryInverse
            }
        }
        else -> {
            when {
                context.isDarkTheme() -> R.color.textColorPrimaryInverse
                else -> R.color.textColorPrimary
            }
        }
    }

    private fun getTextColor(context: Context): Int {
        return ContextCompat.getColor(context, getTextColorRes(context))
    }

    // Ids 6000 and 6001 denote the built-in "all articles" and "saved articles" categories
    val title: String?
        get() = when (this.id) {
            6000 -> BaseApp.applicationContext.getString(R.string.articles_all_articles)
            6001 -> BaseApp.applicationContext.getString(R.string.articles_saved_articles)
            else -> this.name
        }

    val isSpecialCategory: Boolean
        get() = this.code == "SPECIAL_CATEGORY"

    /**
     * ColorStateList takes the first spec that matches, so the selected state comes before the
     * empty catch-all spec, which falls back to colorOnSurface.
     */
    fun getMenuTextColorList(
        context: Context
    ) = ColorStateList(
        arrayOf(
            intArrayOf(android.R.attr.state_selected),
            intArrayOf()
        ),
        intArrayOf(
            getTextColor(context),
            ContextCompat.getColor(context, R.color.colorOnSurface)
        )
    )

    /**
     * The empty spec comes first and matches every state, and both entries hold the same color, so
     * selection never changes the background.
     */
    val chipBackgroundColorList: ColorStateList
        get() = ColorStateList(
            arrayOf(
                intArrayOf(),
                intArrayOf(android.R.attr.state_selected)
            ),
            intArrayOf(
                this.parsedColor,
                this.parsedColor
            )
        )

    fun getChipForegroundColorList(
        context: Context
    ) = ColorStateList(
        arrayOf(
            intArrayOf(),
            intArrayOf(android.R.attr.state_selected)
        ),
        intArrayOf(
            getTextColor(context),
            getTextColor(context)
        )
    )

    companion object {
        // Order and parent are fixed at 0, and each subcategory is converted by this same function
        // in turn.
        fun fromApi(item: CategoryResponse?): Category? {
            return item?.let {
                Category(
                    it.id,
                    it.name,
                    0,
                    0,
                    colorHex = it.colorHex,
                    code = it.code,
                    subCategories = it.subCategories.map { sub -> fromApi(sub) } as List<Category>
                )
            }
        }

        // Unlike the other overload, this keeps the parent id and leaves subCategories null.
        fun fromApi(item: PostCategoryResponse?): Category? {
            return item?.let {
                Category(
                    id = it.id,
                    name = it.name,
                    order = 0,
                    parent = it.parent,
                    colorHex = it.colorHex,
                    code = it.code,
                    subCategories = null
                )
            }
        }
    }
}
