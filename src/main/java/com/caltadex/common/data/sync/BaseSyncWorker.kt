/*
 * Provides the base for WorkManager sync jobs: subclasses implement work, and doWork runs it on
 * the IO dispatcher with the FORCE flag taken from the input data. The companion builds
 * network-constrained one-time requests, while errorData and successData package results under
 * fixed keys so observers can read failure text or a SyncState code.
 */
package com.caltadex.common.data.sync

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

abstract class BaseSyncWorker(context: Context, workerParameters: WorkerParameters) : CoroutineWorker(
        context,
        workerParameters
) {
    enum class SyncType(var value: Int) {
        SyncAll(0),
        SyncUserInfo(1),
        SyncReservation(2);

        companion object {
            /**
             * first throws NoSuchElementException when no constant has the given value, so pass
             * only codes these constants produced.
             */
            fun fromValue(value: Int) = SyncType.values().first { it.value == value }
        }
    }

    enum class SyncState(var value: Int) {
        Downloading(0),
        Waiting(1),
        Finished(2),
        NotSyncYet(3),
        OldImported(4),
        Failed(5);

        companion object {
            fun fromValue(value: Int) = SyncState.values().first { it.value == value }
        }
    }

    companion object {
        const val SYNC_TAG = "SYNC_WORKER"

        const val TYPE = "type"

        const val WORK_NETWORK_FAILED = "WORK_NETWORK_FAILED"

        const val WORK_NETWORK_SUCCESS = "WORK_NETWORK_SUCCESS"

        const val FORCE = "FORCE"

        /**
         * Reified so W's class is known at the call site; the request waits for a connected
         * network, retries with linear backoff from 10000 ms, and carries SYNC_TAG so sync work
         * can be queried or cancelled by tag.
         */
        inline fun <reified W : ListenableWorker> createRequest(contentData: Data): OneTimeWorkRequest {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            return OneTimeWorkRequest.Builder(W::class.java)
                .setInputData(contentData)
                .setConstraints(constraints)
                .setBackoffCriteria(BackoffPolicy.LINEAR, 10000L, TimeUnit.MILLISECONDS)
                .addTag(SYNC_TAG)
                .build()
        }
    }

    abstract suspend fun work(force: Boolean): Result

    /**
     * A missing FORCE entry means false.
     */
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        val deferred = async {
            work(force = inputData.getBoolean(FORCE, false))
        }
        deferred.await()
    }

    fun errorData(erroText: String) = Data.Builder()
        .putString(WORK_NETWORK_FAILED, erroText)
        .build()

    /**
     * Writes the state's integer code, so Finished is stored as 2 and readers map it back with
     * SyncState.fromValue.
     */
    fun successData(state: SyncState) = Data.Builder()
        .putInt(WORK_NETWORK_SUCCESS, state.value)
        .build()
}
