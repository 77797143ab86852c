/*
 * Holds the passenger list as LiveData and fills it from two places as soon as it is created: a
 * local DAO read and a repository sync whose callback posts its own list. Both run in coroutines
 * started by launch and publish with postValue. Whichever posts last decides what the screen
 * shows. Exceptions are only logged, and the previous value is kept.
 */
package com.pellatia.flight.ui.profile.passangers

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.caltadex.common.ui.base.CoViewModel
import com.pellatia.flight.data.database.dao.PassengerDao
import com.pellatia.flight.data.database.repository.PassengerRepository
import com.pellatia.flight.data.domain.models.Passenger
import timber.log.Timber

class PassengersViewModel(
    val context: Context,
    val passengerDao: PassengerDao,
    val passengerRepository: PassengerRepository
) : CoViewModel() {

    /**
     * Observed by PassengersFragment, which rebuilds its rows from every posted list.
     */
    val passengers: MutableLiveData<List<Passenger>> by lazy { MutableLiveData<List<Passenger>>() }

    init {
        // The local read and the remote sync are started one after the other, but their results
        // may arrive in either order.
        loadPassengers()
        syncPassengers()
    }

    private fun syncPassengers() {
        launch {
            try {
                // The repository is given ioScope to work in and calls back with the synced list.
                // That list is posted the same way as a local load.
                passengerRepository.syncPassengers(ioScope) {
                    this.passengers.postValue(it)
                }
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }

    fun loadPassengers() {
        launch {
            try {
                // postValue is used so the update is safe even when this coroutine runs off the
                // main thread.
                passengers.postValue(
                    passengerDao.getPassengersToShow().map {
                        Passenger.fromDb(it)
                    }.toMutableList()
                )
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }
}
