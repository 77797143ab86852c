/*
 * Helper extensions that set up the collapsing toolbar on detail screens and open new screens.
 * When an article is tapped, it either opens the article's external link or starts the detail
 * screen for a result. When an author is tapped, it starts the article list with extras that mark
 * it as that author's list.
 */
package com.caltadex.articles.utils.extensions

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.menu.MenuBuilder
import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.caltadex.articles.data.domain.models.Article
import com.caltadex.articles.data.domain.models.Author
import com.caltadex.articles.ui.detail.ArticleDetailActivity
import com.caltadex.articles.ui.list.ArticlesActivity
import com.caltadex.common.utils.extensions.handleUrlClick
import com.caltadex.common.utils.extensions.makeInsets
import com.caltadex.common.utils.extensions.setStatusBarIconsColor
import com.caltadex.common.utils.extensions.setTransparentStatusBar

/**
 * Call this after the views are inflated. The toolbar becomes the support action bar, with an up
 * arrow and no title text. The status bar is made transparent, and insets are applied to the
 * coordinator, the toolbar and its background.
 */
fun AppCompatActivity.detailToolbar(
    coordinatorLayout: CoordinatorLayout,
    collapsingToolbarLayout: CollapsingToolbarLayout,
    toolbar: MaterialToolbar,
    toolbarBackground: FrameLayout
) {
    setSupportActionBar(toolbar)
    supportActionBar?.apply {
        setDisplayHomeAsUpEnabled(true)
        setDisplayShowTitleEnabled(false)
    }
    setStatusBarIconsColor(false)
    setTransparentStatusBar()
    makeInsets(coordinatorLayout, toolbar, toolbarBackground)
    // An empty title stops the collapsing layout from drawing any title text of its own over the
    // toolbar.
    collapsingToolbarLayout.title = ""

    (toolbar.menu as MenuBuilder).setOptionalIconsVisible(true)
}

fun Activity.openArticleDetail(id: Int? = null, article: Article? = null) {
    // A redirect article that has a link goes straight to the URL. A redirect article with a null
    // link falls through to the detail screen.
    if (article?.redirect == true && article.link != null) {
        handleUrlClick(Uri.parse(article.link))
    } else {
        // Both extras are put even when they are null, so the detail screen may receive an id, an
        // article, or both. 6969 is the request code that comes back in onActivityResult.
        startActivityForResult(
            Intent(this, ArticleDetailActivity::class.java).apply {
                putExtra("argArticleId", id)
                putExtra("argArticle", article)
            }, 6969
        )
    }
}

/**
 * Opens the article list of the given author; ArticlesFragment reads these extras from the
 * activity's intent.
 */
fun Activity.openAuthorDetail(author: Author) {
    startActivity(
        Intent(this, ArticlesActivity::class.java).apply {
            putExtra("argAuthor", author)
            putExtra("argIsForAuthor", true)
        }
    )
}
