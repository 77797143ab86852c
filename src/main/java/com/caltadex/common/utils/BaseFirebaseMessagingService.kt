/*
 * Receives Firebase data messages, turns their string fields into a system notification and a
 * locally stored record, and forwards new push tokens. onMessageReceived fills the lateinit fields
 * from the payload, then adds the type, channel id and tap intent chosen by NotificationsHelper.
 * createAndShowPush and displayNotification read those fields, so they can only run after that
 * setup. Subclasses supply the activity classes and the small icon used for routing and display.
 */
package com.caltadex.common.utils

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.media.RingtoneManager
import androidx.core.app.NotificationCompat
import coil.Coil
import coil.request.ImageRequest
import coil.target.Target
import com.exponea.sdk.Exponea
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.caltadex.common.data.database.dao.NotificationDao
import com.caltadex.common.data.database.entity.NotificationType
import com.caltadex.common.utils.extensions.toBitmap
import com.caltadex.common.utils.managers.BasePreferencesManager
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import org.koin.android.ext.android.inject
import timber.log.Timber
import java.io.IOException

abstract class BaseFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Built lazily on first use; KotlinJsonAdapterFactory lets Moshi map NotificationAttributes
     * and UrlParams by reflection.
     */
    private val moshi by lazy { Moshi.Builder().add(KotlinJsonAdapterFactory()).build() }
    private val prefManager: BasePreferencesManager by inject()
    private val notificationDao: NotificationDao by inject()

    /**
     * Target activities passed to NotificationsHelper for the tap intent; a subclass must set them
     * before a typed message arrives, because reading an unset lateinit throws.
     */
    open lateinit var articleActivity: Class<*>
    open lateinit var calendarActivity: Class<*>
    open lateinit var dynamicCombinationsActivity: Class<*>
    open lateinit var mainActivity: Class<*>
    /**
     * When null, no small icon is set on the notification.
     */
    open var icon: Int? = null
    private lateinit var pushId: String
    private lateinit var pushIntent: Intent

    /**
     * Per-message state: each field below is overwritten by every onMessageReceived and read
     * afterwards by createAndShowPush and saveNotificationLocal.
     */
    private var notificationAttributes: NotificationAttributes? = null
    private lateinit var action: String
    private lateinit var url: String
    private lateinit var url_params: String
    private lateinit var title: String
    private lateinit var message: String
    private lateinit var attributes: String
    private lateinit var imageUrl: String

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // Delegates to the companion so the same token handling can also be called from outside
        // the service.
        Companion.onNewToken(token)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        // A config signal only marks remote config stale and requests a refresh; this happens
        // whether or not a notification follows.
        if (remoteMessage.data.containsKey("CONFIG_STATE")) {
            prefManager.staleConfig = true
            FirebaseManager.updateRemoteConfigIfStale()
        }
        try {
            // Missing keys become empty strings, so later isNotEmpty checks decide whether url
            // params and an image are used.
            action = remoteMessage.data["action"] ?: ""
            url_params = remoteMessage.data["url_params"] ?: ""
            title = remoteMessage.data["title"] ?: ""
            attributes = remoteMessage.data["attributes"] ?: ""
            message = remoteMessage.data["message"] ?: ""
            imageUrl = remoteMessage.data["image"] ?: ""
            url = remoteMessage.data["url"] ?: ""

            // Has its own catch, so a bad or empty attributes string only drops the attributes
            // instead of aborting the message.
            try {
                val jsonAdapter = moshi.adapter(NotificationAttributes::class.java)
                notificationAttributes = jsonAdapter.fromJson(attributes)
            } catch (e: Exception) {
                notificationAttributes = null
            }

            val notificationType =
                NotificationsHelper.getNotificationType(action, url, notificationAttributes)
            // A null type means nothing is shown or saved.
            notificationType?.let { type ->
                pushId = NotificationsHelper.getPushIdForNotificationType(type, this)
                pushIntent = NotificationsHelper.getPushIntentForNotificationType(
                    notificationType, url, notificationAttributes,
                    this, mainActivity, articleActivity, calendarActivity,
                    dynamicCombinationsActivity)
                // Runs before saving, so an exception while building the notification also skips
                // the local record; the outer catch only logs it.
                createAndShowPush()
                saveNotificationLocal(type)
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    private fun saveNotificationLocal(type: NotificationType) {
        val notificationRealmModel =
            NotificationsHelper.createEntityForType(type, notificationAttributes, message, url)
        notificationDao.saveOnMainThread(notificationRealmModel)
    }

    @Throws(IOException::class)
    private fun createAndShowPush() {
        // url_params is JSON; only its utm_campaign reaches the intent, as the argUtm extra, and a
        // parse failure throws to the outer catch.
        if (url_params.isNotEmpty()) {
            val jsonAdapter = moshi.adapter(UrlParams::class.java)
            val urlParamsObject: UrlParams? = jsonAdapter.fromJson(url_params)
            pushIntent.putExtra("argUtm", urlParamsObject?.utm_campaign)
        }

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each new push
        // replaces the previous one's extras.
        val pendingIntent =
            PendingIntent.getActivity(this, 0, pushIntent, PendingIntent.FLAG_UPDATE_CURRENT)

        val notificationBuilder = NotificationCompat.Builder(this, pushId)
            .setContentTitle(title)
            .setContentText(message)
            .setContentIntent(pendingIntent)

        when {
            imageUrl.isNotEmpty() -> {
                // Asynchronous: the Coil target posts the notification later, with the picture on
                // success or without it on error.
                loadImageAndDisplayNotification(notificationBuilder, imageUrl)
            }
            else -> {
                displayNotification(notificationBuilder)
            }
        }
    }

    private fun loadImageAndDisplayNotification(
        notificationBuilder: NotificationCompat.Builder,
        imageUrl: String
    ) {
        val request = ImageRequest.Builder(this)
            .target(object : Target {
                override fun onStart(placeholder: Drawable?) {}

                override fun onError(error: Drawable?) {
                    displayNotification(notificationBuilder, null)
                }

                override fun onSuccess(result: Drawable) {
                    displayNotification(notificationBuilder, result.toBitmap())
                }
            })
            .data(imageUrl)
            .build()
        Coil.imageLoader(request.context).enqueue(request)
    }

    private fun displayNotification(
        notificationBuilder: NotificationCompat.Builder,
        image: Bitmap? = null
    ) {
        notificationBuilder
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setAutoCancel(true)
        icon?.let { notificationBuilder.setSmallIcon(it) }
        // With a bitmap, it becomes the large icon and the expanded BigPictureStyle picture, and
        // bigLargeIcon(null) hides the large icon when expanded; without one, BigTextStyle is
        // used.
        image?.let {
            notificationBuilder.setLargeIcon(it)
                .setStyle(
                    NotificationCompat.BigPictureStyle()
                        .bigPicture(it)
                        .bigLargeIcon(null)
                )
        } ?: notificationBuilder.setStyle(NotificationCompat.BigTextStyle())
        val notificationManager =
            this.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Every post uses id 0, so a newer notification replaces one still shown.
        notificationManager.notify(0, notificationBuilder.build())
    }

    companion object {
        /**
         * Runs on every new token: registers it with Exponea and subscribes the device to the
         * PUSH_RC topic.
         */
        fun onNewToken(token: String) {
            Exponea.trackPushToken(token)
            FirebaseMessaging.getInstance().subscribeToTopic("PUSH_RC")
        }
    }
}
