// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig), which no Maven registry
// serves; written from the app's calls (all/BasePeliApp.kt, common/utils/FirebaseManager.kt) and the
// defaults that tests give it.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

/**
 * Reaches no server: every fetch and activation completes successfully at once, and the values
 * stay the defaults given with [setDefaultsAsync]. A key without a default answers "", which
 * the app reads as "no value".
 */
class FirebaseRemoteConfig private constructor() {

    private var configSettings: FirebaseRemoteConfigSettings = FirebaseRemoteConfigSettings.Builder().build()
    private var defaults: Map<String, String> = emptyMap()

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void> {
        configSettings = settings
        return Tasks.forResult<Void>(null)
    }

    fun fetch(minimumFetchIntervalInSeconds: Long): Task<Void> = Tasks.forResult<Void>(null)

    /** The result tells whether new values were activated; a stand-in never has new ones. */
    fun activate(): Task<Boolean> = Tasks.forResult(false)

    fun fetchAndActivate(): Task<Boolean> = fetch(configSettings.minimumFetchIntervalInSeconds)
        .continueWithTask { activate() }

    /** Replaces the defaults with [defaults]; each value is kept as its string form. */
    fun setDefaultsAsync(defaults: Map<String, Any>): Task<Void> {
        this.defaults = defaults.mapValues { it.value.toString() }
        return Tasks.forResult<Void>(null)
    }

    fun getString(key: String): String = defaults[key] ?: DEFAULT_VALUE_FOR_STRING

    companion object {
        const val DEFAULT_VALUE_FOR_STRING = ""

        private val defaultInstance by lazy { FirebaseRemoteConfig() }

        /**
         * Needs no initialized FirebaseApp, unlike the library, whose getInstance throws
         * IllegalStateException when the default app isn't set up.
         */
        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = defaultInstance
    }
}
