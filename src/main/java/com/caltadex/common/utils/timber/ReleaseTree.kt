package com.caltadex.common.utils.timber

import android.util.Log

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.caltadex.common.utils.managers.LoginManager

import timber.log.Timber

/**
 * Release tree that sends error logs to Firebase Crashlytics. As Crashlytics records
 * exceptions, a fake exception is built when no throwable is given.
 */
class ReleaseTree : Timber.Tree() {

    companion object {
        private const val CRASHLYTICS_KEY_PRIORITY = "priority"
        private const val CRASHLYTICS_KEY_TAG = "tag"
        private const val CRASHLYTICS_KEY_MESSAGE = "message"
    }

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // Send logs ONLY to Firebase Crashlytics
        val crashlytics = FirebaseCrashlytics.getInstance()

        // Choose which priority logs should go to Crashlytics
        if (priority == Log.ERROR) {
            // Set the user if the user is logged in
            if (LoginManager.isUserLoggedIn()) {
                // The user id is the email, set only when logged in and non-null. Otherwise the id
                // set earlier remains.
                LoginManager.currentlyLoggedUserEmail?.let {
                    crashlytics.setUserId(it)
                }
            }

            crashlytics.setCustomKey(CRASHLYTICS_KEY_PRIORITY, priority)
            tag?.let {
                crashlytics.setCustomKey(CRASHLYTICS_KEY_TAG, tag)
            }
            crashlytics.setCustomKey(CRASHLYTICS_KEY_MESSAGE, message)

            // Without a throwable, a single-frame exception is built, using the message as both
            // class and method name in place of the real call stack.
            val exception = t ?: Exception(message).apply {
                val stackTrace = arrayOf(StackTraceElement(message, message, "", 69))
                setStackTrace(stackTrace)
            }

            crashlytics.recordException(exception)
        }
    }
}
