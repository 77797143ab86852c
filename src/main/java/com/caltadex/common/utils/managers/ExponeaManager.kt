/*
 * Starts the Exponea SDK with project settings chosen by the app's package name and the selected
 * app instance UUID, then passes the Firebase instance token to the messaging service once it
 * arrives. A region change reuses the same lookup: an initialized SDK is handed the new project
 * through anonymize, otherwise it is initialized from scratch. When no settings match, both paths
 * do nothing.
 */
package com.caltadex.common.utils.managers

import android.content.Context

import com.exponea.sdk.Exponea
import com.exponea.sdk.models.ExponeaConfiguration
import com.exponea.sdk.models.ExponeaProject
import com.google.firebase.iid.FirebaseInstanceId
import com.caltadex.BaseApp
import com.caltadex.common.utils.BaseFirebaseMessagingService
import com.caltadex.common.utils.Constants

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import timber.log.Timber

object ExponeaManager : KoinComponent {

    private val preferencesManager: BasePreferencesManager by inject()

    fun init(context: Context) {
        getCurrentConfig()?.let {
            if (Timber.treeCount() > 0) {
                Timber.i("Exponea initialized with config: ${it.baseURL}")
            }
            Exponea.init((context), it)
            initFirebaseNotificationsToken()
        }
    }

    private fun initFirebaseNotificationsToken() {
        // The token comes back asynchronously; a failed task or a null token is dropped without
        // retry.
        FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                return@addOnCompleteListener
            }
            val result = task.result
            val token = result?.token
            token?.let { BaseFirebaseMessagingService.onNewToken(it) }
        }
    }

    fun switchProjectAfterRegionChange() {
        getCurrentConfig()?.let {
            if (Exponea.isInitialized) {
                // The new region's settings are passed to anonymize, and the token is registered
                // again afterwards.
                Exponea.anonymize(
                        exponeaProject = ExponeaProject(
                                baseUrl = it.baseURL,
                                projectToken = it.projectToken,
                                authorization = it.authorization
                        )
                )
                initFirebaseNotificationsToken()
                if (Timber.treeCount() > 0) {
                    Timber.i("Exponea anonymized with config: ${it.baseURL}")
                }
            } else {
                init(BaseApp.sharedInstance)
            }
        }
    }

    private fun getCurrentConfig(): ExponeaConfiguration? {
        return try {
            // Two-level lookup, first by package name, then by UUID; getValue throws when either
            // key is absent, and the catch turns that into null.
            Constants.Exponea.configurations.getValue(BaseApp.applicationContext.packageName)
                .getValue(preferencesManager.selectedAppInstanceUUID)
        } catch (e: Exception) {
            if (Timber.treeCount() > 0) {
                Timber.e("ExponeaManager: Exponea configuration not found.\n" +
                "context: ${BaseApp.applicationContext.packageName}\n" +
                "UUID: ${preferencesManager.selectedAppInstanceUUID}\n\n" +
                "error: ${e.message}")
            }
            null
        }
    }

}
