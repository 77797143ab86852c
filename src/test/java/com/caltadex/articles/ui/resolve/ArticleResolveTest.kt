/*
 * Checks that a web link to an article on the region's site resolves, through the manifest, to
 * ArticleResolveActivity. That activity must then start the detail screen for the matching article
 * and finish itself.
 */
package com.caltadex.articles.ui.resolve

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import com.caltadex.articles.R
import com.caltadex.articles.ui.detail.ArticleDetailActivity
import com.pellatia.pelipecky.AppRun
import com.pellatia.pelipecky.AppRun.animationsOff
import com.pellatia.pelipecky.AppRun.mainScreen
import com.pellatia.pelipecky.AppRun.started
import com.pellatia.pelipecky.AppRun.waitUntil
import com.pellatia.pelipecky.TestPelipeckyApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestPelipeckyApp::class)
class ArticleResolveTest {
    @Test
    fun `a link to an article of the region's site opens the article in the app`() {
        animationsOff()
        mainScreen()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://articles-cz.example/barcelona-na-tri-dny/"))
        // Resolved through the package manager, so the check covers the intent filter's scheme and
        // host as well as the activity.
        val handler = AppRun.app.packageManager.resolveActivity(link, 0)!!.activityInfo
        assertEquals(ArticleResolveActivity::class.java.name, handler.name)

        // setClassName makes the intent explicit, the way the system delivers it once resolved.
        val resolving = Robolectric.buildActivity(ArticleResolveActivity::class.java, link.setClassName(handler.packageName, handler.name)).setup().get()
        // The article is looked up before any screen starts, so this wait covers that request.
        waitUntil { shadowOf(AppRun.app).peekNextStartedActivity() != null }
        val detail = started(ArticleDetailActivity::class.java)
        assertEquals("Barcelona na tri dny", detail.findViewById<TextView>(R.id.titleView).text.toString())
        // The resolving screen does not stay on the back stack.
        assertTrue(resolving.isFinishing)
    }
}
