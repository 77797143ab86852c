/*
 * Holds the attributes of a notification in one value object. Every field is optional, so any
 * subset can be supplied.
 */
package com.caltadex.common.utils

/**
 * All sixteen properties are nullable and default to null, so named arguments can set just the
 * known ones; equals, hashCode and copy cover them all.
 */
data class NotificationAttributes(val campaign_name: String? = null,
                                  val event_type: String? = null,
                                  val action_id: Int? = null,
                                  val action_type: String? = null,
                                  val campaign_policy: String? = null,
                                  val subject: String? = null,
                                  val action_name: String? = null,
                                  val toppecky: String? = null,
                                  val recipient: String? = null,
                                  val language: String? = null,
                                  val articleId: String? = null,
                                  val calendarId: String? = null,
                                  val campaign_id: String? = null,
                                  val reservation: String? = null,
                                  val platform: String? = null,
                                  val rtwDealUrl: String? = null)
