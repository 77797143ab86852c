/*
 * Points the shared push-message service at this app's screens. It overrides the activity classes
 * used for the main, article, calendar and dynamic-combinations targets, and the notification
 * icon, all declared by BaseFirebaseMessagingService.
 */
package com.pellatia.pelipecky.utils

import com.caltadex.articles.ui.detail.ArticleDetailActivityNoBackStack
import com.caltadex.common.utils.BaseFirebaseMessagingService
import com.pellatia.dynamiccombinations.ui.main.DynamicCombinationsMainActivityNormal
import com.pellatia.flight.ui.calendar.CalendarActivityNoBackStack
import com.pellatia.pelipecky.R
import com.pellatia.pelipecky.ui.main.MainActivity

class PelipeckyFirebaseMessagingService : BaseFirebaseMessagingService() {
    override var mainActivity: Class<*> = MainActivity::class.java
    override var articleActivity: Class<*> = ArticleDetailActivityNoBackStack::class.java
    override var calendarActivity: Class<*> = CalendarActivityNoBackStack::class.java
    override var dynamicCombinationsActivity: Class<*> = DynamicCombinationsMainActivityNormal::class.java
    /**
     * The base type declares this as nullable, but this app always supplies its own drawable.
     */
    override var icon: Int? = R.drawable.ic_stat_pelikan
}
