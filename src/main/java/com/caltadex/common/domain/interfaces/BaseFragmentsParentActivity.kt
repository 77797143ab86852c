/*
 * Contract a host activity offers to its fragments: the currently visible fragment, notification
 * handling, toolbar setup, fragment switching by menu id, settings, feedback and rating.
 */
package com.caltadex.common.domain.interfaces

import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.caltadex.common.domain.models.article.Category
import com.caltadex.common.domain.models.notification.NotificationViewDTO

interface BaseFragmentsParentActivity {

    val visibleFragment: Fragment?

    fun notificationRemoved(notificationId: Int?)
    fun notificationClicked(notificationDTO: NotificationViewDTO)
    /**
     * titleRes may be null, and the three trailing flags default to false, so callers pass only
     * the flags they want on.
     */
    fun updateToolbar(inverse: Boolean, @StringRes titleRes: Int?, backEnabled: Boolean = false, showLogo: Boolean = false, showTabLayout: Boolean = false)
    fun replaceFragment(@IdRes itemId: Int, category: Category? = null)
    fun deleteAllNotifications()
    fun openAppSettings()
    fun sendFeedback(feedback: String, rating: Int)
    fun startNativeRatingFlow()
    @get:StringRes
    var hotpeckyTitleRes: Int
}
