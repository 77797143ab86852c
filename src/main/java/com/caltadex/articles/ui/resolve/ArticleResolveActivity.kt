/*
 * Takes a URL from the launching intent's data and routes it while a loading state view is shown.
 * A URL whose path is empty or just "/" sends the user to the articles list fragment. Any other
 * URL goes to ArticlesUrlClickHandler, whose trailing lambda opens it in PDFWebViewActivity.
 * onNewIntent resets the loading view and re-runs the same parsing for the new intent, so
 * stateView has to be set up in onCreate first.
 */
package com.caltadex.articles.ui.resolve

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.caltadex.BaseApp
import com.caltadex.articles.R
import com.caltadex.articles.utils.handlers.ArticlesUrlClickHandler
import com.caltadex.common.ui.base.BaseActivity
import com.caltadex.common.ui.base.PDFWebViewActivity
import com.caltadex.common.ui.custom.StateView
import timber.log.Timber
import java.net.URL

class ArticleResolveActivity : BaseActivity() {

    override val layoutId: Int = R.layout.empty_activity_with_state_view

    private lateinit var stateView: StateView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        stateView = findViewById(R.id.stateView)
        stateView.visibility = View.VISIBLE
        stateView.loading(true)

        parseIntentDataIfPresent()
    }

    private fun parseIntentDataIfPresent() {

        // Nothing happens without intent data, and the loading view stays up.
        intent?.data?.let { data ->
            val url = data.toString()
            // An empty URL returns early, before the data is cleared below.
            if (url.isEmpty()) return

            try {
                // URL throws for a string with no known protocol, and the catch below logs it.
                val initUrl = URL(url)
                if (initUrl.path.isNullOrEmpty() || initUrl.path == "/") {
                    // no article path, fall back to the articles list
                    BaseApp.sharedInstance.redirectToFragment(R.id.articlesFragment, activity = this@ArticleResolveActivity)
                    finish()
                } else {
                    // When the handler invokes this lambda, it opens the URL in PDFWebViewActivity
                    // under the extra "argUrl" and finishes this activity.
                    ArticlesUrlClickHandler.handleUrlClick(url, this, true, false)
                    {
                        val intent = Intent(this, PDFWebViewActivity::class.java)
                        intent.putExtra("argUrl", url)
                        startActivity(intent)
                        finish()
                    }
                }
            } catch (e: Exception) {
                Timber.e(e)
            }
            //discard the handled data
            intent?.data = null
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        stateView.visibility = View.VISIBLE
        stateView.loading(true)

        // The new intent has to be stored first, because parseIntentDataIfPresent reads the
        // activity's intent and would otherwise handle the old data.
        setIntent(intent)
        parseIntentDataIfPresent()

        //discard the handled data
        intent?.data = null
    }
}
