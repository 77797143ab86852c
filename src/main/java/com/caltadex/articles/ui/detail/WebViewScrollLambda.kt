/*
 * Can be called from any thread, because runOnUiThread runs the scroll directly on the UI thread
 * or posts it there.
 */
package com.caltadex.articles.ui.detail

internal class WebViewScrollLambda(val activity: ArticleDetailActivity) : Function1<Int, Unit> {
    override operator fun invoke(scrollTo: Int) {
        activity.runOnUiThread(WebViewScrollRunnable(this, scrollTo))
    }
}
