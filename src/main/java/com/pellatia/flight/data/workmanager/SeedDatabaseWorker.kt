package com.pellatia.flight.data.workmanager

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.caltadex.common.data.network.response.airport.CountryResponse
import com.pellatia.flight.data.database.dao.CountryDao
import com.pellatia.flight.data.database.entity.CountryEntity
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

/**
 * Worker which is used to preload the country data. It parses the data from the assets
 * and then saves it offline in the database.
 */
class SeedDatabaseWorker(context: Context, workerParameters: WorkerParameters):
    CoroutineWorker(context, workerParameters), KoinComponent {

    val moshi: Moshi = Moshi.Builder()
            .add(KotlinJsonAdapterFactory())
            .build()

    /**
     * Extract the [List] of [CountryResponse] from the json file in the assets folder.
     * @return a [List] of [CountryResponse] with the data from the json file.
     */
    private fun getSeedCountriesData(): List<CountryResponse> {
        // The element type is passed explicitly because a List's type argument is erased at
        // runtime.
        val listMyData = Types.newParameterizedType(MutableList::class.java, CountryResponse::class.java)
        val jsonAdapter: JsonAdapter<List<CountryResponse>> = moshi.adapter(listMyData)
        // use closes the reader even on failure; a missing or malformed asset throws and ends as
        // Result.failure.
        val items = applicationContext.assets.open("countries-without-airports.json").bufferedReader().use {
            it.readText()
        }
        // A JSON null literal yields null, which becomes an empty list so nothing is saved.
        val data: List<CountryResponse> = jsonAdapter.fromJson(items) ?: listOf()

        return data
    }

    /**
     * Do the actual work and return the current status [Result].
     * @return A [Result] object holding the status of the current work.
     */
    override suspend fun doWork(): Result {
        try {
            // Resolved lazily inside try, so a Koin lookup failure on first use also becomes
            // Result.failure.
            val countryDao: CountryDao by inject()
            Timber.i("Worker: start ${System.currentTimeMillis()}.")
            val data: List<CountryResponse> = getSeedCountriesData()
            val countryList = mutableListOf<CountryEntity>()
            data.forEach { countryResponse ->
                val countryEntity = CountryEntity.fromResponse(countryResponse)
                // Duplicates are found through CountryEntity equality, and the first occurrence is
                // kept.
                if (!countryList.contains(countryEntity)) {
                    countryList.add(countryEntity)
                }
            }
            // An empty seed skips the DAO call but still reports success.
            if (countryList.isNotEmpty()) {
                val savedContriesCount = countryDao.save(countryList)
                Timber.w("countries -> ${countryList.size} -> saved: ${savedContriesCount.size}")
            }
            return Result.success()
        } catch (e: Exception) {
            // Any exception ends the work as failure, which WorkManager does not retry.
            Timber.e("Worker: list: ${e.localizedMessage}.")
            return Result.failure()
        }
    }
}
