/*
 * Notification kinds stored as fixed Int codes; fromValue throws NoSuchElementException for a code
 * that no constant has.
 */
package com.caltadex.common.data.database.entity

enum class NotificationType(val value: Int) {
    WEB(1),
    ARTICLE(2),
    TOPPECKY(3),
    RESERVATION(4),
    CALENDAR(5),
    API(6),
    DYNAMIC_COMBINATION(7);

    companion object {
        fun fromValue(value: Int): NotificationType {
            return NotificationType.values().first { it.value == value }
        }
    }
}
