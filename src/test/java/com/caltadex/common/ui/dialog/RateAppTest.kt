/*
 * Drives the rate-app dialogs through real screens under Robolectric and checks the results in the
 * test server's store and in the dialogs' views. The first test opens the dialog from the Profile
 * tab, gives two stars, and expects a feedback step before anything is sent. The second test seeds
 * the reading counters so that coming back from an article brings up the native prompt. It then
 * recreates the activity and checks that the prompt is rebuilt and still responds.
 */
package com.caltadex.common.ui.dialog

import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import androidx.recyclerview.widget.RecyclerView
import com.caltadex.articles.ui.detail.ArticleDetailActivity
import com.caltadex.articles.ui.list.ArticlesFragment
import com.caltadex.common.R
import com.caltadex.common.utils.managers.BasePreferencesManager
import com.pellatia.pelipecky.AppRun
import com.pellatia.pelipecky.TestPelipeckyApp
import com.pellatia.pelipecky.ui.main.MainActivity
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.junit.Assert.assertEquals
import org.threeten.bp.LocalDateTime

@RunWith(RobolectricTestRunner::class)
@Config(application = TestPelipeckyApp::class)
class RateAppTest {
    @Test
    fun `a low rating from the Profile tab asks for feedback and sends it`() {
        val main = AppRun.mainScreen(0)
        AppRun.profileTab(main)
        // The click targets the nested selectableBackground view rather than the menu item's root
        // view.
        main.findViewById<View>(R.id.rateAppMenuItem).findViewById<View>(R.id.selectableBackground).performClick()
        // The fragment can be found by its tag before its view exists, so the wait is on the view,
        // which the next line then requires.
        AppRun.waitUntil { main.supportFragmentManager.findFragmentByTag("RATE_APP_DIALOG_TAG")?.view != null }
        val dialog = main.supportFragmentManager.findFragmentByTag("RATE_APP_DIALOG_TAG")!!.requireView()
        dialog.findViewById<RatingBar>(R.id.ratingBar).rating = 2f
        // At two stars, the first press is expected to open the feedback field instead of sending;
        // the second press, after the text is set, sends.
        dialog.findViewById<View>(R.id.positiveButton).performClick()
        dialog.findViewById<EditText>(R.id.feedbackEditText).setText("Chyba mi hladanie podla ceny.")
        dialog.findViewById<View>(R.id.positiveButton).performClick()

        AppRun.waitUntil { dialog.findViewById<View>(R.id.successLayout).visibility == View.VISIBLE }
        // single() fails the test unless exactly one feedback record was stored.
        val feedback = AppRun.app.server.store.table("profile-feedback").single()
        // The rating must be stored as the Double 2.0, because list equality uses equals and a
        // Float 2f would not match.
        assertEquals(listOf("Chyba mi hladanie podla ceny.", 2.0), listOf(feedback["text"], feedback["rating"]))
    }

    @Test
    fun `back from an article after many read, the app asks for a rating, and the question still works when the screen turns`() {
        AppRun.animationsOff()
        val first = AppRun.mainScreen()
        // A reader of 15 articles, last asked seven weeks ago
        GlobalContext.get().get<BasePreferencesManager>().run {
            articlesReadSinceLastDialogShown = 15
            rateAppDialogLastShowed = LocalDateTime.now().minusWeeks(7)
        }
        // A second MainActivity is built from the first one's intent after the counters are
        // seeded, and the rest of the test uses this one.
        val screen = Robolectric.buildActivity(MainActivity::class.java, first.intent).setup()
        val feed = (screen.get().visibleFragment as ArticlesFragment).requireView().findViewById<RecyclerView>(com.caltadex.articles.R.id.recyclerView)
        AppRun.waitUntil { feed.childCount > 0 }
        feed.getChildAt(0).findViewById<View>(com.caltadex.articles.R.id.contentView).performClick()
        val article = AppRun.started(ArticleDetailActivity::class.java)
        article.onBackPressed()
        AppRun.returnResult(screen.get(), article)
        // The prompt is awaited on the original screen first, so the recreation below starts from
        // a screen that already shows it.
        AppRun.waitUntil { screen.get().supportFragmentManager.findFragmentByTag("RATE_APP_NATIVE_DIALOG_TAG")?.view != null }

        // recreate() rebuilds the activity as a rotation would; the dialog must come back under
        // the same tag, and its new view is awaited before use.
        val turned = screen.recreate().get()
        AppRun.waitUntil { turned.supportFragmentManager.findFragmentByTag("RATE_APP_NATIVE_DIALOG_TAG")?.view != null }
        val dialog = turned.supportFragmentManager.findFragmentByTag("RATE_APP_NATIVE_DIALOG_TAG")!!.requireView()
        // Declining leads to the feedback form
        dialog.findViewById<View>(R.id.negativeButton).performClick()
        // This is checked straight after the click with no wait, so the feedback layout has to
        // become visible synchronously.
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.feedbackLayout).visibility)
    }
}
