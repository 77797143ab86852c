/*
 * Builds the ordered reservation steps from the request's detail once, in init, and publishes them
 * through LiveData for position and next-step lookups. Passengers leads and ContactInfo,
 * PaymentMethod and Summary close the list; Baggage, PriorityBoarding, Seating and Extras appear
 * between them only when the detail offers them.
 */
package com.pellatia.flight.ui.reservation

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.pellatia.flight.data.domain.models.calendar.RequestCalendar
import com.pellatia.flight.data.domain.models.calendar.detail.CalendarDetail
import com.pellatia.flight.data.domain.models.enums.ReservationPage

class ReservationPageViewModel(val context: Context, var request: RequestCalendar) : ViewModel(){
    val reservationPages : MutableLiveData<MutableList<ReservationPage>> by lazy { MutableLiveData<MutableList<ReservationPage>>() }
    var currentPagePosition: ReservationPage = ReservationPage.Passengers
    var showStepperInSummary = false
        private set

    init {
        setupPages()
    }

    private fun setupPages() {
        val pagesData: MutableList<ReservationPage> = mutableListOf()

        pagesData.add(ReservationPage.Passengers)

        // A null detail leaves only the four fixed steps.
        request.detail?.also { detail ->
            val passengersWithBaggageOptions = detail.paxTypes?.filter { it.hasBaggageOptions == true }?.size ?: 0
            if(passengersWithBaggageOptions > 0) {
                pagesData.add(ReservationPage.Baggage)
            }

            if(detail.priorityBoardingOptions?.isNotEmpty() == true) {
                pagesData.add(ReservationPage.PriorityBoarding)
            }

            // Any seat type adds Seating whatever the location options are; otherwise at least one
            // location option is needed, so null types and two locations give 2 and add Seating.
            val seatingCount = if(detail.seatTypeOptions.isNullOrEmpty()) {
                detail.seatLocationOptions?.size ?: 0
            }else{
                1
            }

            if(seatingCount > 0) {
                pagesData.add(ReservationPage.Seating)
            }

            // Extras is added at most once, when either insurance or a customer package is
            // present.
            if(detail.optionals?.insurance != null){
                pagesData.add(ReservationPage.Extras)
            }else if(detail.optionals?.customerPackage != null){
                pagesData.add(ReservationPage.Extras)
            }
        }

        pagesData.add(ReservationPage.ContactInfo)
        pagesData.add(ReservationPage.PaymentMethod)
        pagesData.add(ReservationPage.Summary)

        reservationPages.value = pagesData
    }

    /**
     * Gives -1 when the page is absent or the list is unset.
     */
    fun getPagePosition(item: ReservationPage) = reservationPages.value?.indexOf(item) ?: -1
    fun nextPage(currentIndex: Int): ReservationPage? {
        val nextPage = currentIndex + 1
        // Gives null past the last page, so index 3 in a four-page list returns null.
        return if(reservationPages.value?.size ?: 0 > nextPage) reservationPages.value?.get(nextPage) else null
    }
}
