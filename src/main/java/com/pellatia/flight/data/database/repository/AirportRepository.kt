/*
 * Downloads the airport list and rebuilds the local airport, city and country tables from it, at
 * most once a week unless forced. downloadAirports checks the last-update time kept in preferences
 * and calls the web service through ApiRequest.getResult. On success it passes the items to
 * saveAirports. saveAirports clears the three tables, builds entities with cities and countries
 * merged by code, saves them, then updates or deletes stored flight objects against the new
 * tables. Observers follow progress and outcome through the shared state LiveData.
 */
package com.pellatia.flight.data.database.repository

import androidx.lifecycle.MutableLiveData
import com.caltadex.common.data.datatype.ApiResponse
import com.caltadex.common.data.network.ApiRequest
import com.caltadex.common.data.network.response.airport.AirportResponse
import com.caltadex.common.domain.FailedWithError
import com.caltadex.common.domain.Loading
import com.caltadex.common.domain.Success
import com.caltadex.common.domain.ViewModelState
import com.pellatia.flight.data.database.dao.AirportDao
import com.pellatia.flight.data.database.dao.CityDao
import com.pellatia.flight.data.database.dao.CountryDao
import com.pellatia.flight.data.database.dao.FlightObjectDao
import com.pellatia.flight.data.database.entity.AirportEntity
import com.pellatia.flight.data.database.entity.CityEntity
import com.pellatia.flight.data.database.entity.CountryEntity
import com.pellatia.flight.data.domain.models.FlightObject
import com.pellatia.flight.data.network.FlightsApiService
import com.pellatia.flight.data.utils.managers.FlightsPreferencesManager
import org.threeten.bp.LocalDateTime
import timber.log.Timber
import kotlin.math.max

class AirportRepository(
    private val ws: FlightsApiService,
    private val preferencesManager: FlightsPreferencesManager,
    private val airportDao: AirportDao,
    private val cityDao: CityDao,
    private val countryDao: CountryDao,
    private val flightObjectDao: FlightObjectDao
) {
    /**
     * Created on first use. The suspend functions publish Loading, FailedWithError or Success with
     * postValue, which may be called from any thread.
     */
    val state: MutableLiveData<ViewModelState> by lazy { MutableLiveData<ViewModelState>() }

    suspend fun downloadAirports(force: Boolean = false) {
        // Captured once, so the week check and the stored timestamp use the same instant.
        val now = LocalDateTime.now()
        val lastUpdate = preferencesManager.geodataLastUpdate
        // Geodata is refreshed at most once a week unless forced or never loaded
        val canUpdate = lastUpdate?.let { now.isAfter(LocalDateTime.from(it).plusWeeks(1)) }?:true || force

        // The treeCount check skips building the log string when no Timber tree is planted.
        if (Timber.treeCount() > 0) Timber.i("syncWorker downloadAirports last: $lastUpdate force: $force canUpdate: $canUpdate")

        if (!canUpdate) {
            return
        }

        state.postValue(Loading)
        val responseJson = ApiRequest.getResult { ws.airports() }
        when (responseJson.status) {
            ApiResponse.Status.LOADING -> {
                if (Timber.treeCount() > 0) Timber.i("syncWorker downloadAirports loading")
                state.postValue(Loading)
            }
            ApiResponse.Status.SUCCESS -> {
                if (Timber.treeCount() > 0) Timber.w("syncWorker downloadAirports success")
                // The timestamp is stored before saving, so the next unforced download waits a
                // week even if items is null.
                preferencesManager.geodataLastUpdate = now
                val airports = responseJson.data?.items
                if (airports != null) {
                    this.saveAirports(airports)
                }
            }
            ApiResponse.Status.ERROR -> {
                state.postValue(FailedWithError(responseJson.error))
                if (Timber.treeCount() > 0) Timber.e("syncWorker downloadAirports failed: ${responseJson.error?.localizedMessage}")
            }
            else -> {}
        }
    }

    internal suspend fun saveAirports(airports: List<AirportResponse>) {
        val airportEntities = ArrayList<AirportEntity>()
        // Keyed by city code, which may be null. Airports sharing a code get the same CityEntity
        // instance, and the first one seen for a code is kept.
        val cities = mutableMapOf<String?, CityEntity>()
        val countries = mutableMapOf<String, CountryEntity>()

        if (Timber.treeCount() > 0) Timber.i("syncWorker downloadAirports: before clear")
        // All three tables are emptied first, so the saved geodata holds only what this response
        // contains.
        cityDao.clear()
        countryDao.clear()
        airportDao.clear()
        if (Timber.treeCount() > 0) Timber.i("syncWorker downloadAirports: after clear")

        for (airport in airports) {
            val airportEntity = AirportEntity.fromResponse(airport)

            airport.city?.let { city ->
                val newCityEntity = CityEntity.fromResponse(city)
                val cityEntity = if (cities.containsKey(newCityEntity.code)) {
                    airportEntity.city = cities[newCityEntity.code]
                    cities[newCityEntity.code]
                } else {
                    newCityEntity.let { cityEntity ->
                        cities[cityEntity.code] = cityEntity
                        airportEntity.city = cityEntity
                        cityEntity
                    }
                }

                // A city takes the highest priority of its airports. With airports of priority 3
                // and 7 in one city, the city ends at 7.
                cityEntity?.priority = max(cityEntity?.priority ?: 0, airportEntity.priority)

                // Countries are merged the same way. A repeated code swaps in the stored instance,
                // and a new code is built from the response and stored. Only countries reached
                // through a city are saved.
                cityEntity?.country?.let { country ->
                    if (countries.containsKey(country.code)) {
                        cityEntity.country = countries[country.code]
                    } else {
                        city.country?.let { countryEntity ->
                            CountryEntity.fromResponse(countryEntity).let { c ->
                                countries[c.code!!] = c
                            }
                        }
                    }
                }
            }

            airportEntities.add(airportEntity)
        }

        // Countries are written first, then cities, then airports.
        countryDao.save(countries.map { it.value })
        cityDao.save(cities.map { it.value })
        airportDao.save(airportEntities)

        // Refresh stored flight objects from the new geodata, dropping those no longer known
        val objects = flightObjectDao.all()
        // This loop reads the tables just saved, so it must come after the saves above.
        for (o in objects) {
            // isCity picks which table the code is looked up in.
            val flightObject: FlightObject? = if (o.isCity) {
                cityDao.getByCode(o.code)?.toCity()
            } else {
                airportDao.getByCode(o.code)?.toAirport()
            }

            if (flightObject != null) {
                o.updateWithFlightObjectData(flightObject)
                flightObjectDao.update(o)
            } else {
                flightObjectDao.delete(o)
            }
        }

        // Success is posted only after every flight object has been updated or deleted.
        state.postValue(Success)
    }
}
