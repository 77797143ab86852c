package com.caltadex.common.ui.menu

import com.caltadex.common.domain.models.article.Category

/**
 * Implemented by menus that offer a category which selects all articles.
 */
interface PeliMenu {

    /**
     * Subclasses can create appropriate menu category for selecting all articles.
     */
    fun selectAllArticlesCategory() : Category?
}
