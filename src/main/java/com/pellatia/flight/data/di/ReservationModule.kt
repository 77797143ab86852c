/*
 * Koin module for the reservation flow: one shared PassengerRepository plus three view models
 * whose per-screen inputs arrive as definition parameters, with the remaining dependencies
 * resolved by type.
 */
package com.pellatia.flight.data.di

import android.content.Context
import com.pellatia.flight.data.database.repository.PassengerRepository
import com.pellatia.flight.data.domain.models.Passenger
import com.pellatia.flight.data.domain.models.calendar.RequestCalendar
import com.pellatia.flight.data.domain.models.calendar.detail.CalendarDetail
import com.pellatia.flight.ui.reservation.ReservationPageViewModel
import com.pellatia.flight.ui.reservation.ReservationViewModel
import com.pellatia.flight.ui.reservation.passenger.AddPassengerViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val reservationModule = module {

    // With createdAtStart = false the repository is built on first request, not at Koin startup,
    // and every later request reuses that instance.
    single(createdAtStart = false) {
        PassengerRepository(get(), get(), get(), get())
    }

    // Callers pass both parameters positionally, passenger then formFields, and either may be
    // null; this context comes from Koin.
    viewModel { (passenger: Passenger?, formFields: CalendarDetail.FormFields?) ->
        AddPassengerViewModel(androidContext(), passenger, formFields, get(), get(), get())
    }

    // Calendar and context are passed in as definition parameters
    viewModel { (calendar: RequestCalendar, context: Context) ->
        ReservationViewModel(context, calendar, get(), get(), get(), get(), get())
    }

    // Only the calendar comes from the caller; the context is the one Koin holds.
    viewModel { (calendar: RequestCalendar) ->
        ReservationPageViewModel(androidContext(), calendar)
    }

}
