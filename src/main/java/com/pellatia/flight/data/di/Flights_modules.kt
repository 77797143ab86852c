package com.pellatia.flight.data.di

import com.caltadex.common.domain.models.calendar.Calendar
import com.pellatia.flight.data.domain.models.calendar.RequestCalendar
import com.pellatia.flight.data.domain.models.flight.FlightRequest
import com.pellatia.flight.ui.calendar.CalendarViewModel
import com.pellatia.flight.ui.calendar.detail.CalendarFlightDetailViewModel
import com.pellatia.flight.ui.calendar.detail.TransferConditionsViewModel
import com.pellatia.flight.ui.flights.result.FlightsResultViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

val profileModule = module {
    ProfileModuleDefinitions(this)
}

val calendarModule = module {
    // Callers must pass the Calendar through parametersOf, or creating the view model fails.
    viewModel { (calendar: Calendar) -> CalendarViewModel(calendar, get()) }
    // Same rule: the RequestCalendar must come as a parameter.
    viewModel { (calendar: RequestCalendar) -> CalendarFlightDetailViewModel(calendar, get()) }
    viewModel { TransferConditionsViewModel(get()) }
}

val flightsModule = module {
    // Settings, search form, calendar deals (one shared instance), url filter, date and passenger
    // pickers, airports and the airport repository.
    FlightsModuleDefinitions(this)
}

val flightSearchModule = module {
    // One results view model is shared by everything inside a flight search scope
    scope(named("FlightSearchScope")) {
        // Koin builds this once per scope instance, so the request passed on the first lookup
        // sticks; later lookups in the same scope return that view model and their parameters go
        // unused.
        scoped(named("FlightSearchViewModel")) { (request: FlightRequest) -> FlightsResultViewModel(request, get()) }
    }
}

val flightsModules = listOf(
    calendarModule,
    reservationModule,
    flightsModule,
    flightSearchModule,
    profileModule,
)
