/*
 * Checks the article detail's menu. The share action must start a chooser that wraps an
 * ACTION_SEND intent, with the article's web link as its text and the title as its subject. The
 * contents button must open a bottom sheet listing the article's two sections. The sheet is found
 * by its fragment tag, so this test depends on that tag staying the same.
 */
package com.caltadex.articles.ui.detail

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.caltadex.articles.R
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
class ArticleMenuTest {
    @Test
    fun `the article's menu shares its link and lists its contents`() {
        animationsOff()
        val main = mainScreen()
        val feed = (main.visibleFragment as ArticlesFragment).requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { feed.childCount > 0 }
        feed.getChildAt(0).findViewById<View>(R.id.contentView).performClick()
        val detail = started(ArticleDetailActivity::class.java)

        shadowOf(detail).clickMenuItem(R.id.shareAction)
        // nextStartedActivity removes the intent from the recorded queue, so it can be read only
        // once.
        val chooser = shadowOf(AppRun.app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The actual share intent is nested inside the chooser as EXTRA_INTENT.
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("https://articles-cz.example/levne-letenky-do-rima/", share.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals("Levne letenky do Rima", share.getStringExtra(Intent.EXTRA_SUBJECT))

        // The contents button opens the sheet of the article's sections
        val contents = detail.findViewById<View>(R.id.articleContentButton)
        // The button becomes visible only once the article has loaded its sections.
        waitUntil { contents.visibility == View.VISIBLE }
        contents.performClick()
        // The sheet's view exists only after the fragment transaction has run, so waiting on the
        // view keeps requireView from failing.
        waitUntil { detail.supportFragmentManager.findFragmentByTag("ARTICLE_MENU_ITEMS_SHEET")?.view != null }
        val sheet = detail.supportFragmentManager.findFragmentByTag("ARTICLE_MENU_ITEMS_SHEET")!!.requireView()
        val rows = sheet.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { rows.childCount == 2 }
        assertEquals(listOf("Ceny", "Terminy"), (0 until 2).map { rows.getChildAt(it).findViewById<TextView>(R.id.text1).text.toString() })
    }
}
