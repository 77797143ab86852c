/*
 * Tests the bell's list of reservation news. A reservation kept on the device yields one news
 * entry, counted on the bell, and tapping it opens the reservation's web page. The list's
 * delete-all row clears both the list and the stored notifications, and it stays in place when
 * swiped. The news helper brings the main screen to the state both tests start from, and swipe
 * feeds a run of synthetic touch events to the list.
 */
package com.pellatia.products.ui.notifications

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.caltadex.common.data.database.dao.NotificationDao
import com.pellatia.pelipecky.AppRun
import com.pellatia.pelipecky.AppRun.waitUntil
import com.pellatia.pelipecky.TestPelipeckyApp
import com.pellatia.pelipecky.ui.main.MainActivity
import com.pellatia.products.R
import com.pellatia.pelipecky.AppRun.reservationCards
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** News about the traveller's reservations shows under the toolbar's bell. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestPelipeckyApp::class)
class NotificationsTest {
    @Test
    fun `a reservation's news shows under the bell with its count and opens the reservation's web page`() {
        val main = AppRun.mainScreen(0)
        val list = news(main)
        // The news of a kept reservation is titled with the reservation's destination
        assertEquals("Barcelona", list.getChildAt(0).findViewById<TextView>(R.id.titleTextView).text.toString())

        // The sync is done before the tap, so the address opened by the click is built after it.
        AppRun.syncMarketSettings()
        list.getChildAt(0).findViewById<View>(R.id.selectableBackground).performClick()
        // (on this English device, the English web)
        assertEquals("${AppRun.app.server.baseUrl}web/en/reservation/imsnCu6OSzqbVyA4kLGAbw?source=app_android&simpleView=true",
            shadowOf(AppRun.app).nextStartedActivity.data.toString())
    }

    @Test
    fun `the row after the news deletes them all, and a swipe does not remove it`() {
        // Animations are turned off so the swipe and the deletion settle without frames left
        // pending.
        AppRun.animationsOff()
        val main = AppRun.mainScreen(0)
        val list = news(main)
        // Index 1 is the delete-all row, which follows the single news entry at index 0.
        val deleteAll = list.getChildAt(1)
        swipe(list, deleteAll)
        // Still two items: the swipe removed neither the delete-all row nor the news entry.
        assertEquals(2, list.adapter!!.itemCount)

        // Both the dialog's empty view and the database are awaited. The view showing empty does
        // not by itself show that the stored rows were deleted.
        AppRun.rowAt(list, 1).findViewById<View>(R.id.deleteAllLayout).performClick()
        val dialog = main.supportFragmentManager.fragments.filterIsInstance<NotificationsDialogFragment>().single()
        waitUntil { dialog.requireView().findViewById<View>(R.id.emptyView).isShown }
        // runBlocking is needed because getAll is a suspend call. The NotificationDao is taken
        // from Koin's global context.
        waitUntil { runBlocking { GlobalContext.get().get<NotificationDao>().getAll() }.isEmpty() }
    }

    /** The list under the bell of [main], with the news of a reservation kept on this device and the delete-all row. */
    private fun news(main: MainActivity): RecyclerView {
        AppRun.keepReservation("imsnCu6OSzqbVyA4kLGAbw")
        // Switching tabs syncs the reservations' notifications
        reservationCards(main, 1)
        // The toolbar's menu is built anew when the count changes
        val bell = { main.toolbar!!.menu.findItem(com.caltadex.all.R.id.notification_item).actionView!! }
        // The count text reaching "1" means the single news entry has arrived. This wait passes
        // 30000 to waitUntil, unlike the other waits.
        waitUntil(30000) { bell().findViewById<TextView>(R.id.notificationCountTextView).text.toString() == "1" }

        bell().performClick()
        var dialog: NotificationsDialogFragment? = null
        // The click adds the dialog fragment, but its view may not exist yet, so both the fragment
        // and its view are awaited.
        waitUntil { dialog = main.supportFragmentManager.fragments.filterIsInstance<NotificationsDialogFragment>().firstOrNull(); dialog?.view != null }
        val list = dialog!!.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Two rows are expected: the news entry and the delete-all row.
        waitUntil { list.childCount == 2 }
        return list
    }

    /** A finger swiping [row] of [list] to the right across the list, and the list settling. */
    private fun swipe(list: RecyclerView, row: View) {
        // Every event uses the row's vertical middle, so the whole gesture stays on that row.
        val y = row.top + row.height / 2f
        // All events share start as their down time and are 10 ms apart, so the gesture spans 100
        // ms.
        val start = SystemClock.uptimeMillis()
        // Step n puts x at 10 plus n tenths of the list width. On a 1000-pixel list, step 0 is at
        // 10, step 5 is at 510 and step 10 is at 1010, just past the right edge.
        fun touch(action: Int, step: Int) =
            MotionEvent.obtain(start, start + step * 10L, action, 10f + step * list.width / 10f, y, 0).also { list.dispatchTouchEvent(it) }
        touch(MotionEvent.ACTION_DOWN, 0)
        (1..10).forEach { touch(MotionEvent.ACTION_MOVE, it) }
        touch(MotionEvent.ACTION_UP, 10)
        // Passing time lets any settle animation run out before the test reads the adapter.
        AppRun.passTime(1000)
    }
}
