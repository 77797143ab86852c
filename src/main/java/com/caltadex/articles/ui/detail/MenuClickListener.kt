/*
 * On click, ignores the clicked view and asks the detail activity to show the menu items bottom
 * sheet for the stored list.
 */
package com.caltadex.articles.ui.detail

import android.view.View
import com.caltadex.articles.data.domain.models.ArticleMenuItem

private class MenuClickListener(private val menuItems: List<ArticleMenuItem>, private val activity: ArticleDetailActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.showArticleMenuItemsBottomSheet(menuItems)
    }
}
