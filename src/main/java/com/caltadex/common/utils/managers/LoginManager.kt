package com.caltadex.common.utils.managers

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

object LoginManager : KoinComponent {

    val preferencesManager: BasePreferencesManager by inject()

    /**
     * -1 means that no user is logged in.
     */
    fun isUserLoggedIn(): Boolean = getCurrentlyLoggedUserId() != -1

    fun getCurrentlyLoggedUserId(): Int =  preferencesManager.userLoggedInId

    fun setCurrentlyLoggedUserId(id: Int) { preferencesManager.userLoggedInId = id }

    fun setCurrentlyLoggedUserEmail(email: String?) { preferencesManager.userLoggedInEmail = email }

    fun getCurrentlyLoggedUserEmail(): String? = preferencesManager.userLoggedInEmail

    /**
     * Resets the id to the -1 sentinel so isUserLoggedIn returns false.
     */
    fun logout() {
        preferencesManager.userLoggedInId = -1
        preferencesManager.userLoggedInEmail = null
    }
}
