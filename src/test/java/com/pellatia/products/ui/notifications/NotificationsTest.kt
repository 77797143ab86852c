package com.pellatia.products.ui.notifications

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pellatia.pelipecky.AppRun
import com.pellatia.pelipecky.AppRun.waitUntil
import com.pellatia.pelipecky.TestPelipeckyApp
import com.pellatia.products.R
import com.pellatia.pelipecky.AppRun.reservationCards
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 38: news about the traveller's reservations shows under the toolbar's bell. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestPelipeckyApp::class)
class NotificationsTest {
    @Test
    fun `a reservation's news shows under the bell with its count`() {
        val main = AppRun.mainScreen(0)
        AppRun.keepReservation("imsnCu6OSzqbVyA4kLGAbw")
        // Switching tabs syncs the reservations' notifications
        reservationCards(main, 1)
        // The toolbar's menu is built anew when the count changes
        val bell = { main.toolbar!!.menu.findItem(com.caltadex.all.R.id.notification_item).actionView!! }
        waitUntil(30000) { bell().findViewById<TextView>(R.id.notificationCountTextView).text.toString() == "1" }

        bell().performClick()
        var dialog: NotificationsDialogFragment? = null
        waitUntil { dialog = main.supportFragmentManager.fragments.filterIsInstance<NotificationsDialogFragment>().firstOrNull(); dialog?.view != null }
        val list = dialog!!.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { list.childCount == 1 }
        // The news of a kept reservation is titled with the reservation's destination
        assertEquals("Barcelona", list.getChildAt(0).findViewById<TextView>(R.id.titleTextView).text.toString())
    }
}
