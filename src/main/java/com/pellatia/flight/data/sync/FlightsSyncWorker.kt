/*
 * Runs in WorkManager to copy reference data from the flights API into local storage and to
 * refresh the logged-in user's data. The integer input "type" picks the job: SyncAll saves
 * carriers, downloads airports through the repository, saves autopresets and then syncs user info,
 * while SyncUserInfo does only the last step. The download helpers check timestamps kept in
 * FlightsPreferencesManager and return null when they skip, hit an error or see a loading status,
 * so the caller's save block is skipped and the run still succeeds. Any exception thrown on the
 * way turns the whole run into a failure. The companion builds the one-time requests that start
 * this worker.
 */
package com.pellatia.flight.data.sync

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.caltadex.BaseApp
import com.caltadex.common.data.datatype.ApiResponse
import com.caltadex.common.data.network.ApiRequest
import com.caltadex.common.data.network.response.airlines.AirlineResponse
import com.caltadex.common.data.network.response.airlines.AirlinesResponse
import com.caltadex.common.data.network.response.preset.AutoPresetData
import com.caltadex.common.data.network.response.preset.AutoPresetResponse
import com.caltadex.common.data.sync.BaseSyncWorker
import com.pellatia.flight.data.database.dao.CarrierDao
import com.pellatia.flight.data.database.dao.PresetDao
import com.pellatia.flight.data.database.entity.CarrierEntity
import com.pellatia.flight.data.database.entity.PresetEntity
import com.pellatia.flight.data.database.repository.AirportRepository
import com.pellatia.flight.data.database.repository.PassengerRepository
import com.pellatia.flight.data.database.repository.UserInfoRepository
import com.pellatia.flight.data.network.FlightsApiService
import com.pellatia.flight.data.utils.managers.FlightsPreferencesManager
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import timber.log.Timber

class FlightsSyncWorker(context: Context, workerParameters: WorkerParameters) :
    BaseSyncWorker(context, workerParameters),
    KoinComponent {

    private val ws: FlightsApiService by inject()

    private val preferencesManager: FlightsPreferencesManager by inject()
    private val carrierDao: CarrierDao by inject()
    private val presetDao: PresetDao by inject()

    private val airportRepository: AirportRepository by inject()
    private val passengerRepository: PassengerRepository by inject()
    private val userInfoRepository: UserInfoRepository by inject()

    override suspend fun work(force: Boolean): Result {
        try {
            // A missing "type" reads as 0. Any value that maps to neither SyncAll nor SyncUserInfo
            // falls into the empty branch, and the run still reports Finished.
            when (SyncType.fromValue(inputData.getInt("type", 0))) {
                SyncType.SyncAll -> {
                    // A null result leaves the stored carriers as they are, because nothing is
                    // saved.
                    downloadCarriers()?.apply {
                        if (Timber.treeCount() > 0) Timber.i("syncWorker downloadCarriers: $size")
                        carrierDao.save(map { CarrierEntity.fromResponse(it) })

                    }

                    airportRepository.downloadAirports(force)

                    // This returns null when presets were already updated today and force is
                    // false, so savePreset runs at most once a day unless forced.
                    downloadPreset(force)?.apply {
                        if (Timber.treeCount() > 0) Timber.i("syncWorker downloadPresent: $this")
                        savePreset(this)
                    }

                    // User info runs last, so it only happens after the carrier, airport and
                    // preset steps have not thrown.
                    syncUserInfo()
                }
                SyncType.SyncUserInfo -> {
                    syncUserInfo()
                }
                else -> {}
            }

            return Result.success(successData(SyncState.Finished))
        } catch (e: Exception) {
            if (Timber.treeCount() > 0) Timber.e("syncWorker doWork failed: ${e.localizedMessage}")

            // A null exception message is replaced by a fixed text, so the error data always
            // carries a string.
            return Result.failure(errorData(e.localizedMessage ?: "unknown exception"))
        }
    }

    /**
     * Does nothing unless BaseApp reports a login. Passengers and user info are refreshed only
     * when the login callback gets true. That work runs in a new IO-dispatcher scope whose Job is
     * never joined, so work() does not wait for it to finish.
     */
    private suspend fun syncUserInfo() {
        if (BaseApp.sharedInstance.hasLogin()) {
            userInfoRepository.login {
                if (it) {
                    CoroutineScope(Dispatchers.IO).launch {

                        // The launched coroutine's own scope is passed in, and the callback only
                        // logs the outcome.
                        passengerRepository.syncPassengers(this) {
                            if (Timber.treeCount() > 0) Timber.i("syncWorker syncPassengers $it")
                        }

                        userInfoRepository.updateUserInfo()
                    }
                }
            }
        }
    }

    /**
     * Builds one list from three groups in a fixed order: arrival predefined, departure geo, then
     * departure predefined. A single counter numbers them all. For example, two arrivals get order
     * 0 and 1, and the first geo departure gets 2. A matching stored row is reused with a new
     * order and timestamp. Otherwise a new entity is built, using the same flags that were given
     * to exists in that group.
     */
    private suspend fun savePreset(data: AutoPresetData) {
        val presets = arrayListOf<PresetEntity>()
        var order = 0
        data.arrivals?.predefined?.forEach {
            var preset = presetDao.exists(it.city, it.country, it.cityCode, true)
            if (Timber.treeCount() > 0) Timber.i("syncWorker savePreset arrivals: ${it.city} exists: $preset")
            if (preset != null) {
                // The post-increment hands out the current value and then advances the counter, so
                // no two presets share an order.
                preset.order = order++
                preset.timestamp = LocalDateTime.now()
            } else {
                preset = PresetEntity.fromLocation(it, order++, true)
            }

            presets.add(preset)
        }

        data.departures?.geo?.forEach {
            val found = presetDao.exists(it.city, it.country, it.cityCode, false, true)
            if (Timber.treeCount() > 0) Timber.i("syncWorker savePreset departures: ${it.city} exists: $found")
            val preset = if (found != null) {
                found.order = order++
                found.timestamp = LocalDateTime.now()
                found
            } else {
                PresetEntity.fromLocation(it, order++, false, true)
            }

            presets.add(preset)
        }

        data.departures?.predefined?.forEach {
            val found = presetDao.exists(it.city, it.country, it.cityCode)
            if (Timber.treeCount() > 0) Timber.i("syncWorker savePreset departures: ${it.city} exists: $found")
            val preset = if (found != null) {
                found.order = order++
                found.timestamp = LocalDateTime.now()
                found
            } else {
                PresetEntity.fromLocation(it, order++, false)
            }

            presets.add(preset)
        }

        //clear and save presets
        presetDao.clear()
        // The list is written only after clear(), so the saved rows are exactly this run's presets
        // in their new order.
        presetDao.save(presets)
        // This timestamp is also set in downloadPreset on success, so the value that counts is the
        // time the save finished.
        preferencesManager.presetLastUpdate = LocalDateTime.now()
    }

    private suspend fun downloadCarriers(): List<AirlineResponse>? {
        // Worked example: with the last update at 10:00, a check at 10:59 compares 11:00 before
        // 10:59, which is false, so it skips. At 11:01 it downloads. With no stored time it always
        // downloads.
        val now = LocalDateTime.now()
        val last = preferencesManager.carriersLastUpdate
        // carriers are refreshed at most once per hour
        val canUpdate = last?.plusHours(1)?.isBefore(now) ?: true
        if (Timber.treeCount() > 0) Timber.i("syncWorker downloadCarriers last: $last / now: $now /  / canUpdate: $canUpdate")

        if (canUpdate) {
            val result = ApiRequest.getResult { ws.airline() }
            when (result.status) {
                ApiResponse.Status.SUCCESS -> {
                    if (Timber.treeCount() > 0) Timber.w("syncWorker downloadCarriers success")
                    // The time is stored only on SUCCESS, so an error or loading status lets the
                    // next run try again at once.
                    preferencesManager.carriersLastUpdate = LocalDateTime.now()
                    // A null body or a null airlines list gives null, which the caller treats as
                    // "nothing to save".
                    return (result.data as AirlinesResponse?)?.airlines
                }
                ApiResponse.Status.ERROR -> {
                    if (Timber.treeCount() > 0) Timber.e("syncWorker downloadCarriers failed: ${result.error?.localizedMessage}")
                }
                ApiResponse.Status.LOADING -> {
                    if (Timber.treeCount() > 0) Timber.i("syncWorker downloadCarriers loading")
                }
                else -> {}
            }
        }

        return null
    }

    private suspend fun downloadPreset(force: Boolean = false): AutoPresetData? {
        val today = LocalDate.now()
        val last = preferencesManager.presetLastUpdate
        val lastday = last?.toLocalDate()

        // Only the calendar day counts, not the hour. An update made yesterday at 23:59 allows a
        // new download at 00:01. With no stored date it downloads whether or not force is set.
        val canUpdate = if (lastday != null) force || !lastday.isEqual(today) else true
        if (Timber.treeCount() > 0) Timber.i("syncWorker downloadPreset last: $lastday / today: $today / force: $force -> canUpdate: $canUpdate")

        if (canUpdate) {
            val result = ApiRequest.getResult { ws.autopreset() }
            when (result.status) {
                ApiResponse.Status.SUCCESS -> {
                    if (Timber.treeCount() > 0) Timber.w("syncWorker downloadPresent success")
                    preferencesManager.presetLastUpdate = LocalDateTime.now()
                    return (result.data as AutoPresetResponse?)?.data
                }
                ApiResponse.Status.ERROR -> {
                    if (Timber.treeCount() > 0) Timber.e("syncWorker downloadPresent failed: ${result.error?.localizedMessage}")
                }
                ApiResponse.Status.LOADING -> {
                    if (Timber.treeCount() > 0) Timber.i("syncWorker downloadPresent loading")
                }
                else -> {}
            }
        }

        return null
    }

    companion object {
        /**
         * Builds a SyncAll request that also carries the force flag under "FORCE". It runs only
         * when the network is connected. Retries back off linearly, starting at 10 seconds. The
         * "SYNC_WORKER" tag is shared with syncUserInfo, so WorkManager can observe or cancel both
         * kinds by that one tag.
         */
        fun syncAll(force: Boolean = false): OneTimeWorkRequest {

            val data = workDataOf(
                "type" to SyncType.SyncAll.value,
                "FORCE" to force,
            )
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            val request =
                OneTimeWorkRequest.Builder(FlightsSyncWorker::class.java)
                    .setInputData(data)
                    .setConstraints(constraints)
                    .setBackoffCriteria(BackoffPolicy.LINEAR, 10000L, TimeUnit.MILLISECONDS)
                    .addTag("SYNC_WORKER").build()

            return request
        }

        /**
         * Same constraints, backoff and tag as syncAll. The input holds only the type, with no
         * force flag.
         */
        fun syncUserInfo(): OneTimeWorkRequest {

            val data = workDataOf(
                "type" to SyncType.SyncUserInfo.value,
            )
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            val request =
                OneTimeWorkRequest.Builder(FlightsSyncWorker::class.java)
                    .setInputData(data)
                    .setConstraints(constraints)
                    .setBackoffCriteria(BackoffPolicy.LINEAR, 10000L, TimeUnit.MILLISECONDS)
                    .addTag("SYNC_WORKER").build()

            return request
        }
    }

}
