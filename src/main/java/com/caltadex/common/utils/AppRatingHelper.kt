package com.caltadex.common.utils

import com.caltadex.common.utils.managers.BasePreferencesManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.threeten.bp.LocalDateTime

/**
 * A helper class that manages rate app native dialog.
 */
object AppRatingHelper : KoinComponent {

    private val prefManager by inject<BasePreferencesManager>()

    private const val minArticlesRead = 15

    private const val maxFinishCount = 3

    private const val minGapInWeeks = 6L

    /**
     * Check whether the native rating dialog should be shown.
     *
     * @return **true** if the user is eligible to rate the app in terms of number of articles read,
     * time since the dialog was last shown and number of times it has been shown.
     */
    fun shouldShowRatingDialog(): Boolean {
        val articlesRead = prefManager.articlesReadSinceLastDialogShown
        val lastDialogShown = prefManager.rateAppDialogLastShowed
        val finishCount = prefManager.nativeRatingShown
        val currentDate = LocalDateTime.now()
        if (lastDialogShown == null) {
            prefManager.rateAppDialogLastShowed = LocalDateTime.now()
        }
        // All three must hold: at least 15 articles read, more than six weeks since the last
        // showing, and fewer than 3 showings. On the first call no date is stored, so now is
        // saved. The result is then false, because the current time is not after itself plus six
        // weeks.
        return articlesRead >= minArticlesRead
                && currentDate.isAfter(LocalDateTime.from(lastDialogShown ?: currentDate).plusWeeks(minGapInWeeks))
                && finishCount < maxFinishCount
    }

    /**
     * Increments the stored count of how many times the native rating dialog has been shown.
     */
    fun nativeRatingShown() {
        // Counts toward the cap of 3 that shouldShowRatingDialog enforces.
        prefManager.nativeRatingShown = prefManager.nativeRatingShown + 1
    }

    /**
     * Sets the date the dialog was displayed
     */
    fun dialogShowed() {
        // Restarts the six-week gap.
        prefManager.rateAppDialogLastShowed = LocalDateTime.now()
    }
}
