package com.caltadex.common.ui.menu

import com.caltadex.common.domain.models.article.Category

/**
 * Listener of menu item clicks.
 */
interface MenuListener {
    /**
     * Receives the category bound to the clicked menu item.
     */
    fun onItemClicked(item: Category)
}
