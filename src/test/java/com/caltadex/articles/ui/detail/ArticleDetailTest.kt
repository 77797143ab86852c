package com.caltadex.articles.ui.detail

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.caltadex.articles.R
import com.caltadex.articles.ui.list.ArticlesFragment
import com.pellatia.pelipecky.AppRun.animationsOff
import com.pellatia.pelipecky.AppRun.mainScreen
import com.pellatia.pelipecky.AppRun.started
import com.pellatia.pelipecky.AppRun.waitUntil
import com.pellatia.pelipecky.TestPelipeckyApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestPelipeckyApp::class)
class ArticleDetailTest {
    @Test
    fun `a tapped article of the feed shows its text, author and related articles`() {
        animationsOff()
        val main = mainScreen()
        val feed = (main.visibleFragment as ArticlesFragment).requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { feed.childCount > 0 }
        feed.getChildAt(0).findViewById<View>(R.id.contentView).performClick()

        val detail = started(ArticleDetailActivity::class.java)
        assertEquals("Levne letenky do Rima", detail.findViewById<TextView>(R.id.titleView).text.toString())
        val webView = shadowOf(detail.findViewById<WebView>(R.id.webView))
        waitUntil { webView.lastLoadDataWithBaseURL != null }
        assertTrue(webView.lastLoadDataWithBaseURL.data.contains("Zpatecni letenky do Rima za skvelou cenu."))
        assertEquals("Jana Novakova", detail.findViewById<TextView>(R.id.authorNameTextView).text.toString())

        // Related: the same category's other articles first
        val related = detail.findViewById<RecyclerView>(R.id.relatedRecyclerView)
        waitUntil { related.childCount > 0 }
        assertEquals("Akce na Mallorcu", related.getChildAt(0).findViewById<TextView>(R.id.titleView).text.toString())
    }
}
