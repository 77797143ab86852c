/*
 * Keeps the logged-in user's id and email in the injected preferences manager, reading and writing
 * it on every access, with an id of -1 meaning nobody is logged in.
 */
package com.caltadex.common.utils.managers

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

object LoginManager : KoinComponent {

    val preferencesManager: BasePreferencesManager by inject()

    fun isUserLoggedIn(): Boolean = currentlyLoggedUserId != -1

    var currentlyLoggedUserId: Int
        get() = preferencesManager.userLoggedInId
        set(id) { preferencesManager.userLoggedInId = id }

    var currentlyLoggedUserEmail: String?
        get() = preferencesManager.userLoggedInEmail
        set(email) { preferencesManager.userLoggedInEmail = email }

    /**
     * Writes the same -1 marker that isUserLoggedIn checks.
     */
    fun logout() {
        preferencesManager.userLoggedInId = -1
        preferencesManager.userLoggedInEmail = null
    }
}
