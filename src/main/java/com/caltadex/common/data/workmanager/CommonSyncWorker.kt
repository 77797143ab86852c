/*
 * Runs the app-settings sync as a background job: syncAll builds its WorkManager request, and work
 * delegates to the Koin-injected AppSettingsRepository, turning the outcome into success or
 * failure output data.
 */
package com.caltadex.common.data.workmanager

import android.content.Context
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.caltadex.common.data.repository.AppSettingsRepository
import com.caltadex.common.data.sync.BaseSyncWorker
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

class CommonSyncWorker(context: Context, workerParameters: WorkerParameters) : BaseSyncWorker(context, workerParameters), KoinComponent {

    private val appSettingsRepository: AppSettingsRepository by inject()

    companion object {
        fun syncAll(force: Boolean = false): OneTimeWorkRequest {
            // TYPE records SyncAll as 0, and FORCE is what the base doWork later passes into work.
            val contentData = workDataOf(TYPE to SyncType.SyncAll.value, FORCE to force)

            return createRequest<CommonSyncWorker>(contentData)
        }
    }

    override suspend fun work(force: Boolean): Result {
        return try {
            appSettingsRepository.syncAppSettings(force)

            Result.success(successData(SyncState.Finished))
        } catch (e: Exception) {
            if (Timber.treeCount() > 0)
                Timber.e("syncWorker doWork failed: ${e.localizedMessage}")

            Result.failure(errorData(e.localizedMessage ?: "unknown exception"))
        }
    }
}
