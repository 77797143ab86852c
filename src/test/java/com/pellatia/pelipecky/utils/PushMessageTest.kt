/*
 * Tests a hot deals push fed to the app's messaging service. It must post a notification whose tap
 * opens MainActivity on the hot deals tab, and the push must be stored for the toolbar bell's
 * list. A push without attributes must post nothing. The service is built by Robolectric and
 * called directly, and the notification manager's shadow exposes what was posted.
 */
package com.pellatia.pelipecky.utils

import android.app.Notification
import android.app.NotificationManager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.messaging.RemoteMessage
import com.pellatia.pelipecky.AppRun
import com.pellatia.pelipecky.AppRun.mainScreen
import com.pellatia.pelipecky.AppRun.started
import com.pellatia.pelipecky.AppRun.waitUntil
import com.pellatia.pelipecky.R
import com.pellatia.pelipecky.TestPelipeckyApp
import com.pellatia.pelipecky.ui.main.MainActivity
import com.pellatia.products.ui.notifications.NotificationsDialogFragment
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
class PushMessageTest {
    @Test
    fun `a hot deals push shows a notification whose tap opens the hot deals tab, and is listed under the bell`() {
        // The main screen is opened before any push, so the bell checked later belongs to this
        // activity and not to the one the notification starts.
        val main = mainScreen(0)
        // create() runs the service's onCreate, so the service is ready before onMessageReceived
        // is called.
        val service = Robolectric.buildService(PelipeckyFirebaseMessagingService::class.java).create().get()
        // The toppecky key inside the attributes JSON is what the test expects to select the hot
        // deals tab when the notification is tapped.
        val message = RemoteMessage.Builder("pelipecky@fcm.googleapis.com").setData(mapOf(
            "title" to "Nové pecky", "message" to "Letenky do Barcelony od 39 €", "attributes" to """{"toppecky":"1"}"""
        )).build()
        // As Firebase delivers it: on a worker thread
        Thread { service.onMessageReceived(message) }.apply { start(); join() }

        // single() also asserts that exactly one notification was posted, so a duplicate post
        // fails here.
        val notification = shadowOf(AppRun.app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Nové pecky", notification.extras.getString(Notification.EXTRA_TITLE))
        // Sending the PendingIntent starts the activity it wraps, and started then hands back that
        // new MainActivity.
        notification.contentIntent.send()
        val opened = started(MainActivity::class.java)
        assertEquals(R.id.toppeckyFragment, opened.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId)

        // Stored: the bell lists it (and the delete-all row)
        main.toolbar!!.menu.findItem(R.id.notification_item).actionView!!.performClick()
        // The list is captured inside the wait block so it is still available after the wait ends.
        var list: RecyclerView? = null
        waitUntil {
            list = main.supportFragmentManager.fragments.filterIsInstance<NotificationsDialogFragment>().firstOrNull()?.view?.findViewById(R.id.recyclerView)
            // Two children are expected: the stored push and the delete-all row that follows the
            // news.
            list?.childCount == 2
        }
        // Row 0 shows the push's message text, not its title.
        assertEquals("Letenky do Barcelony od 39 €", list!!.getChildAt(0).findViewById<TextView>(R.id.titleTextView).text.toString())

        // A later push without attributes is of no known type: it shows nothing, not the hot deals again
        val plain = RemoteMessage.Builder("pelipecky@fcm.googleapis.com").setData(mapOf("title" to "Ahoj", "message" to "Bez odkazu")).build()
        Thread { service.onMessageReceived(plain) }.apply { start(); join() }
        // The check goes by title rather than by count, because the first notification is still
        // among the posted ones.
        assertTrue(shadowOf(AppRun.app.getSystemService(NotificationManager::class.java)).allNotifications.none { it.extras.getString(Notification.EXTRA_TITLE) == "Ahoj" })
    }
}
