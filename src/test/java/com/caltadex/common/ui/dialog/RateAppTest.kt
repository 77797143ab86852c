/*
 * Follows rating the app from the Profile tab. After a rating of 2, the positive button turns the
 * dialog into a feedback field, and a second press sends the text and the rating. Both must land
 * as one record in the test server's profile-feedback table.
 */
package com.caltadex.common.ui.dialog

import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import com.caltadex.common.R
import com.pellatia.pelipecky.AppRun
import com.pellatia.pelipecky.TestPelipeckyApp
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.junit.Assert.assertEquals

@RunWith(RobolectricTestRunner::class)
@Config(application = TestPelipeckyApp::class)
class RateAppTest {
    @Test
    fun `a low rating from the Profile tab asks for feedback and sends it`() {
        val main = AppRun.mainScreen(0)
        AppRun.profileTab(main)
        main.findViewById<View>(R.id.rateAppMenuItem).findViewById<View>(R.id.selectableBackground).performClick()
        // The dialog is shown asynchronously, so the test waits for the fragment's view before
        // looking up its fields.
        AppRun.waitUntil { main.supportFragmentManager.findFragmentByTag("RATE_APP_DIALOG_TAG")?.view != null }
        val dialog = main.supportFragmentManager.findFragmentByTag("RATE_APP_DIALOG_TAG")!!.requireView()
        dialog.findViewById<RatingBar>(R.id.ratingBar).rating = 2f
        // With a low rating this first press leads to the feedback field instead of sending, so
        // the same button is pressed again once the text is entered.
        dialog.findViewById<View>(R.id.positiveButton).performClick()
        dialog.findViewById<EditText>(R.id.feedbackEditText).setText("Chyba mi hladanie podla ceny.")
        dialog.findViewById<View>(R.id.positiveButton).performClick()

        AppRun.waitUntil { dialog.findViewById<View>(R.id.successLayout).visibility == View.VISIBLE }
        val feedback = AppRun.app.server.store.table("profile-feedback").single()
        // The stored rating is the number 2.0, the float rating 2f as read back from the request.
        assertEquals(listOf("Chyba mi hladanie podla ceny.", 2.0), listOf(feedback["text"], feedback["rating"]))
    }
}
