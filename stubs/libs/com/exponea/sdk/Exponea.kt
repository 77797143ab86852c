// Stand-in for the Exponea SDK (com.exponea.sdk), a marketing service that no Maven registry serves;
// written from the app's calls as a plain do-nothing stand-in so the code compiles and runs.
package com.exponea.sdk

import android.content.Context
import com.exponea.sdk.models.CustomerIds
import com.exponea.sdk.models.ExponeaConfiguration
import com.exponea.sdk.models.ExponeaProject
import com.exponea.sdk.models.PropertiesList

/**
 * Sends nothing anywhere: [init] only marks the SDK as initialized, and the tracking calls are
 * dropped. No customer cookie is ever issued.
 */
object Exponea {

    var isInitialized: Boolean = false
        private set

    val customerCookie: String? = null

    fun init(context: Context, configuration: ExponeaConfiguration) {
        isInitialized = true
    }

    fun trackEvent(properties: PropertiesList, eventType: String?) = Unit

    fun trackPushToken(token: String) = Unit

    fun identifyCustomer(customerIds: CustomerIds, properties: PropertiesList) = Unit

    fun anonymize(exponeaProject: ExponeaProject) = Unit
}
