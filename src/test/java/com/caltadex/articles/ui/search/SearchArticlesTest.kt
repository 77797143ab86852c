/*
 * Checks article search. The main menu's search action opens the search screen, and typing "rim"
 * brings keyword suggestions from the server. Choosing the first suggestion opens the article
 * list, with that keyword as its subtitle and the articles tagged with it as its rows.
 */
package com.caltadex.articles.ui.search

import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.caltadex.articles.R
import com.caltadex.articles.ui.list.ArticlesActivity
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
class SearchArticlesTest {
    @Test
    fun `a typed word suggests keywords, and the chosen one lists its articles`() {
        animationsOff()
        val main = mainScreen()
        shadowOf(main).clickMenuItem(R.id.searchAction)
        val search = started(SearchArticleActivity::class.java)
        // setText runs the field's text listeners just as typing does; the suggestions then arrive
        // asynchronously.
        search.findViewById<EditText>(R.id.searchEditText).setText("rim")
        val suggestions = search.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { suggestions.childCount > 0 }
        // The input is lower case, but the suggestion shows the keyword's own capitalised
        // spelling.
        assertEquals("Rim", suggestions.getChildAt(0).findViewById<TextView>(R.id.titleView).text.toString())
        suggestions.getChildAt(0).performClick()

        val found = started(ArticlesActivity::class.java)
        assertEquals("Rim", found.findViewById<TextView>(R.id.subtitle).text.toString())
        val list = found.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { list.childCount > 0 }
        // Compared over all laid-out rows, so any extra article would fail the assertion.
        assertEquals(listOf("Levne letenky do Rima", "Akce do Rima na jaro"),
            (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.titleView).text.toString() })
    }
}
