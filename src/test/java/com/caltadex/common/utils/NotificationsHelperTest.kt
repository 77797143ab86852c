/*
 * Pins down how NotificationsHelper handles push payloads. getNotificationType picks a
 * NotificationType from the action, URL and NotificationAttributes. For each type, the intent
 * built for the push must match the activity started when the entity stored for it is later
 * clicked in the notification list. The empty nested classes serve only as distinct activity
 * targets whose names show which one was chosen. Host is a real BaseActivity that can start
 * activities and have them recorded.
 */
package com.caltadex.common.utils

import android.content.Intent
import com.caltadex.BaseApp
import com.caltadex.common.data.database.entity.NotificationType
import com.caltadex.common.data.database.entity.NotificationType.ARTICLE
import com.caltadex.common.data.database.entity.NotificationType.CALENDAR
import com.caltadex.common.data.database.entity.NotificationType.DYNAMIC_COMBINATION
import com.caltadex.common.data.database.entity.NotificationType.RESERVATION
import com.caltadex.common.data.database.entity.NotificationType.TOPPECKY
import com.caltadex.common.data.database.entity.NotificationType.WEB
import com.caltadex.common.domain.models.notification.NotificationViewDTO
import com.caltadex.common.ui.base.BaseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationsHelperTest {
    class Host : BaseActivity()
    class Main
    class Article
    class Calendar
    class Deal

    /**
     * The empty default action and URL leave the type to the attributes alone.
     */
    private fun type(action: String = "", url: String = "", attributes: NotificationAttributes) =
        NotificationsHelper.getNotificationType(action, url, attributes)

    @Test
    fun `a push payload's attributes choose its type in priority order`() {
        // Every attribute is set, so each assertion below clears the higher-priority ones to reach
        // the next type. toppecky here is an empty string, not null.
        val all = NotificationAttributes(articleId = "12", toppecky = "", reservation = "r", calendarId = "G-5", rtwDealUrl = "d")
        // The browser action with a non-empty URL gives WEB ahead of every attribute. With an
        // empty URL the article id wins instead.
        assertEquals(WEB, type("browser", "https://peli.example/x", all))
        assertEquals(ARTICLE, type("browser", "", all))
        // An empty articleId does not count, yet an empty toppecky still selects TOPPECKY. Only
        // null moves past it, as the next line shows.
        assertEquals(TOPPECKY, type(attributes = all.copy(articleId = "")))
        // Nulling both article and toppecky leaves reservation "r" as the highest remaining
        // attribute, so RESERVATION is chosen.
        assertEquals(RESERVATION, type(attributes = all.copy(articleId = null, toppecky = null)))
        assertEquals(CALENDAR, type(attributes = all.copy(articleId = null, toppecky = null, reservation = null)))
        // An empty calendarId does not count, so the deal URL decides. When every field is empty
        // the result is null.
        assertEquals(DYNAMIC_COMBINATION, type(attributes = NotificationAttributes(calendarId = "", rtwDealUrl = "d")))
        assertNull(type(attributes = NotificationAttributes(articleId = "", calendarId = "", rtwDealUrl = "")))
    }

    @Test
    fun `a stored notification opens what its push opened`() {
        val context = BaseApp.applicationContext
        val attributes = NotificationAttributes(articleId = "12", calendarId = "G-5", rtwDealUrl = "https://peli.example/deal/1")
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        // Each type is paired with the extra its intent carries. WEB has no extra to compare, so
        // only its component and data are checked.
        mapOf(ARTICLE to "argArticleId", CALENDAR to "argCalendarId", DYNAMIC_COMBINATION to "argDealUrl", WEB to null)
            .forEach { (type: NotificationType, extra) ->
                val push = NotificationsHelper.getPushIntentForNotificationType(type, "https://peli.example/web", attributes,
                    context, Main::class.java, Article::class.java, Calendar::class.java, Deal::class.java)
                // The click handler gets only itemId, type and url from the stored entity, so
                // these three must be enough to rebuild the push's target.
                val entity = NotificationsHelper.createEntityForType(type, attributes, "title", "https://peli.example/web")
                NotificationsHelper.handleNotificationClick(
                    NotificationViewDTO(itemId = entity.itemId, read = false, type = entity.type, url = entity.url),
                    host, Article::class.java, Calendar::class.java, Deal::class.java)
                // nextStartedActivity removes the intent from Host's queue, so each iteration
                // reads only the activity its own click started.
                val click: Intent = shadowOf(host).nextStartedActivity
                // The type's name is the assertion message, so a failure says which mapping broke.
                assertEquals("$type", push.component?.className, click.component?.className)
                assertEquals("$type", push.data, click.data)
                extra?.let { assertEquals("$type", push.extras!!.get(it)!!, click.extras!!.get(it)) }
            }
    }
}
