package com.caltadex.common.utils.managers

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

object LoginManager : KoinComponent {

    val preferencesManager: BasePreferencesManager by inject()

    /**
     * -1 means that no user is logged in.
     */
    fun isUserLoggedIn(): Boolean = getCurrentlyLoggedUserId() != -1

    fun getCurrentlyLoggedUserId(): Int =  preferencesManager.getUserLoggedInId()

    fun setCurrentlyLoggedUserId(id: Int) = preferencesManager.setUserLoggedInId(id)

    fun setCurrentlyLoggedUserEmail(email: String?) = preferencesManager.setUserLoggedInEmail(email)

    fun getCurrentlyLoggedUserEmail(): String? = preferencesManager.getUserLoggedInEmail()

    /**
     * Resets the id to the -1 sentinel so isUserLoggedIn returns false.
     */
    fun logout() {
        preferencesManager.setUserLoggedInId(-1)
        preferencesManager.setUserLoggedInEmail(null)
    }
}
