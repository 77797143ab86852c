/*
 * Checks rating an article from start to finish. The detail shows the stored average and count,
 * and the dialog sends a new star value. Afterwards the shown average, count and state text
 * change, and the test server's store holds the added rating. Worked through: stored ratings 4 and
 * 5 give 4.5 over 2 votes; adding 3 gives (4+5+3)/3 = 4 over 3 votes.
 */
package com.caltadex.articles.ui.dialog

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.caltadex.articles.R
import com.caltadex.articles.ui.detail.ArticleDetailActivity
import com.caltadex.articles.ui.list.ArticlesFragment
import com.google.android.material.button.MaterialButton
import com.pellatia.pelipecky.AppRun
import com.pellatia.pelipecky.AppRun.animationsOff
import com.pellatia.pelipecky.AppRun.mainScreen
import com.pellatia.pelipecky.AppRun.started
import com.pellatia.pelipecky.AppRun.waitUntil
import com.pellatia.pelipecky.TestPelipeckyApp
import me.zhanghai.android.materialratingbar.MaterialRatingBar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestPelipeckyApp::class)
class RateArticleTest {
    @Test
    fun `a rating sent from the article's dialog is stored and the new average shown`() {
        animationsOff()
        val main = mainScreen()
        val feed = (main.visibleFragment as ArticlesFragment).requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { feed.childCount > 0 }
        feed.getChildAt(0).findViewById<View>(R.id.contentView).performClick()
        val detail = started(ArticleDetailActivity::class.java)
        val ratingText = detail.findViewById<TextView>(R.id.ratingTextView)
        // The test also waits for the click listener, because the rating view can be clicked only
        // after the article has loaded.
        waitUntil { ratingText.text.toString() == "4.5/5 (2)" && detail.findViewById<View>(R.id.ratingClickView).hasOnClickListeners() }

        detail.findViewById<View>(R.id.ratingClickView).performClick()
        waitUntil { detail.supportFragmentManager.findFragmentByTag("RATE_ARTICLE_DIALOG_TAG")?.view != null }
        val dialog = detail.supportFragmentManager.findFragmentByTag("RATE_ARTICLE_DIALOG_TAG")!!.requireView()
        // Set directly on the bar, in place of a tap on the stars.
        dialog.findViewById<MaterialRatingBar>(R.id.ratingBar).rating = 3f
        dialog.findViewById<MaterialButton>(R.id.positiveButton).performClick()

        // 12 divided by 3 is 4, shown without a decimal part.
        waitUntil { ratingText.text.toString() == "4/5 (3)" }
        assertEquals(detail.getString(R.string.articles_rating_send), detail.findViewById<TextView>(R.id.ratingStateTextView).text.toString())
        // Ids and ratings are cast through Number, so the comparison works whatever numeric type
        // the store keeps.
        val stored = AppRun.app.server.store.table("articles-articles").first { (it["id"] as Number).toInt() == 101 }
        // The new rating is appended after the two already stored.
        assertEquals(listOf(4, 5, 3), (stored["ratings"] as List<*>).map { (it as Number).toInt() })
    }
}
