/*
 * Implemented by the host of the menu sheet, which passes a tapped item's link string to it.
 */
package com.caltadex.articles.ui.detail

interface ArticleScrollListener {
    fun scrollToItem(name: String)
}
