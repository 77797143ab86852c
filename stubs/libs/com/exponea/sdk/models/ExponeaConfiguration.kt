// Stand-in for the Exponea SDK (com.exponea.sdk), a marketing service that no Maven registry serves;
// written from the app's calls as a plain do-nothing stand-in so the code compiles and runs.
package com.exponea.sdk.models

class ExponeaConfiguration {
    var projectToken: String = ""
    var authorization: String? = null
    var baseURL: String = ""
    var automaticPushNotification: Boolean = true
    var automaticSessionTracking: Boolean = true
}
