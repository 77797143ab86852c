/*
 * Registers the flight feature's view models and the airport repository with a Koin module. invoke
 * adds each definition, as a factory that builds a new instance per request or as a single that
 * keeps one. Definitions that need call-site data read it from the ParametersHolder by index, so
 * callers must pass the values in that order and with those types. Other constructor dependencies
 * are resolved from the scope with get().
 */
package com.pellatia.flight.data.di

import com.caltadex.common.domain.models.calendar.PaxTypes
import com.pellatia.flight.data.database.repository.AirportRepository
import com.pellatia.flight.ui.flights.FlightsCalendarsViewModel
import com.pellatia.flight.ui.flights.FlightsViewModel
import com.pellatia.flight.ui.flights.activities.FlightPassengerViewModel
import com.pellatia.flight.ui.flights.activities.FlightsCalendarViewModel
import com.pellatia.flight.ui.flights.airports.FlightsAirportsViewModel
import com.pellatia.flight.ui.flights.calendars.url.CalendarsUrlFilterViewModel
import com.pellatia.flight.ui.settings.SettingsViewModel

import org.koin.android.ext.koin.androidContext
import org.koin.core.definition.Definition
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.threeten.bp.LocalDate

/**
 * Because the object is a function of Module, it can be applied to any module where a (Module) ->
 * Unit is expected, and it holds no state of its own.
 */
internal object FlightsModuleDefinitions : (Module) -> Unit {
    /**
     * Registration order does not matter for lookups, since each get() inside a definition runs
     * only when that instance is created. That is why the airport view model can rely on the
     * repository registered last.
     */
    override fun invoke(module: Module) {
        /**
         * Settings
         */
        val settingsViewModelDefinition = settingsViewModelDefinition()
        // factory builds a new instance on each request.
        module.factory(definition = settingsViewModelDefinition)

        /**
         * Flights
         */
        val flightsViewModelDefinition = flightsViewModelDefinition()
        // Each request builds a new FlightsViewModel, and its five constructor arguments are
        // resolved from the container by type.
        module.factory(definition = flightsViewModelDefinition)

        /**
         * Flight Calendars
         */
        val flightCalendarsViewModelDefinition = flightsCalendarsViewModelDefinition()
        // As a single, one FlightsCalendarsViewModel lives as long as the container, so every
        // requester shares its state.
        module.single(definition = flightCalendarsViewModelDefinition)
        /**
         * Calendars url filter
         */
        val calendarsUrlFilterViewModelDefinition = { it: Scope, p: ParametersHolder ->
            val url: String = p.elementAt(0, String::class)
            CalendarsUrlFilterViewModel(
                filterUrl = url,
                ws = it.get(),
                preferencesManager = it.get()
            )
        }

        // As a single, this view model is built on the first request and then reused. The url
        // passed with that first request is the one it keeps, and later parameters are not read.
        module.single(definition = calendarsUrlFilterViewModelDefinition)
        /**
         * Flight Calendar
         */
        val flightCalendarViewModelDefinition = { it: Scope, p: ParametersHolder ->
            val from = p.elementAt<Boolean>(0, Boolean::class)
            val to = p.elementAt<Boolean>(1, Boolean::class)
            val startDate = p.elementAt<LocalDate>(2, LocalDate::class)
            val endDate = p.elementAt<LocalDate>(3, LocalDate::class)
            FlightsCalendarViewModel(
                context = it.androidContext(), isSingleDateSelection = from, isDepartureSelection = to,
                endDate = endDate, startDate = startDate
            )
        }
        // Parameters are read by position: two Booleans, then the start and end LocalDate. The
        // second Boolean is passed as isDepartureSelection.
        module.factory(definition = flightCalendarViewModelDefinition)

        /**
         * Passenger Picker
         */
        val passengersViewModelDefinition = { it: Scope, p: ParametersHolder ->
            FlightPassengerViewModel(
                context = it.androidContext(),
                passengers = p.elementAt<PaxTypes>(0, PaxTypes::class)
            )
        }
        // Callers pass one parameter, the PaxTypes at index 0, and each request gets a new
        // instance.
        module.factory(definition = passengersViewModelDefinition)

        /**
         * Airports
         */
        val airportsViewModelDefinition = { it: Scope, p: ParametersHolder ->
            FlightsAirportsViewModel(
                context = it.androidContext(),
                shouldSearchOnlyDestinations = p.elementAt<Boolean>(0, Boolean::class),
                numberOfOther = p.elementAt<Int>(1, Int::class),
                isSelectingDefault = p.elementAt<Boolean>(2, Boolean::class),
                preSelected = p.elementAt(3, List::class),
                dao = it.get(),
                flightObjectDao = it.get(),
                presetDao = it.get(),
                cityDao = it.get(),
                airportRepository = it.get(),
                preferencesManager = it.get(),
            )
        }
        // Callers must pass four parameters in this order: a Boolean, an Int, a Boolean and a
        // List. The six data sources come from the container.
        module.factory(definition = airportsViewModelDefinition)
        // Repository
        val airportRepository = { it: Scope, _: ParametersHolder ->
            AirportRepository(
                ws = it.get(),
                preferencesManager = it.get(),
                airportDao = it.get(),
                cityDao = it.get(),
                countryDao = it.get(),
                flightObjectDao = it.get()
            )
        }
        // One AirportRepository is shared by every definition that resolves it, such as the
        // airports view model above.
        module.single(definition = airportRepository)
    }
}

/**
 * Settings screen: flight object dao, app settings repository, flights and base preferences.
 */
private fun settingsViewModelDefinition(): Definition<SettingsViewModel> = {
    SettingsViewModel(get(), get(), get(), get())
}

/**
 * Search form of the flights tab: context, api, flights preferences, preset and flight object daos.
 */
private fun flightsViewModelDefinition(): Definition<FlightsViewModel> = {
    FlightsViewModel(get(), get(), get(), get(), get())
}

/**
 * Calendar deals of the flights tab: api and flights preferences.
 */
private fun flightsCalendarsViewModelDefinition(): Definition<FlightsCalendarsViewModel> = {
    FlightsCalendarsViewModel(get(), get())
}
