/*
 * Hosts SearchArticleFragment in an empty layout with the action bar hidden and untitled, because
 * the fragment supplies its own back button.
 */
package com.caltadex.articles.ui.search

import android.os.Bundle
import com.caltadex.articles.R
import com.caltadex.common.ui.base.BaseActivity

class SearchArticleActivity : BaseActivity() {

    override val layoutId: Int = R.layout.empty_activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportActionBar?.let {
            it.setDisplayUseLogoEnabled(false)
            it.setDisplayHomeAsUpEnabled(false)
            it.title = ""
            it.hide()
        }

        // The fragment is added only on first creation, since after recreation the fragment
        // manager restores the existing one.
        if (savedInstanceState == null) {
            switchFragment(SearchArticleFragment.newInstance())
        }
    }
}
