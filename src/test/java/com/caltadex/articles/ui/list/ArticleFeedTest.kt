/*
 * Checks the main feed and the drawer's category filter. The feed's first titles must be the
 * newest articles. Picking a category in the drawer swaps in an ArticlesFragment bound to that
 * category, names the category in the toolbar and lists only its articles. The private rows helper
 * reads one text view from each laid-out row of a list.
 */
package com.caltadex.articles.ui.list

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.caltadex.articles.R
import com.pellatia.pelipecky.AppRun.animationsOff
import com.pellatia.pelipecky.AppRun.mainScreen
import com.pellatia.pelipecky.AppRun.passTime
import com.pellatia.pelipecky.AppRun.shows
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
class ArticleFeedTest {
    @Test
    fun `the feed shows the newest articles, and a category of the drawer only its own, named in the toolbar`() {
        animationsOff()
        val main = mainScreen()
        val feed = (main.visibleFragment as ArticlesFragment).requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { rows(feed, R.id.titleView).isNotEmpty() }
        assertEquals(listOf("Levne letenky do Rima", "Jak sbalit kufr na vikend"), rows(feed, R.id.titleView).take(2))

        // The drawer lists the categories that the start's sync stored
        val drawer = main.findViewById<android.view.View>(R.id.nav_view_content).findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { "Destinace" in rows(drawer, R.id.textView) }
        // The drawer row is located by its label's position among the laid-out children, so it has
        // to be on screen.
        drawer.getChildAt(rows(drawer, R.id.textView).indexOf("Destinace")).performClick()
        // Gives the drawer time to close and the fragment swap to run before the new fragment is
        // read.
        passTime(400)
        val destinations = main.visibleFragment as ArticlesFragment
        assertEquals("Destinace", destinations.category?.name)
        // The toolbar names the chosen category
        assertTrue(shows(main.findViewById(R.id.toolbar), "Destinace"))
        val list = destinations.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { rows(list, R.id.titleView).isNotEmpty() }
        assertEquals(listOf("Barcelona na tri dny", "Lisabon mimo sezonu"), rows(list, R.id.titleView).take(2))
        // Every row's category label, in upper case, has to be the chosen category.
        assertEquals(setOf("DESTINACE"), rows(list, R.id.category).toSet())
    }

    /**
     * Reads only the laid-out children, not the whole adapter; rows without the requested view are
     * skipped instead of adding nulls.
     */
    private fun rows(list: RecyclerView, textId: Int) =
        (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(textId)?.text?.toString() }
}
