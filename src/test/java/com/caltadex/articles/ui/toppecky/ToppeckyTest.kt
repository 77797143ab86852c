/*
 * Checks the hot-deals tab. Selecting its bottom-navigation item swaps in ToppeckyFragment, whose
 * outer list has one row per day and an inner list of that day's posts. The first day's two posts
 * must appear newest first. Tapping the first post must open the article it links to.
 */
package com.caltadex.articles.ui.toppecky

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.caltadex.articles.R
import com.caltadex.articles.ui.detail.ArticleDetailActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.pellatia.pelipecky.AppRun.animationsOff
import com.pellatia.pelipecky.AppRun.mainScreen
import com.pellatia.pelipecky.AppRun.started
import com.pellatia.pelipecky.AppRun.waitUntil
import com.pellatia.pelipecky.TestPelipeckyApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestPelipeckyApp::class)
class ToppeckyTest {
    @Test
    fun `the hot deals tab lists the day's posts, newest first, and a post opens its article`() {
        animationsOff()
        val main = mainScreen()
        // The centre tab, as tapped
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.toppeckyFragment
        waitUntil { main.visibleFragment is ToppeckyFragment }
        val days = (main.visibleFragment as ToppeckyFragment).requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Both the outer row and its nested list must be laid out before the posts can be read.
        waitUntil { days.childCount > 0 && days.getChildAt(0).findViewById<RecyclerView>(R.id.nestedRecyclerView).childCount == 2 }
        val posts = days.getChildAt(0).findViewById<RecyclerView>(R.id.nestedRecyclerView)
        assertEquals(listOf("Rim za 990 Kc zpatecne!", "Nove tipy na cestovani"),
            (0 until 2).map { posts.getChildAt(it).findViewById<TextView>(R.id.contentTextView).text.toString() })

        posts.getChildAt(0).performClick()
        val detail = started(ArticleDetailActivity::class.java)
        val title = detail.findViewById<TextView>(R.id.titleView)
        // The title stays empty until the linked article has loaded.
        waitUntil { title.text.isNotEmpty() }
        assertEquals("Levne letenky do Rima", title.text.toString())
    }
}
