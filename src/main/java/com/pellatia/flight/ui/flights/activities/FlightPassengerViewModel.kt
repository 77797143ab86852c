/*
 * Drives the passenger picker by editing the shared PaxTypes in place. It exposes whether adding
 * or removing is allowed, and each add or remove posts true to reload so observers redraw.
 */
package com.pellatia.flight.ui.flights.activities

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.caltadex.common.domain.enums.PassengerType
import com.caltadex.common.domain.models.calendar.PaxTypes
import com.caltadex.common.ui.base.CoViewModel

class FlightPassengerViewModel(val context: Context, val passengers: PaxTypes): CoViewModel() {
    val reload by lazy { MutableLiveData(false) }

    val canAddInfant get() = passengers.canAddInfant

    /**
     * With 9 passengers canAdd is false, and with 1 canRemove is false.
     */
    val maxPaxNum = 9
    val minPaxNum = 1

    val canAdd get() = passengers.count < maxPaxNum
    val canRemove get() = passengers.count > minPaxNum

    /**
     * Null lists count as zero. For example, 2 adults with 2 infants blocks adult removal, while 2
     * adults with 1 infant allows it.
     */
    val canRemoveAdt get() = passengers.infCount == 0 || (passengers.adt?.count ?: 0) != (passengers.inf?.count ?: 0)

    fun add(type: PassengerType, age: Int = 0) {
        when(type) {
            PassengerType.Adult -> passengers.adt?.add(age)
            PassengerType.Youngster -> passengers.yth?.add(age)
            PassengerType.Child -> passengers.chd?.add(age)
            PassengerType.Infant -> passengers.inf?.add(age)
        }
        reload.postValue(true)
    }

    fun remove(type: PassengerType) {
        when(type) {
            PassengerType.Adult -> passengers.removeAdultSafely()
            PassengerType.Youngster -> passengers.yth?.remove()
            PassengerType.Child -> passengers.chd?.remove()
            PassengerType.Infant -> passengers.inf?.remove()
        }
        reload.postValue(true)
    }
}
