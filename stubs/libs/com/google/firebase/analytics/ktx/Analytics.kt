// Stand-in for firebase-analytics-ktx (com.google.firebase.analytics.ktx), which no Maven registry
// serves; written from the app's calls (common/utils/FirebaseManager.kt: Firebase.analytics.logEvent).
// The real FirebaseAnalytics (firebase-analytics) and Firebase (firebase-common-ktx) are used.
package com.google.firebase.analytics.ktx

import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.ktx.Firebase

/** The FirebaseAnalytics of the default FirebaseApp. */
val Firebase.analytics: FirebaseAnalytics
    get() = FirebaseAnalytics.getInstance(FirebaseApp.getInstance().applicationContext)
