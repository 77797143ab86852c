package com.pellatia.products.sync

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.caltadex.common.data.sync.BaseSyncWorker
import com.pellatia.products.database.repository.ReservationRepository
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber
import java.util.concurrent.TimeUnit

/**
 * A WorkManager worker that refreshes reservation data through ReservationRepository. The
 * companion builds one-time requests that carry a "type" input value. work reads that value and
 * chooses a path: SyncAll updates payment statuses, and SyncReservation downloads one reservation
 * when it is not stored yet. Both requests run only on a connected network and carry the
 * SYNC_WORKER tag. Exceptions become Result.failure with an error message instead of being
 * rethrown.
 */
class ProductsSyncWorker(context: Context, workerParameters: WorkerParameters) : BaseSyncWorker(context, workerParameters), KoinComponent {
    /**
     * Resolved lazily from Koin on first use, synchronized so that concurrent first accesses share
     * one instance.
     */
    private val reservationRepository: ReservationRepository by inject(
        mode = LazyThreadSafetyMode.SYNCHRONIZED
    )

    override suspend fun work(force: Boolean): Result {
        try {
            // The "type" value written by syncAll or syncReservation picks the branch, and a
            // missing key reads as 0.
            when (SyncType.fromValue(inputData.getInt("type", 0))) {
                SyncType.SyncAll -> return updateStatuses()
                SyncType.SyncReservation -> {
                    // With no ORDER_ID nothing is downloaded, yet the work still reports Finished.
                    inputData.getString(ORDER_ID)?.let {
                        downloadReservation(it)
                    }
                    return Result.success(successData(SyncState.Finished))
                }
                else -> return Result.success(successData(SyncState.Finished))
            }

        } catch (e: Exception) {
            // Logs only when a Timber tree is planted, so nothing is logged otherwise.
            if (Timber.treeCount() > 0) {
                Timber.e("syncWorker doWork failed: ${e.localizedMessage}")
            }
            // A null exception message becomes "unknown exception" in the failure data.
            return Result.failure(errorData(e.localizedMessage ?: "unknown exception"))

        }
    }

    /**
     * Catches its own exceptions, so on the SyncAll path a repository error becomes failure data
     * here rather than in work.
     */
    suspend fun updateStatuses(): Result {
        try {
            // The callback logs each value the repository reports while it updates statuses.
            reservationRepository.updatePaymentStatuses {
                if (Timber.treeCount() > 0) {
                    Timber.i("syncWorker updatePaymentStatuses $it")
                }
            }
            return Result.success(successData(SyncState.Finished))
        } catch (e: Exception) {
            if (Timber.treeCount() > 0) {
                Timber.e("syncWorker doWork failed: ${e.localizedMessage}")
            }
            return Result.failure(errorData(e.localizedMessage ?: "unknown exception"))

        }
    }

    // Fetches the reservation only when it is not stored yet
    private suspend fun downloadReservation(superOrderId: String) {
        if (!reservationRepository.reservationExists(superOrderId)) {
            reservationRepository.reservationDetails(superOrderId)
        }
    }

    companion object {
        const val ORDER_ID = "ORDER_ID"

        /**
         * The force flag travels under the key FORCE, next to the SyncAll type value.
         */
        fun syncAll(force: Boolean = false): OneTimeWorkRequest =
            OneTimeWorkRequest.Builder(ProductsSyncWorker::class.java)
                .setInputData(
                    workDataOf(
                        "type" to BaseSyncWorker.SyncType.SyncAll.value,
                        "FORCE" to force
                    )
                )
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS)
                .addTag("SYNC_WORKER")
                .build()

        /**
         * The id is stored under ORDER_ID, the same key that work reads for the SyncReservation
         * branch.
         */
        fun syncReservation(superOrderId: String): OneTimeWorkRequest =
            OneTimeWorkRequest.Builder(ProductsSyncWorker::class.java)
                .setInputData(
                    workDataOf(
                        "type" to BaseSyncWorker.SyncType.SyncReservation.value,
                        ORDER_ID to superOrderId
                    )
                )
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS)
                .addTag("SYNC_WORKER")
                .build()
    }
}
