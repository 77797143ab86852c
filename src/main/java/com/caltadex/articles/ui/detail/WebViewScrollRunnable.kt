/*
 * Posted by WebViewScrollLambda; it reaches the activity through its owner and applies the
 * captured position.
 */
package com.caltadex.articles.ui.detail

internal class WebViewScrollRunnable(private val owner: WebViewScrollLambda, private val scrollTo: Int) : Runnable {
    override fun run() {
        owner.activity.scrollToWebViewPosition(scrollTo)
    }
}
