/*
 * Counts stored notifications whose timestamp is later than the last recorded badge click.
 */
package com.caltadex.common.data.database.repository

import com.caltadex.common.data.database.dao.NotificationDao
import com.caltadex.common.utils.managers.BasePreferencesManager

class NotificationRepository(private val dao: NotificationDao, private val preferencesManager: BasePreferencesManager) {
    /**
     * Loads every row before counting, and an equal timestamp counts as already viewed.
     */
    suspend fun getNotViewedNotificationCount() = dao.getAll().count { it.timestamp > preferencesManager.notificationsLastBadgeClicked }
}
