/*
 * Backs a bottom-menu screen: it tracks the unread-notification badge, sends user feedback,
 * throttles notification syncing, clears cached fetch times after a region change and reports the
 * install referrer once. Coroutine work started with launch pushes its results into LiveData
 * fields that observers read. Fetch timestamps live in the preference managers:
 * refreshAfterRegionChange sets them to zero, so the next time-gated check in syncNotifications
 * passes. Marking a notification read recounts unread items, so the badge value stays current.
 */
package com.caltadex.all.ui

import android.content.Context
import android.location.Location
import androidx.lifecycle.MutableLiveData
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.caltadex.articles.utils.managers.ArticlesPreferencesManager
import com.caltadex.common.data.database.dao.NotificationDao
import com.caltadex.common.data.database.repository.NotificationRepository
import com.caltadex.common.data.datatype.ApiResponse
import com.caltadex.common.data.network.ApiRequest
import com.caltadex.common.data.network.CommonApiService
import com.caltadex.common.data.network.request.FeedbackRequest
import com.caltadex.common.data.network.response.base.BaseResponse
import com.caltadex.common.data.repository.AppSettingsRepository
import com.caltadex.common.domain.models.calendar.Calendar
import com.caltadex.common.ui.base.CoViewModel
import com.caltadex.common.utils.Constants
import com.caltadex.common.utils.FirebaseManager
import com.caltadex.common.utils.managers.BasePreferencesManager
import com.caltadex.common.utils.timber.CrashlyticsManager
import com.pellatia.flight.data.utils.managers.FlightsPreferencesManager
import com.pellatia.products.database.repository.ReservationNotificationRepository
import com.pellatia.products.utils.managers.ProductsPreferenceManager
import timber.log.Timber

class MainBottomMenuActivityViewModel(
    private val ws: CommonApiService,
    private val notificationDao: NotificationDao,
    private val notificationRepository: NotificationRepository,
    private val flightsPreferencesManager: FlightsPreferencesManager,
    private val articlesPreferencesManager: ArticlesPreferencesManager,
    private val preferencesManager: BasePreferencesManager,
    val appSettingsRepository: AppSettingsRepository,
    private val basePreferencesManager: BasePreferencesManager,
    private val reservationNotificationRepository: ReservationNotificationRepository,
    private val productsPreferencesManager: ProductsPreferenceManager
) : CoViewModel() {

    var currentThemeInverse = false
    var calendar: Calendar? = null
    /**
     * Stays null until the first unread count query, started from init, finishes.
     */
    var notificationCount: Int? = null

    val sendingFeedback: MutableLiveData<ApiResponse<BaseResponse?>> by lazy {MutableLiveData<ApiResponse<BaseResponse?>>()}
    val receivedNotification: MutableLiveData<Int?> by lazy {MutableLiveData<Int?>()}

    init {
        // The instance id is set before any other work, then the badge count is loaded at once so
        // observers get a value without a separate call.
        CrashlyticsManager.setInstanceId(basePreferencesManager.selectedAppInstanceUUID)
        updateNotificationBadgeNumber()
    }

    fun sendFeedback(context: Context, feedback: String, rating: Int) {
        launch {
            // ApiRequest.getResult wraps the request, and the branches below pass its status on to
            // sendingFeedback; a status not listed posts nothing.
            val result = ApiRequest.getResult { ws.postFeedback(FeedbackRequest.create(context, feedback, rating)) }
            when (result.status) {
                ApiResponse.Status.LOADING -> sendingFeedback.postValue(ApiResponse.loading())
                ApiResponse.Status.ERROR -> {
                    Timber.i("error: ${result.error}")
                    sendingFeedback.postValue(result)
                }
                ApiResponse.Status.SUCCESS -> sendingFeedback.postValue(result)
                else -> { }
            }
        }
    }

    fun updateNotificationBadgeNumber() {
        launch {
            val notViewedNotificationCount = notificationRepository.getNotViewedNotificationCount()
            // postValue can be called from a background thread; the count is posted and also
            // cached in notificationCount for direct reads.
            receivedNotification.postValue(notViewedNotificationCount)
            notificationCount = notViewedNotificationCount
        }
    }

    fun notificationsShowed() {
        preferencesManager.notificationsLastBadgeClicked = System.currentTimeMillis()
    }

    fun markNotificationAsRead(notificationId: Int) {
        launch {
            // An unknown id returns null, so nothing is updated and the badge is not recounted.
            notificationDao.getById(notificationId)?.let {
                it.read = true
                it.count = 1
                notificationDao.update(it)
                // Recounting after the update makes the badge drop by one read item.
                updateNotificationBadgeNumber()
            }
        }
    }

    fun deleteNotification(notificationId: Int) {
        launch {
            notificationDao.deleteById(notificationId)
        }
    }

    fun deleteAllNotifications() {
        launch {
            notificationDao.deleteAll()
        }
    }

    fun saveLocation(location: Location?) {
        // A null location keeps the previously stored one.
        if (location != null) {
            preferencesManager.location = location
        }
    }

    fun refreshAfterRegionChange() {
        // notifications and flights
        preferencesManager.setNotificationsLastFetchTime(0)
        flightsPreferencesManager.setDealsLastFetchTime(0)

        // articles
        articlesPreferencesManager.articlesLastFetchTime = 0
        articlesPreferencesManager.hotpeckyLastFetchTime = 0

        // products
        productsPreferencesManager.productsLastFetchTime = 0
    }

    fun syncNotifications(force: Boolean, onSynced: (() -> Unit)? = null) {
        // For example, with a gap of G ms and a last fetch G−1 ms ago, the sync is skipped unless
        // force is true; a zero timestamp always passes.
        if (System.currentTimeMillis() - preferencesManager.getNotificationsLastFetchTime() >= Constants.minNotificationsFetchGap || force) {
            launch {
                val syncResult = reservationNotificationRepository.syncNotifications(force)
                // onSynced runs only when the repository reports success.
                if (syncResult) onSynced?.invoke()
            }
        }
    }

    fun checkInstallReferrer(context: Context) {
        // The flag is set only after the referrer is read and tracked, so a failed or unfinished
        // attempt is tried again on a later call.
        if (!preferencesManager.getReferralChecked()) {
            val referrerClient = InstallReferrerClient.newBuilder(context).build()
            referrerClient.startConnection(object : InstallReferrerStateListener {
                override fun onInstallReferrerSetupFinished(responseCode: Int) {
                    // Only the OK response is handled; other codes leave the flag false.
                    when (responseCode) {
                        InstallReferrerClient.InstallReferrerResponse.OK -> {
                            try {
                                trackInstallReferrer(referrerClient.installReferrer.installReferrer)
                                preferencesManager.setReferralChecked(true)
                            } catch (e: Exception) {
                                Timber.e(e)
                                // After an exception the flag stays false, so the next call checks
                                // the referrer again.
                                return
                            }
                            referrerClient.endConnection()
                        }
                    }
                }
                override fun onInstallReferrerServiceDisconnected() {}
            })
        }
    }

    private fun trackInstallReferrer(referrer: String) {
        // An empty referrer is not logged, but the caller still marks the check as done.
        if (referrer.isNotEmpty()) {
            FirebaseManager.logReferrer(referrer)
        }
    }
}
