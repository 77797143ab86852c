/*
 * Checks that the author block of an article opens a list of that author's articles only. Starting
 * from the first feed item, the detail's author background is tapped once it has a listener. The
 * list screen's subtitle must then end with the author's name, and its first three titles must be
 * that author's articles, in order.
 */
package com.caltadex.articles.ui.list

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.caltadex.articles.R
import com.caltadex.articles.ui.detail.ArticleDetailActivity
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
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestPelipeckyApp::class)
class ArticlesOfAuthorTest {
    @Test
    fun `the author of an article lists only the author's articles`() {
        animationsOff()
        val main = mainScreen()
        val feed = (main.visibleFragment as ArticlesFragment).requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { feed.childCount > 0 }
        feed.getChildAt(0).findViewById<View>(R.id.contentView).performClick()
        val detail = started(ArticleDetailActivity::class.java)
        // The listener is attached only after the article's author is known, so a click before
        // that would do nothing.
        waitUntil { detail.findViewById<View>(R.id.authorBackgroundView).hasOnClickListeners() }
        detail.findViewById<View>(R.id.authorBackgroundView).performClick()

        val articles = started(ArticlesActivity::class.java)
        // Only the ending is checked; the label before the colon is not part of the assertion.
        assertTrue(articles.findViewById<TextView>(R.id.subtitle).text.endsWith(": Jana Novakova"))
        val list = articles.findViewById<RecyclerView>(R.id.recyclerView)
        // Waits for at least three rows, since the first three are compared in order.
        waitUntil { list.childCount >= 3 }
        assertEquals(listOf("Levne letenky do Rima", "Barcelona na tri dny", "Cestovni pojisteni v kostce"),
            (0 until 3).map { list.getChildAt(it).findViewById<TextView>(R.id.titleView).text.toString() })
    }
}
