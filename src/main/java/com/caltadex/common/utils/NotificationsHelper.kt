/*
 * Turns the action, url and attributes of an incoming push notification into a NotificationType,
 * then derives everything else from that type: the channel id, the Intent to launch, the stored
 * NotificationEntity, and the category label and icon shown in the notification list.
 * getNotificationType comes first, and the other functions take its result. The functions keep no
 * shared state. createEntityForType stores an itemId through getItemIdForNotificationType, and
 * handleNotificationClick later reads that itemId back from a NotificationViewDTO when a listed
 * notification is tapped.
 */
package com.caltadex.common.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.caltadex.common.R
import com.caltadex.common.data.database.entity.NotificationEntity
import com.caltadex.common.data.database.entity.NotificationType
import com.caltadex.common.domain.interfaces.BaseFragmentsParentActivity
import com.caltadex.common.domain.models.notification.NotificationViewDTO
import com.caltadex.common.ui.base.BaseActivity
import com.caltadex.common.utils.extensions.handleUrlClick
import com.caltadex.common.utils.extensions.getOrderPaymentUrl
import java.io.Serializable

object NotificationsHelper {

    fun getNotificationType(
        action: String,
        url: String,
        notificationAttributes: NotificationAttributes?
    ): NotificationType? {
        // A "browser" action with a non-empty url wins over any attributes. Otherwise the
        // attributes are checked in a fixed priority order, so attributes holding both articleId
        // "5" and calendarId "9" give ARTICLE. An empty articleId, calendarId or rtwDealUrl counts
        // as absent, but toppecky and reservation only need to be non-null. Null attributes, or
        // attributes that match nothing, give null.
        return if (action == "browser" && url.isNotEmpty()) {
            NotificationType.WEB
        } else {
            if (notificationAttributes?.articleId != null && notificationAttributes.articleId.isNotEmpty()) {
                NotificationType.ARTICLE
            } else if (notificationAttributes?.toppecky != null) {
                NotificationType.TOPPECKY
            } else if (notificationAttributes?.reservation != null) {
                NotificationType.RESERVATION
            } else if (notificationAttributes?.calendarId != null && notificationAttributes.calendarId.isNotEmpty()) {
                NotificationType.CALENDAR
            } else if (notificationAttributes?.rtwDealUrl != null && notificationAttributes.rtwDealUrl.isNotEmpty()) {
                NotificationType.DYNAMIC_COMBINATION
            } else {
                null
            }
        }
    }

    /**
     * Resolves the channel id string for each type. API, or any type not listed, gets an empty
     * string.
     */
    fun getPushIdForNotificationType(
        type: NotificationType,
        context: Context
    ): String =
        when (type) {
            NotificationType.ARTICLE -> context.getString(R.string.notification_channel_articles_id)
            NotificationType.CALENDAR -> context.getString(R.string.notification_channel_calendar_id)
            NotificationType.RESERVATION -> context.getString(R.string.notification_channel_reservation_id)
            NotificationType.TOPPECKY -> context.getString(R.string.notification_channel_toppecky_id)
            NotificationType.DYNAMIC_COMBINATION -> context.getString(R.string.notification_channel_dynamic_combination_id)
            NotificationType.WEB -> context.getString(R.string.notification_channel_web_id)
            else -> ""
        }

    /**
     * Every branch that opens an in-app screen sets NEW_TASK and CLEAR_TASK. NEW_TASK lets the
     * Intent start from a Context that is not an Activity, and CLEAR_TASK makes the target the
     * root of a fresh task. API and any unlisted type fall back to viewing the url, the same as
     * WEB.
     */
    fun getPushIntentForNotificationType(
        type: NotificationType,
        url: String,
        notificationAttributes: NotificationAttributes?,
        context: Context,
        mainActivity: Class<out Any>,
        articleActivity: Class<out Any>,
        calendarActivity: Class<out Any>,
        dynamicCombinationsActivity: Class<out Any>
    ): Intent =
        when (type) {
            NotificationType.ARTICLE -> Intent(context, articleActivity).apply {
                // toInt requires articleId to be a decimal number. The cast to Serializable?
                // selects the putExtra overload that takes a nullable boxed value, so a missing id
                // is put as null.
                putExtra("argArticleId", notificationAttributes?.articleId?.toInt() as Serializable?)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            // WEB hands the url to whichever app handles ACTION_VIEW and sets no flags.
            NotificationType.WEB ->
                Intent(Intent.ACTION_VIEW, Uri.parse(url))
            NotificationType.TOPPECKY -> Intent(context, mainActivity).apply {
                // TOPPECKY and RESERVATION both open mainActivity, and "CurrentTabKey" carries the
                // fragment id of the tab to select.
                putExtra("CurrentTabKey", R.id.toppeckyFragment)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            NotificationType.RESERVATION -> Intent(context, mainActivity).apply {
                putExtra("CurrentTabKey", R.id.reservationFragment)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            NotificationType.CALENDAR -> Intent(context, calendarActivity).apply {
                // The calendar id is passed as the raw String, unlike the article id, which is
                // converted to an Int.
                putExtra(
                    "argCalendarId",
                    notificationAttributes?.calendarId
                ) //put calendar id
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            NotificationType.DYNAMIC_COMBINATION -> Intent(context, dynamicCombinationsActivity).apply {
                // The deal url itself is the extra, with no id lookup.
                putExtra("argDealUrl", notificationAttributes?.rtwDealUrl)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            else -> Intent(Intent.ACTION_VIEW, Uri.parse(url))
        }

    /**
     * Gives the value kept as a stored notification's itemId. For DYNAMIC_COMBINATION this is the
     * deal url, which handleNotificationClick later sends back as "argDealUrl". Types with no item
     * return null.
     */
    private fun getItemIdForNotificationType(
        type: NotificationType,
        notificationAttributes: NotificationAttributes?
    ): String? =
        when (type) {
            NotificationType.ARTICLE -> notificationAttributes?.articleId
            NotificationType.CALENDAR -> notificationAttributes?.calendarId
            NotificationType.DYNAMIC_COMBINATION -> notificationAttributes?.rtwDealUrl
            else -> null
        }

    /**
     * timestamp is taken at build time, and every new entity starts with read false.
     */
    fun createEntityForType(
        type: NotificationType,
        notificationAttributes: NotificationAttributes?,
        title: String,
        url: String?
    ): NotificationEntity =
        NotificationEntity(
            type = type,
            itemId = getItemIdForNotificationType(type, notificationAttributes),
            title = title,
            url = url,
            timestamp = System.currentTimeMillis(),
            read = false
        )

    /**
     * Unlike the channel and intent functions, this accepts a null type and returns an empty
     * string for it. API shares the reservations label with RESERVATION, and DYNAMIC_COMBINATION
     * uses the header_calendars string.
     */
    fun getCategoryForNotificationType(type: NotificationType?, context: Context): String =
        when (type) {
            NotificationType.ARTICLE -> context.getString(R.string.articles_articles)
            NotificationType.CALENDAR -> context.getString(R.string.calendars_top_bar_title_calendars)
            NotificationType.RESERVATION -> context.getString(R.string.common_reservations)
            NotificationType.TOPPECKY -> context.getString(R.string.common_hotpecky)
            NotificationType.DYNAMIC_COMBINATION -> context.getString(R.string.header_calendars)
            NotificationType.API -> context.getString(R.string.common_reservations)
            NotificationType.WEB -> context.getString(R.string.web)
            else -> ""
        }

    /**
     * Returns null when a type has no icon, so callers must handle a missing drawable. RESERVATION
     * and API share one icon, and CALENDAR and DYNAMIC_COMBINATION share another.
     */
    fun getImageForNotificationType(type: NotificationType?): Int? =
        when (type) {
            NotificationType.WEB -> R.drawable.ic_web_black_24dp
            NotificationType.RESERVATION -> R.drawable.ic_tab_reservation
            NotificationType.API -> R.drawable.ic_tab_reservation
            NotificationType.ARTICLE -> R.drawable.ic_baseline_list_alt
            NotificationType.TOPPECKY -> R.drawable.ic_hotpecky
            NotificationType.CALENDAR -> R.drawable.ic_baseline_airplanemode
            NotificationType.DYNAMIC_COMBINATION -> R.drawable.ic_baseline_airplanemode
            else -> null
        }

    /**
     * Handles a tap on a listed notification from inside a running activity, so it starts screens
     * from mainActivity rather than building task-root intents. RESERVATION and TOPPECKY swap the
     * fragment in place, but only when mainActivity implements BaseFragmentsParentActivity.
     * Otherwise these taps do nothing, as do taps on any unlisted type.
     */
    fun handleNotificationClick(
        notification: NotificationViewDTO,
        mainActivity: BaseActivity,
        articleActivity: Class<out Any>,
        calendarActivity: Class<out Any>,
        dynamicCombinationsActivity: Class<out Any>
    ) {
        when (notification.type) {
            NotificationType.WEB -> mainActivity.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(notification.url)
                )
            )
            NotificationType.RESERVATION -> if (mainActivity is BaseFragmentsParentActivity) {
                mainActivity.replaceFragment(
                    R.id.reservationFragment
                )
            }
            NotificationType.TOPPECKY -> if (mainActivity is BaseFragmentsParentActivity) {
                mainActivity.replaceFragment(
                    R.id.toppeckyFragment
                )
            }
            NotificationType.ARTICLE -> mainActivity.startActivity(
                Intent(
                    mainActivity,
                    articleActivity
                ).apply {
                    // This converts itemId to an Int in the same way as the push path, so the
                    // article screen receives the same extra type from both entry points.
                    putExtra("argArticleId", notification.itemId?.toInt() as Serializable?
                    )
                }
            )
            NotificationType.CALENDAR -> mainActivity.startActivity(
                Intent(
                    mainActivity,
                    calendarActivity
                ).apply {
                    putExtra(
                        "argCalendarId",
                        notification.itemId
                    )
                    // Only the CALENDAR branch clears the task here. ARTICLE and
                    // DYNAMIC_COMBINATION open on top of mainActivity.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                }
            )
            NotificationType.DYNAMIC_COMBINATION -> mainActivity.startActivity(
                Intent(
                    mainActivity,
                    dynamicCombinationsActivity
                ).apply {
                    putExtra(
                        "argDealUrl",
                        notification.itemId
                    )
                }
            )
            // Nothing happens without an itemId. It is turned into the reservation's page on the
            // reservation web address of the instance settings the app keeps (regionCode holds the
            // reservation's instance UUID, not an address).
            NotificationType.API -> notification.itemId?.let { itemId ->
                mainActivity.handleUrlClick(
                    Uri.parse(
                        itemId.getOrderPaymentUrl(
                            AppSettingsManager.getReservationUrl()
                        )
                    )
                )
            }
            else -> {}
        }
    }
}
