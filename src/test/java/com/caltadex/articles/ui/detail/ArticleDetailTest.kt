/*
 * Drives the article detail screen through the whole app. In the first test, tapping the feed's
 * first item opens the detail. Its title, web body, author, related list and three widget lists
 * are then checked against the test server's data. After each widget click, started confirms which
 * activity it launched. The second test reaches an article through the hot-deals tab, for a post
 * whose article the server does not have, and expects the error view with its retry button.
 */
package com.caltadex.articles.ui.detail

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.caltadex.articles.R
import com.caltadex.articles.ui.list.ArticlesFragment
import com.caltadex.articles.ui.toppecky.ToppeckyFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.pellatia.dynamiccombinations.ui.main.DynamicCombinationsMainActivityNormal
import com.pellatia.flight.ui.calendar.CalendarActivity
import com.pellatia.products.ui.products.subproducts.SubProductsActivity
import com.pellatia.pelipecky.AppRun.animationsOff
import com.pellatia.pelipecky.AppRun.mainScreen
import com.pellatia.pelipecky.AppRun.rowAt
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
    fun `a tapped article of the feed shows its text, author, related articles and widgets, each opening its screen`() {
        animationsOff()
        val main = mainScreen()
        val feed = (main.visibleFragment as ArticlesFragment).requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { feed.childCount > 0 }
        // The click goes to the row's contentView, the part that carries the listener.
        feed.getChildAt(0).findViewById<View>(R.id.contentView).performClick()

        val detail = started(ArticleDetailActivity::class.java)
        assertEquals("Levne letenky do Rima", detail.findViewById<TextView>(R.id.titleView).text.toString())
        val webView = shadowOf(detail.findViewById<WebView>(R.id.webView))
        // The body is loaded through loadDataWithBaseURL once the article arrives, so the shadow's
        // last call is null until then.
        waitUntil { webView.lastLoadDataWithBaseURL != null }
        assertTrue(webView.lastLoadDataWithBaseURL.data.contains("Zpatecni letenky do Rima za skvelou cenu."))
        assertEquals("Jana Novakova", detail.findViewById<TextView>(R.id.authorNameTextView).text.toString())

        // Related: the same category's other articles first
        val related = detail.findViewById<RecyclerView>(R.id.relatedRecyclerView)
        // Related articles load separately and can appear after the article itself.
        waitUntil { related.childCount > 0 }
        assertEquals("Akce na Mallorcu", related.getChildAt(0).findViewById<TextView>(R.id.titleView).text.toString())

        // Its widgets: a deal calendar, a flight + hotel deal and a product with options, each opening its screen
        val calendars = detail.findViewById<RecyclerView>(R.id.ticketsRecyclerView)
        // Waiting for exactly one, rather than more than zero, also catches a duplicated calendar.
        waitUntil { calendars.childCount == 1 }
        calendars.getChildAt(0).findViewById<View>(R.id.ticketView).performClick()
        started(CalendarActivity::class.java)
        // CalendarActivity exposes the tapped calendar through a companion field, which is read
        // here.
        assertEquals("G-bts-lon", CalendarActivity.calendar?.calendarId)
        detail.findViewById<RecyclerView>(R.id.rtwTicketsRecyclerView).getChildAt(0).findViewById<View>(R.id.ticketView).performClick()
        val deal = started(DynamicCombinationsMainActivityNormal::class.java)
        // The deal screen's toolbar title is filled in only after the deal loads.
        waitUntil { deal.findViewById<TextView>(com.pellatia.dynamiccombinations.R.id.toolbarTitle).text == "Bali a Singapur" }
        detail.findViewById<RecyclerView>(R.id.productsRecyclerView).getChildAt(0).findViewById<View>(R.id.contentView).performClick()
        val options = started(SubProductsActivity::class.java).findViewById<RecyclerView>(R.id.recyclerView)
        // The product's two sub-product options.
        waitUntil { options.adapter?.itemCount == 2 }
    }

    @Test
    fun `an article that the server doesn't know shows the error view with Try again`() {
        animationsOff()
        val main = mainScreen()
        // A hot deal whose article the server no longer has
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.toppeckyFragment
        waitUntil { main.visibleFragment is ToppeckyFragment }
        val days = (main.visibleFragment as ToppeckyFragment).requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Two days of posts; the post with the missing article sits in the second day.
        waitUntil { (days.adapter?.itemCount ?: 0) == 2 }
        val posts = rowAt(days, 1).findViewById<RecyclerView>(R.id.nestedRecyclerView)
        waitUntil { posts.childCount == 2 }
        assertEquals("Oslo za 1200 Kc", posts.getChildAt(0).findViewById<TextView>(R.id.contentTextView).text.toString())
        posts.getChildAt(0).performClick()

        val detail = started(ArticleDetailActivity::class.java)
        val retry = detail.findViewById<TextView>(R.id.errorButton)
        // isShown is true only when the button and all of its parents are visible, so this waits
        // for the error layout to appear.
        waitUntil { retry.isShown }
        // Compared with the string resource, so the check holds in any locale.
        assertEquals(detail.getString(R.string.articles_error_retry), retry.text.toString())
    }
}
