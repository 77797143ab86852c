/*
 * Backs an airport picker: it keeps a list of selected flight objects, capped by a limit taken
 * from the constructor flags, and publishes lists of sections to `sections`. `search` cancels the
 * job held in `sectionsJob`, then starts either `createSections`, which builds the default
 * sections, or `searchResults`, which builds sections from matching airports. Both run on
 * `defaultScope` and post their result. The default sections are cached in three fields and
 * rebuilt only while null, so `reset` clears them before reloading. `add` toggles an item in the
 * selection and persists each new one through `flightObjectDao`, while `initAirports` fills an
 * empty airport table and then calls `reset`.
 */
package com.pellatia.flight.ui.flights.airports

import android.content.Context
import android.location.Location
import androidx.lifecycle.MutableLiveData
import com.caltadex.common.ui.base.CoViewModel
import com.caltadex.common.utils.Constants
import com.caltadex.common.utils.extensions.asSearch
import com.caltadex.common.utils.extensions.toMillis
import com.caltadex.common.utils.managers.BasePreferencesManager
import com.pellatia.flight.R
import com.pellatia.flight.data.database.dao.AirportDao
import com.pellatia.flight.data.database.dao.CityDao
import com.pellatia.flight.data.database.dao.FlightObjectDao
import com.pellatia.flight.data.database.dao.PresetDao
import com.pellatia.flight.data.database.entity.FlightObjectEntity
import com.pellatia.flight.data.database.repository.AirportRepository
import com.pellatia.flight.data.domain.models.Airport
import com.pellatia.flight.data.domain.models.City
import com.pellatia.flight.data.domain.models.FlightObject
import com.pellatia.flight.ui.flights.adapter.CountrySection
import com.pellatia.flight.ui.flights.adapter.MainObjectSection
import com.pellatia.flight.ui.flights.adapter.Section
import com.pellatia.flight.ui.flights.adapter.TitledSection
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import timber.log.Timber
import kotlin.math.min

class FlightsAirportsViewModel(
    val context: Context,
    private val shouldSearchOnlyDestinations: Boolean = false,
    private val numberOfOther: Int = 0,
    private val isSelectingDefault: Boolean = false,
    preSelected: List<Airport>? = null,
    private val dao: AirportDao,
    private val flightObjectDao: FlightObjectDao,
    private val presetDao: PresetDao,
    private val cityDao: CityDao,
    val airportRepository: AirportRepository,
    private val preferencesManager: BasePreferencesManager
) : CoViewModel() {

    val sections by lazy { MutableLiveData<List<Section>>() }
    val selectedAirports by lazy { MutableLiveData<MutableList<FlightObject>>() }
    /**
     * Caps the selection at 2 when choosing a default, otherwise at 3 when `numberOfOther` is 0 or
     * 1, else at 1; for example, `numberOfOther = 2` without `isSelectingDefault` gives 1.
     */
    private val maxSelectedAirportsCount
        get() = if (isSelectingDefault) 2 else if (numberOfOther <= 1) 3 else 1

    /**
     * Returns the list held by `selectedAirports` itself, so changes to it change the LiveData
     * value in place; when no value is set, the new empty list is not stored.
     */
    val selectedList
        get() = selectedAirports.value ?: ArrayList()
    /**
     * With a cap of 3 and three items selected, this gives false.
     */
    val canSelectNext
        get() = selectedList.size < maxSelectedAirportsCount

    /**
     * Only `add` sets this flag, and nothing here resets it.
     */
    var userSelectedAirport = false
    var query: String? = null
    /**
     * These cached sections are built only while null, which is why `reset` nulls them before
     * reloading.
     */
    private var defaultSection: TitledSection? = null
    private var mostPopularSection: TitledSection? = null
    private var recentSearch: TitledSection? = null
    /**
     * Holds the latest section-building job so that `search` can cancel it before starting
     * another.
     */
    private var sectionsJob: Job? = null

    init {
        if (preSelected != null)
            selectedAirports.value = preSelected.toMutableList()
        loadDefaultAirports()
    }

    fun reset() {
        mostPopularSection = null
        recentSearch = null
        defaultSection = null
        loadDefaultAirports()
    }

    /**
     * Toggles the item by code, appending and persisting it when no selected item shares its code
     * and removing it otherwise; the cap is not checked here.
     */
    fun add(airport: FlightObject) {
        var selected = selectedList

        if (selected.none { it.code == airport.code }) {
            selected.add(airport)
            launch { save(airport) }
        } else {
            selected.remove(airport)
            // Filtering by code after `remove` drops every entry with that code, including ones
            // not equal to `airport`.
            selected = selected.filter { it.code != airport.code }.toMutableList()
        }
        userSelectedAirport = true
        selectedAirports.value = selected
        if (Timber.treeCount() > 0)
            Timber.w("addAirport: ${selectedList.size}/$maxSelectedAirportsCount ->  $canSelectNext")
    }

    /**
     * Assigns the value even when nothing matched, so observers are notified either way.
     */
    fun remove(airport: FlightObject) {
        var selected = selectedList

        if (selected.any { it.code == airport.code }) {
            selected = selected.filter { it.code != airport.code }.toMutableList()
        }
        selectedAirports.value = selected
    }

    /**
     * Saves the stored entity for this code when one exists and builds a new entity, tagged with
     * the destination flag, only when none does.
     */
    private suspend fun save(airport: FlightObject) {
        flightObjectDao.save(
            flightObjectDao.getByCode(airport.code)
                ?: FlightObjectEntity.fromFlightObject(airport, shouldSearchOnlyDestinations)
        )
    }

    /**
     * The popular section tries three sources in turn: nearby airports, today's presets, then
     * popular cities. The default and recent sections are added next, and items already listed
     * there are removed from the popular section before the three are posted in that order.
     */
    private fun createSections(forLocation: Location? = null) {
        sectionsJob = defaultScope.launch {
            if (mostPopularSection == null) {
                val title = context.getString(
                    if (shouldSearchOnlyDestinations)
                        R.string.flights_popular_destinations
                    else
                        R.string.flights_closest_destinations
                )

                if (Timber.treeCount() > 0)
                    Timber.i("mostPopularSection forLocation: $forLocation shouldSearchOnlyDestinations: " + shouldSearchOnlyDestinations)
                // Nearby airports are searched only when a location is known and the picker is not
                // for destinations; the box spans three times the per-100 km deltas on each side
                // of the point.
                if (forLocation != null && !shouldSearchOnlyDestinations) {
                    // Bounding box of about 300 km around the location
                    val diff = 3
                    val latDelta = diff * Constants.latitudeDeltaFor100km
                    val topLeftLatitude = forLocation.latitude + latDelta
                    val bottomRightLatitude = forLocation.latitude - latDelta

                    val lngDelta = diff * Constants.longitudeDeltaFor100km
                    val topRightLongitude = forLocation.longitude + lngDelta
                    val topLeftLongitude = forLocation.longitude - lngDelta

                    val airports = dao.getClosestWith(
                        minLatitude = bottomRightLatitude,
                        maxLatitude = topLeftLatitude,
                        minLongitude = topLeftLongitude,
                        maxLongitude = topRightLongitude
                    )
                    airports.forEach {
                        it.distance(forLocation)
                    }
                    // `subList` with `min` keeps at most the ten closest: if 4 airports are found,
                    // it takes `subList(0, 4)` instead of failing.
                    val aps = airports
                        .sortedBy { it.calculateDistance }
                        .subList(0, min(airports.size, 10))

                    // One or two nearby airports are not enough, so the code falls through to the
                    // presets.
                    if (aps.size > 2)
                        mostPopularSection =
                            TitledSection(title, aps.map { Airport.fromDb(it) }.toMutableList())
                    if (Timber.treeCount() > 0)
                        Timber.i("mostPopularSection list: " + aps.size)
                }
                if (mostPopularSection == null) {
                    // The window runs from the start of the local day to 24 hours later, converted
                    // to millis for the query.
                    val todayStart = LocalDate.now().atStartOfDay()
                    val todayEnd = LocalDateTime.from(todayStart).plusHours(24)
                    val list = presetDao.findRecent(
                        isDestination = shouldSearchOnlyDestinations,
                        start = todayStart.toMillis()!!,
                        end = todayEnd.toMillis()!!
                    )
                    if (Timber.treeCount() > 0)
                        Timber.i("mostPopularSection preset: $todayStart todayEnd:$todayEnd shouldSearchOnlyDestinations: $shouldSearchOnlyDestinations")
                    // `distinct` removes repeated presets; an empty result is caught by the check
                    // below.
                    mostPopularSection = TitledSection(
                        title,
                        list
                            .map { it.asPreset }
                            .distinct()
                            .toMutableList()
                    )
                }
                // Falls back to popular cities when neither nearby airports nor today's presets
                // gave items.
                if (mostPopularSection?.items.isNullOrEmpty()) {
                    val list = if (shouldSearchOnlyDestinations) {
                        cityDao.getMostPopularForDestination()
                    } else {
                        cityDao.getMostPopular()
                    }
                    if (list.isNotEmpty()) {
                        mostPopularSection =
                            TitledSection(title, list.map { it.toCity() }.toMutableList())
                    }
                }
            }
            // Setting an empty section to null keeps a header with no items out of the list.
            if (mostPopularSection?.items.isNullOrEmpty())
                mostPopularSection = null

            val defaultList = flightObjectDao.getDefaultAirports()
            val recentSaved = flightObjectDao.getRecent(onlyDestinations = shouldSearchOnlyDestinations)
            // Throws a cancellation exception if `search` cancelled this job, so a stale build
            // never reaches `postValue`.
            ensureActive()
            // The default and recent sections are built once and reused until `reset`.
            if (defaultSection == null && !defaultList.isNullOrEmpty()) {
                defaultSection = TitledSection(
                    context.getString(R.string.settings_default_airport),
                    defaultList.map { it.toLastSelected() }.toMutableList()
                )
            }
            if (recentSearch == null && recentSaved.isNotEmpty()) {
                recentSearch = TitledSection(
                    context.getString(R.string.flights_recent_searches),
                    recentSaved.map { it.toLastSelected() }.toMutableList()
                )
            }

            mostPopularSection?.let { section ->
                val recentIds = recentSearch?.items
                val defaultIds = defaultSection?.items

                // `!= true` treats a missing recent or default list as no match, so an item is
                // dropped only when its code appears in one of them; this overwrites the cached
                // popular items.
                section.items = section.items?.filter { item ->
                    recentIds?.any { it.code == item.code } != true
                            && defaultIds?.any { it.code == item.code } != true
                }?.toMutableList() ?: ArrayList()
            }
            ensureActive()

            val sections = ArrayList<Section>()
            if (defaultSection != null)
                sections.add(defaultSection!!)
            if (recentSearch != null)
                sections.add(recentSearch!!)
            if (mostPopularSection != null)
                sections.add(mostPopularSection!!)
            ensureActive()
            // `postValue` can be called from any thread, and the new list replaces whatever the
            // last search posted.
            this@FlightsAirportsViewModel.sections.postValue(sections)
        }
    }

    /**
     * `groupBy` keeps groups in first-appearance order, and only the first five groups (indices 0
     * to 4) add sections; later groups are visited but skipped. When one of a city's airports has
     * the city's own code, that airport heads the section with a "title, subtitle" line. Otherwise
     * the city heads the section, with up to five airports ordered by priority.
     */
    private fun addGroupedAirports(
        airports: List<Airport>,
        resultSections: MutableList<Section>
    ) {
        airports
            .groupBy { it.city }
            .onEachIndexed { index, (city, cityAirports) ->
                if (index + 1 > 5) return@onEachIndexed
                sectionsJob?.ensureActive()
                val mainAirport = cityAirports.firstOrNull { it.code == city?.code }
                if (mainAirport != null) {
                    mainAirport.subtitle = "${city?.title}, ${city?.subtitle}"
                    resultSections.add(
                        MainObjectSection(
                            airport = mainAirport,
                            otherObjects = cityAirports
                                .sortedByDescending { it.priority }
                                .filter { it.code != mainAirport.code }
                                .take(5)
                        )
                    )
                } else {
                    resultSections.add(
                        MainObjectSection(
                            mainObject = city,
                            otherObjects = cityAirports
                                .sortedByDescending { it.priority }
                                .take(5)
                        )
                    )
                }
            }
    }

    /**
     * Adds the priority of each airport in a city to that city's priority and records the name of
     * the airport whose code equals the city's, then returns the five highest cities. A city with
     * airports of priority 2 and 3 gains 5. Airports with no city are skipped.
     */
    private fun getCitiesForAirports(
        airports: List<Airport>
    ): MutableList<City> {
        val cities = ArrayList<City>()
        airports
            .groupBy { it.city }
            .onEach { (city, cityAirports) ->
                sectionsJob?.ensureActive()
                if (city != null) {
                    cityAirports.forEach {
                        city.priority += it.priority
                        if (it.code == city.code)
                            city.mainAirportName = it.getLocalizedName()
                    }
                    cities.add(city)
                }
            }
        return cities
            .sortedByDescending { it.priority }
            .take(5)
            .toMutableList()
    }

    /**
     * When `asSearch` returns null, nothing is posted and the previous sections stay in place.
     */
    private fun searchResults(query: String) {
        sectionsJob = defaultScope.launch {
            query.asSearch()?.let {
                val resultSections = ArrayList<Section>()

                val airports = dao.findAllAsync(it)
                    .map { air -> Airport.fromDb(air) }
                    .toMutableList()
                ensureActive()
                airports.addAll(dao.findAllAsyncByAlias(it).map { air -> Airport.fromDb(air) })
                // Name and alias matches are merged, and `distinct` removes airports that both
                // queries returned before they are grouped by city.
                addGroupedAirports(airports.distinct(), resultSections)

                val airportsByCountry = dao.findAllAsyncByCountry(it)
                    .map { airport -> Airport.fromDb(airport) }
                // Country matches add one section per country, titled with an empty string when
                // the country is null.
                airportsByCountry
                    .groupBy { air -> air.city?.country }
                    .onEach { (country, countryAirports) ->
                        ensureActive()
                        resultSections.add(
                            CountrySection(
                                title = country?.localizedName ?: "",
                                cities = getCitiesForAirports(airports = countryAirports)
                            )
                        )
                    }
                ensureActive()
                sections.postValue(resultSections)

            }
        }
    }

    /**
     * Cancelling first means only the newest query or default build can post; a null or empty
     * value brings back the default sections for the stored location.
     */
    fun search(value: String?) {
        sectionsJob?.cancel()
        query = value
        if (value.isNullOrEmpty()) {
            createSections(preferencesManager.location)
        } else {
            searchResults(value)
        }
    }

    private fun loadDefaultAirports() {
        createSections(preferencesManager.location)
    }

    /**
     * `reset` follows the download in the same coroutine, clearing the cached sections and
     * rebuilding them after the table has been checked.
     */
    fun initAirports() {
        launch {
            if (dao.getCount() == 0)
                airportRepository.downloadAirports(force = true)
            reset()
        }
    }

}
