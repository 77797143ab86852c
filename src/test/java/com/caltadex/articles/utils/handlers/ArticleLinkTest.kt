/*
 * Checks that a feed item linking to a category page of the site opens that category's list in the
 * app, rather than an article detail. The list must carry the category's name as its subtitle and
 * put its newest article first.
 */
package com.caltadex.articles.utils.handlers

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.caltadex.articles.R
import com.caltadex.articles.ui.list.ArticlesActivity
import com.caltadex.articles.ui.list.ArticlesFragment
import com.pellatia.pelipecky.AppRun
import com.pellatia.pelipecky.AppRun.animationsOff
import com.pellatia.pelipecky.AppRun.mainScreen
import com.pellatia.pelipecky.AppRun.started
import com.pellatia.pelipecky.AppRun.waitUntil
import com.pellatia.pelipecky.TestPelipeckyApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestPelipeckyApp::class)
class ArticleLinkTest {
    @Test
    fun `a feed item that links to a category of the site opens that category's articles in the app`() {
        animationsOff()
        val main = mainScreen()
        val feed = (main.visibleFragment as ArticlesFragment).requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Counted on the adapter, because only laid-out rows exist as children.
        waitUntil { (feed.adapter?.itemCount ?: 0) >= 3 }
        // The third item is below the first two on the screen: scrolled to
        feed.scrollToPosition(2)
        // The view holder exists only after the scroll has laid that row out.
        waitUntil { feed.findViewHolderForAdapterPosition(2) != null }
        val row = feed.findViewHolderForAdapterPosition(2)!!.itemView
        assertEquals("Vsechny tipy na cestovani", row.findViewById<TextView>(R.id.titleView).text.toString())
        row.findViewById<View>(R.id.contentView).performClick()

        // The link is handled before the category screen starts, so the test first waits for any
        // activity start.
        waitUntil { shadowOf(AppRun.app).peekNextStartedActivity() != null }
        val category = started(ArticlesActivity::class.java)
        assertEquals("Tipy na cestu", category.findViewById<TextView>(R.id.subtitle).text.toString())
        val list = category.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { list.childCount > 0 }
        assertEquals("Jak sbalit kufr na vikend", list.getChildAt(0).findViewById<TextView>(R.id.titleView).text.toString())
    }
}
