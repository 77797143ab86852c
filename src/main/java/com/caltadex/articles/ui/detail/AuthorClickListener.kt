/*
 * On click, starts ArticlesActivity from the detail activity with the author under the argAuthor
 * extra and argIsForAuthor set to true. The receiving screen must read these exact key strings.
 */
package com.caltadex.articles.ui.detail

import android.content.Intent
import android.view.View
import com.caltadex.articles.data.domain.models.Author
import com.caltadex.articles.ui.list.ArticlesActivity

internal class AuthorClickListener(private val author: Author, private val activity: ArticleDetailActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val i = Intent(activity, ArticlesActivity::class.java)
        i.putExtra("argAuthor", author)
        i.putExtra("argIsForAuthor", true)
        activity.startActivity(i)
    }
}
